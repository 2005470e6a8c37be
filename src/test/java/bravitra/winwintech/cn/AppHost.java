/*
 * Drives the app from a command script inside one JUnit method. It launches a Device that writes
 * to standard output, runs a first screen command, then feeds each script line to exec until the
 * input ends.
 */
package bravitra.winwintech.cn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and carries out the commands of the file named
 * by -Dhost.script (standard input when unset or "-"). Not a test: the README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script", "-");
        Device device = new Device(System.out).launch();
        device.exec("screen");
        // Try-with-resources closes whichever reader was chosen, and both sources are read as
        // UTF-8.
        try (BufferedReader in = script.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
                : Files.newBufferedReader(Paths.get(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                device.exec(line);
            }
        }
    }
}

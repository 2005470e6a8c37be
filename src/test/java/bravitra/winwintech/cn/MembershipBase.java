/*
 * Gives the membership tests two helpers: one runs commands and polls the screen until some text
 * appears, and the other posts JSON straight to the local backend the way a second phone would.
 */
package bravitra.winwintech.cn;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Shared by the membership tests: waiting for an answer, and calls to the stand-in as another phone makes them. */
public abstract class MembershipBase extends HostedApp {
    /** Runs the commands, then waits (up to 10 s) until the screen shows `expected`. */
    String until(String expected, String... commands) {
        String shown = run(commands);
        // Polls in 500 ms steps at most 20 times, about 10 s; it never fails on a timeout, so the
        // caller's assertion decides.
        for (int i = 0; i < 20 && !shown.contains(expected); i++) {
            shown += run("wait 500");
        }
        // Returns only the last screen dump so that assertions ignore earlier states; it throws if
        // the output has no "== screen:" marker.
        return shown.substring(shown.lastIndexOf("== screen:"));
    }

    JSONObject backend(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the reply as UTF-8 JSON; an error status makes getInputStream throw instead.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}

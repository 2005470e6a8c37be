/*
 * Gives each test a fresh backend on a free port, points the app at it through the
 * bravitra.backend system property, and creates a Device whose output collects in one buffer. run
 * returns only what one batch of commands printed, plus the screen after it. launchAgreed and
 * agree take the app past the agree dialog and wait for the HTTP calls that follow. Order matters:
 * launch must come first, since agree reads the top activity as a MainActivity.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import unnamed.LivechatApiClient;

/** Base of the tests: a fresh backend stand-in and the host, as the README starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp {
    protected BackendServer.Running server;
    protected Device device;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server pick a free port, which port() reads back.
        server = BackendServer.start(0);
        // Carries this test's port to the app, set before any activity starts.
        System.setProperty("bravitra.backend", "http://127.0.0.1:" + server.port());
        // Autoflush is on, so everything printed is already in the buffer when run reads it.
        device = new Device(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void stopBackend() {
        server.stop();
        // Cleared so no later test sees this test's port.
        System.clearProperty("bravitra.backend");
    }

    /** Runs the commands and returns what they printed, ending with the screen. */
    protected String run(String... commands) {
        // The buffer is cleared first, so the result holds only this batch and the final screen.
        printed.reset();
        device.run(commands);
        device.printScreen();
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Starts the app from its icon and agrees to the privacy policy. */
    protected String launchAgreed() {
        device.launch();
        return agree();
    }

    /** Agrees and lets start-trial and the status refresh after it be answered. */
    protected String agree() {
        run("dialog 同意");
        awaitSubscriptionCalls();
        return run("wait 300");
    }

    private void awaitSubscriptionCalls() {
        // Reaches the OkHttp client inside the top MainActivity's subscription manager; this
        // throws ClassCastException if another screen is on top.
        LivechatApiClient client = (LivechatApiClient) ((MainActivity) device.top()).subscriptionManager.target;
        okhttp3.Dispatcher calls = client.httpClient.client.dispatcher();
        // Polls every 50 ms, at most 200 times (about 10 s), until no call is running or queued;
        // settle then delivers the callbacks those calls posted to the main looper.
        for (int i = 0; i < 200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Device.sleep(50);
        }
        device.settle();
    }

    /** The operator's live-chat reply, as the backend stand-in's admin endpoint takes it. */
    protected void adminReply(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.port() + "/admin/reply").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is placed in the JSON string as is, so it must not contain quotes,
            // backslashes or control characters.
            out.write(("{\"body\":\"" + body + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}

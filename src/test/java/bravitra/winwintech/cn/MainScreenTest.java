package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainScreenTest extends HostedApp {
    @Test
    public void firstStartAsksConsentThenStartsTrial() {
        device.launch();
        String shown = run("screen");
        assertTrue(shown, shown.contains("== dialog: 隐私政策"));
        shown = run("dialog 同意", "wait 300");
        assertTrue(shown, shown.contains("[btn_membership] 试用中 · 剩余7天"));
        assertEquals(1, server.backend().devices.size());
    }
}

/*
 * Checks that reading an article aloud goes through the playback service. The service's media
 * session state, its active flag and its notification follow play, pause and stop, whether they
 * come from the screen or from notification actions, and screen on/off broadcasts toggle
 * auto-scroll. startReading picks the online voice in the settings, starts playback and waits
 * through ServerVoiceTest.until until the playing notification appears.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.session.PlaybackState;

import org.junit.Test;

import unnamed.SessionWrapper;

/** The playback service's session and notification. */
public class PlaybackServiceTest extends HostedApp {
    /**
     * The notification dump while playing: title, state, and the pause and stop actions.
     */
    private static final String PLAYING = "== notification: 心安眠 / 正在播放 [暂停] [停止]";

    /** Opens article 1 with its segmented server voice and starts reading. */
    private ArticleDetailActivity startReading() {
        launchAgreed();
        run("start ArticleDetailActivity --ei id 1", "wait 500", "tap tv_settings",
                "tap 本机TTS音色（中文）", "tap 温柔女声(在线语音)", "tap tv_close", "tap btn_play_pause", "dialog 确定");
        ServerVoiceTest.until(this, () -> run("screen").contains(PLAYING));
        return (ArticleDetailActivity) device.top();
    }

    private static int sessionState(ArticleDetailActivity a) {
        // Reads the raw state from the PlaybackState held by the service's session wrapper.
        return ((SessionWrapper) a.playbackService.session.impl).playbackState.mState;
    }

    @Test
    public void readingHoldsSessionAndNotificationUntilStopped() {
        ArticleDetailActivity a = startReading();
        assertTrue(run("screen").contains(PLAYING));
        assertEquals(PlaybackState.STATE_PLAYING, sessionState(a));
        assertTrue(((SessionWrapper) a.playbackService.session.impl).mediaSession.isActive());
        String shown = run("tap btn_stop");
        // Stopping removes the notification, sets STATE_STOPPED and deactivates the session.
        assertFalse(shown, shown.contains("== notification"));
        assertEquals(PlaybackState.STATE_STOPPED, sessionState(a));
        assertFalse(((SessionWrapper) a.playbackService.session.impl).mediaSession.isActive());
    }

    @Test
    public void notificationActionsControlTheReading() {
        ArticleDetailActivity a = startReading();
        // The notification's pause action pauses the player and flips the screen button to its
        // play symbol.
        String shown = run("action 暂停", "wait 1000");
        assertTrue(shown, shown.contains("== notification: 心安眠 / 已暂停 [播放] [停止]"));
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(PlaybackState.STATE_PAUSED, sessionState(a));
        shown = run("action 播放", "wait 100");
        assertTrue(shown, shown.contains(PLAYING));
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(PlaybackState.STATE_PLAYING, sessionState(a));
        shown = run("action 停止");
        assertFalse(shown, shown.contains("== notification"));
        // Stop from the notification ends reading entirely and clears both flags.
        assertFalse(a.readingActive || a.playing);
        assertEquals(PlaybackState.STATE_STOPPED, sessionState(a));
    }

    @Test
    public void screenOffStopsAutoScrollAndScreenOnRestoresIt() {
        ArticleDetailActivity a = startReading();
        // Records the highlighted sentence before the screen goes off.
        String before = ServerVoiceTest.highlighted(a);
        run("broadcast android.intent.action.SCREEN_OFF");
        assertTrue(a.autoScrollDisabled);
        // With the screen off, reading moves past sentence 2 while the highlight stays put; once
        // the screen is on, the highlight jumps to the current sentence.
        ServerVoiceTest.until(this, () -> a.currentSentence > 2);
        assertEquals(before, ServerVoiceTest.highlighted(a));
        run("broadcast android.intent.action.SCREEN_ON");
        assertFalse(a.autoScrollDisabled);
        assertEquals(a.sentenceTexts.get(a.currentSentence), ServerVoiceTest.highlighted(a));
    }
}

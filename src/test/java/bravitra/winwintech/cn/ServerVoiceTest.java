package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.DownloadDialog;

/** Job 16: server voices (issue 7). */
public class ServerVoiceTest extends HostedApp {
    private static final Pattern PROGRESS = Pattern.compile("\\[tv_progress\\] (\\d+/\\d+)");

    /** Opens article id and picks the voice named label in the settings dialog. */
    private ArticleDetailActivity open(int id, String label) {
        launchAgreed();
        run("start ArticleDetailActivity --ei id " + id, "wait 500", "tap tv_settings",
                "tap 本机TTS音色（中文）", "tap " + label, "tap tv_close");
        return (ArticleDetailActivity) device.top();
    }

    /** Polls the clock on in 50 ms steps until the reading ends; returns the progress labels seen. */
    private List<String> readToTheEnd() {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            String screen = run("wait 50");
            Matcher m = PROGRESS.matcher(screen);
            if (m.find() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(m.group(1)))) {
                seen.add(m.group(1));
            }
            if (!seen.isEmpty() && !screen.contains("== notification")) {
                return seen;
            }
        }
        throw new AssertionError("reading did not end: " + seen);
    }

    private String waitFor(String text) {
        for (int i = 0; i < 100; i++) {
            String screen = run("wait 50");
            if (screen.contains(text)) {
                return screen;
            }
        }
        throw new AssertionError("never shown: " + text);
    }

    private static String audioDir(ArticleDetailActivity a) {
        return new File(a.getFilesDir(), "audio").getAbsolutePath();
    }

    @Test
    public void fetchedPlaylistStreamsFromTheCacheWithHighlightToTheEnd() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        String shown = run("tap btn_play_pause");
        assertTrue(shown, shown.contains("== dialog: 使用在线音色"));
        shown = run("dialog 确定");
        assertTrue(shown, shown.contains("正在缓存配音音频 (1/5)…"));
        waitFor("== notification");
        assertEquals(Arrays.asList("1/10", "2/10", "3/10", "4/10", "5/10", "6/10", "7/10", "8/10", "9/10", "10/10"),
                readToTheEnd());
        assertEquals(5, a.localAudioPaths.size());
        for (Object path : a.localAudioPaths) {
            assertTrue(String.valueOf(path), ((String) path).startsWith(audioDir(a)));
            assertEquals(4844, new File((String) path).length());
        }
        assertEquals(DataSource.toDataSource((String) a.localAudioPaths.get(4)), shadowOf(a.mediaPlayer).getDataSource());
        shown = run("wait 500");
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertFalse(a.readingActive);
    }

    @Test
    public void downloadChoiceIsRememberedAndShowsProgress() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        run("tap btn_play_pause", "tap rb_download_all", "check cb_remember_choice", "dialog 确定");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(progress), progress instanceof DownloadDialog);
        assertEquals("正在缓存配音音频 (1/5)", ((TextView) progress.findViewById(R.id.tv_download_progress_title)).getText().toString());
        waitFor("== notification");
        assertFalse(progress.isShowing());
        assertEquals("download", a.downloadStrategy);
        readToTheEnd();
        String shown = run("tap btn_play_pause", "wait 50");
        assertFalse(shown, shown.contains("使用在线音色"));
        waitFor("[tv_progress] 2/10");
    }

    @Test
    public void pauseAndResumeKeepTheSentence() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        run("tap btn_play_pause", "dialog 确定");
        waitFor("[tv_progress] 3/10");
        String shown = run("tap btn_play_pause", "wait 1000");
        assertTrue(shown, shown.contains("[tv_progress] 3/10"));
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(1, a.startSegmentIndex);
        shown = run("tap btn_play_pause", "wait 100");
        assertTrue(shown, shown.contains("[tv_progress] 3/10"));
        assertTrue(a.mediaPlayer.isPlaying());
        waitFor("[tv_progress] 4/10");
    }

    @Test
    public void singleFileVoicePlaysItsCachedFile() {
        ArticleDetailActivity a = open(1, "沉稳男声(在线语音)");
        String shown = run("tap btn_play_pause");
        assertFalse(shown, shown.contains("使用在线音色"));
        waitFor("== notification: 心安眠 / 正在播放");
        String path = (String) a.localAudioPaths.get(0);
        assertTrue(path, path.startsWith(audioDir(a)));
        assertEquals(DataSource.toDataSource(path), shadowOf(a.mediaPlayer).getDataSource());
        List<String> seen = readToTheEnd();
        assertEquals("1/" + a.sentenceTexts.size(), seen.get(0));
        assertTrue(seen.toString(), seen.size() > 3);
    }

    @Test
    public void inlinePlaylistPlaysWithoutFetching() {
        ArticleDetailActivity a = open(3, "讲台男声(在线语音)");
        run("tap btn_play_pause", "dialog 确定");
        waitFor("== notification: 心安眠 / 正在播放");
        assertFalse(a.audioSegments.isEmpty());
        assertEquals(a.sentences.size() + "", readToTheEnd().get(0).split("/")[1]);
    }
}

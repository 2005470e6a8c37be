/*
 * Drives the server-voice path of ArticleDetailActivity against the backend behind server: picking
 * a voice in settings, the online-voice dialog, caching segment audio under files/audio, and
 * playing segments through the MediaPlayer with the sentence highlight. It also covers pause and
 * resume, and the offset and cached-path rules of applyVoicePlaylist and AudioCacheManager. The
 * clock moves only when run("wait …") is called, so until and readToTheEnd poll the screen in 50
 * ms steps and downloads and playback advance only inside those waits. The tests read and write
 * the activity's fields directly, taking the activity the command runner leaves on top.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.DownloadDialog;

/** Server voices. */
public class ServerVoiceTest extends HostedApp {
    /**
     * Captures the current/total sentence label, for example 3/10 from "[tv_progress] 3/10".
     */
    private static final Pattern PROGRESS = Pattern.compile("\\[tv_progress\\] (\\d+/\\d+)");

    /** Opens article id and picks the voice named label in the settings dialog. */
    private ArticleDetailActivity open(int id, String label) {
        launchAgreed();
        // Tapping the local voice shown first opens the voice list, from which label is chosen.
        // Closing the dialog returns to the reader.
        run("start ArticleDetailActivity --ei id " + id, "wait 500", "tap tv_settings",
                "tap 本机TTS音色（中文）", "tap " + label, "tap tv_close");
        return (ArticleDetailActivity) device.top();
    }

    /** Polls the clock on in 50 ms steps until the reading ends; returns the progress labels seen. */
    private List<String> readToTheEnd() {
        List<String> seen = new ArrayList<>();
        // 400 steps of 50 ms allow about 20 s of reading before the AssertionError below.
        for (int i = 0; i < 400; i++) {
            String screen = run("wait 50");
            Matcher m = PROGRESS.matcher(screen);
            if (m.find()) {
                // each sentence label comes with the highlight on that sentence (single file too)
                ArticleDetailActivity a = (ArticleDetailActivity) device.top();
                int sentenceNumber = Integer.parseInt(m.group(1).split("/")[0]);
                // Progress numbers start at 1 while sentenceTexts starts at 0. A label whose
                // sentence is not the highlighted text is recorded with " unhighlighted", so the
                // caller's list comparison fails.
                boolean lit = a.sentenceTexts.get(sentenceNumber - 1).equals(highlighted(a));
                String label = m.group(1) + (lit ? "" : " unhighlighted");
                // Only changes are recorded, so a sentence appears once however many polls it
                // lasts.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(label)) {
                    seen.add(label);
                }
            }
            // The reading counts as ended once some label has been seen and the notification is
            // gone from the screen.
            if (!seen.isEmpty() && !screen.contains("== notification")) {
                return seen;
            }
        }
        throw new AssertionError("reading did not end: " + seen);
    }

    private void waitFor(String text) {
        until(() -> run("screen").contains(text));
    }

    /** Moves the clock on in 50 ms steps (letting downloads finish) until the condition holds. */
    static void until(HostedApp test, BooleanSupplier condition) {
        // At most 200 steps, about 10 s of clock. The assert after the loop fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            test.run("wait 50");
        }
        assertTrue("condition never met", condition.getAsBoolean());
    }

    private void until(BooleanSupplier condition) {
        until(this, condition);
    }

    /** The text of the article body that carries the highlight's background. */
    static String highlighted(ArticleDetailActivity a) {
        // Returns the text under the first BackgroundColorSpan found across the body's children,
        // or null when none is highlighted. Every child is cast to TextView.
        for (int i = 0; i < a.bodyContainer.getChildCount(); i++) {
            CharSequence text = ((TextView) a.bodyContainer.getChildAt(i)).getText();
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (BackgroundColorSpan span : spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class)) {
                    return spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                }
            }
        }
        return null;
    }

    private static String audioDir(ArticleDetailActivity a) {
        return new File(a.getFilesDir(), "audio").getAbsolutePath();
    }

    @Test
    public void fetchedPlaylistStreamsFromTheCacheWithHighlightToTheEnd() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        String shown = run("tap btn_play_pause");
        // The first play with an online voice asks whether to use it, and confirming starts the
        // caching.
        assertTrue(shown, shown.contains("== dialog: 使用在线音色"));
        run("dialog 确定");
        // Five segments are cached for ten sentences, so segment counts and sentence counts are
        // independent.
        waitFor("== last toast: 正在缓存配音音频 (1/5)…");
        assertEquals(Arrays.asList("1/10", "2/10", "3/10", "4/10", "5/10", "6/10", "7/10", "8/10", "9/10", "10/10"),
                readToTheEnd());
        assertEquals(5, a.localAudioPaths.size());
        for (Object path : a.localAudioPaths) {
            assertTrue(String.valueOf(path), ((String) path).startsWith(audioDir(a)));
            // Every cached segment must be written whole, at the 4844 bytes checked here.
            assertEquals(4844, new File((String) path).length());
        }
        // After the last sentence the player still holds the fifth cached file as its source, so
        // playback went through the cache and not the URL.
        assertEquals(DataSource.toDataSource((String) a.localAudioPaths.get(4)), shadowOf(a.mediaPlayer).getDataSource());
        shown = run("wait 500");
        // Half a second after the end, the button is back to ▶ and readingActive is false.
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertFalse(a.readingActive);
    }

    @Test
    public void downloadChoiceIsRememberedAndShowsProgress() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        // Choosing download-all with remember checked stores "download" as the strategy, so the
        // next article plays without the dialog.
        run("tap btn_play_pause", "tap rb_download_all", "check cb_remember_choice", "dialog 确定");
        until(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        String title = ((TextView) progress.findViewById(R.id.tv_download_progress_title)).getText().toString();
        assertTrue(title, title.startsWith("正在缓存配音音频 (1/5)"));
        waitFor("== notification");
        // The progress dialog has closed by the time the notification shows playback.
        assertFalse(progress.isShowing());
        assertEquals("download", a.downloadStrategy);
        run("tap btn_stop", "back", "start ArticleDetailActivity --ei id 3", "wait 500");
        String shown = run("tap btn_play_pause");
        assertFalse(shown, shown.contains("使用在线音色"));
        // With the remembered strategy, prefetchCount on the next article (id 3) is 100.
        assertEquals(100, ((ArticleDetailActivity) device.top()).prefetchCount);
        waitFor("== notification: 心安眠 / 正在播放");
    }

    @Test
    public void progressTitleCyclesItsDots() {
        launchAgreed();
        run("start ArticleDetailActivity --ei id 1", "wait 500");
        ArticleDetailActivity a = (ArticleDetailActivity) device.top();
        // One run by hand keeps the title moving on later waits: each 500 ms adds a dot, and after
        // three dots the title returns to none.
        new unnamed.DownloadProgressUpdater(a, 0, "正在缓存配音音频").run();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            run("wait 500");
            titles.add(a.downloadTitleView.getText().toString());
        }
        assertEquals(Arrays.asList("正在缓存配音音频.", "正在缓存配音音频..", "正在缓存配音音频...", "正在缓存配音音频",
                "正在缓存配音音频."), titles);
    }

    @Test
    public void pauseAndResumeKeepTheSentence() {
        ArticleDetailActivity a = open(1, "温柔女声(在线语音)");
        run("tap btn_play_pause", "dialog 确定");
        waitFor("[tv_progress] 3/10");
        // Pausing must not move the sentence: the label stays 3/10 after a full second, and resume
        // continues from there before reaching 4/10.
        String shown = run("tap btn_play_pause", "wait 1000");
        assertTrue(shown, shown.contains("[tv_progress] 3/10"));
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(1, a.startSegmentIndex);
        assertEquals(2, a.findParagraphIndex(3)); // the first sentence of the third paragraph
        shown = run("tap btn_play_pause", "wait 100");
        assertTrue(shown, shown.contains("[tv_progress] 3/10"));
        assertTrue(a.mediaPlayer.isPlaying());
        waitFor("[tv_progress] 4/10");
    }

    @Test
    public void singleFileVoicePlaysItsCachedFile() {
        ArticleDetailActivity a = open(1, "沉稳男声(在线语音)");
        // The stale path in slot 0 must be replaced by the newly cached file, which the check on
        // the audio directory below proves.
        a.localAudioPaths.add("/earlier/voice-over.wav"); // left by an earlier single-file voice-over
        String shown = run("tap btn_play_pause");
        // The single-file voice plays without the online-voice dialog.
        assertFalse(shown, shown.contains("使用在线音色"));
        waitFor("== notification: 心安眠 / 正在播放");
        String path = (String) a.localAudioPaths.get(0);
        assertTrue(path, path.startsWith(audioDir(a)));
        assertEquals(DataSource.toDataSource(path), shadowOf(a.mediaPlayer).getDataSource());
        List<String> seen = readToTheEnd();
        assertEquals("1/10", seen.get(0));
        assertEquals("10/10", seen.get(seen.size() - 1));
    }

    @Test
    public void inlinePlaylistPlaysToTheEnd() {
        ArticleDetailActivity a = open(3, "讲台男声(在线语音)");
        run("tap btn_play_pause", "dialog 确定");
        waitFor("== notification: 心安眠 / 正在播放");
        assertFalse(a.audioSegments.isEmpty());
        // The total in the first progress label must equal the number of sentences the inline
        // playlist set.
        assertEquals(a.sentences.size() + "", readToTheEnd().get(0).split("/")[1]);
    }

    private static JSONObject playlist(String json) throws Exception {
        return new JSONObject(json);
    }

    @Test
    public void playlistOffsetRules() throws Exception {
        launchAgreed();
        run("start ArticleDetailActivity --ei id 1", "wait 500");
        ArticleDetailActivity a = (ArticleDetailActivity) device.top();
        String text = a.getPlainTextContent();
        a.applyVoicePlaylist(playlist("{\"segments\":[{\"audio_url\":\"/media/voices/a1_v11_0.wav\"},"
                + "{\"audio_url\":\"/media/voices/a1_v11_1.wav\",\"start_ms\":600}],\"sentences\":["
                + "{\"index\":2,\"text\":\"属于前者。\"},"
                + "{\"index\":0,\"text\":\"夜深了\",\"char_start\":5,\"char_end\":9},"
                + "{\"index\":4,\"text\":\"\",\"segment_index\":1},"
                + "{\"index\":1,\"text\":\"我们\",\"char_start\":7,\"char_end\":7},"
                + "{\"index\":3,\"text\":\"没有这句\"}]}"), 99);
        // Sentences are put in index order whatever their order in the JSON, and missing text
        // stays as the empty string.
        assertEquals(Arrays.asList("夜深了", "我们", "属于前者。", "没有这句", ""), a.sentenceTexts);
        // Index 0 keeps its given range, 5 to 9. The empty range 7 to 7 of index 1 is dropped, and
        // 我们 is found in the text at 4 to 6. 属于前者。 is searched for from 6 onward.
        int[][] expected = {{5, 9}, {4, 6}, {text.indexOf("属于前者。", 6), text.indexOf("属于前者。", 6) + 5}, {0, 0}, {0, 0}};
        // 没有这句 is not in the text, so it takes its own length of 4 right after the previous range;
        // the empty last sentence gets 0 to 0.
        int cursor = expected[2][1];
        expected[3] = new int[] {cursor, cursor + 4};
        for (int i = 0; i < expected.length; i++) {
            HighlightRange range = (HighlightRange) a.highlightRanges.get(i);
            assertEquals("sentence " + i, expected[i][0] + "-" + expected[i][1], range.start + "-" + range.end);
        }
        // The requested sentence 99 is past the end, so the reader lands on the last sentence, 4,
        // whose segment_index sets startSegmentIndex to 1.
        assertEquals(4, a.currentSentence);
        assertEquals(1, a.startSegmentIndex);

        // A playlist with no segments only toasts and leaves audioSegments empty, even with
        // sentences present.
        a.applyVoicePlaylist(playlist("{\"segments\":[],\"sentences\":[{\"text\":\"夜深了\"}]}"), 0);
        assertEquals("配音清单为空", ShadowToast.getTextOfLatestToast());
        assertTrue(a.audioSegments.isEmpty());
    }

    @Test
    public void cachedPathRules() throws Exception {
        launchAgreed();
        run("start ArticleDetailActivity --ei id 1", "wait 500");
        ArticleDetailActivity a = (ArticleDetailActivity) device.top();
        String firstSegmentUrl = ArticleDetailActivity.toAbsoluteUrl("/media/voices/a1_v11_0.wav");
        a.audioCache = new unnamed.AudioCacheManager(a.getApplicationContext(), a.httpClient);
        // An uncached URL gives the empty string, not null.
        assertEquals("", a.audioCache.getCachedPath(firstSegmentUrl));
        assertTrue(a.audioCache.download(firstSegmentUrl, null));
        String firstSegmentPath = a.audioCache.getCachedPath(firstSegmentUrl);
        assertTrue(firstSegmentPath, firstSegmentPath.startsWith(audioDir(a)) && firstSegmentPath.endsWith(".wav"));

        String two = "{\"segments\":[{\"audio_url\":\"/media/voices/a1_v11_0.wav\"},{\"audio_url\":\"/media/voices/a1_v11_1.wav\"}],"
                + "\"sentences\":[{\"text\":\"夜深了\"}]}";
        a.applyVoicePlaylist(playlist(two), 0);
        // Applying a playlist fills cached slots at once and leaves uncached ones as empty strings
        // until their download lands.
        assertEquals(Arrays.asList(firstSegmentPath, ""), a.localAudioPaths);
        until(() -> !"".equals(a.localAudioPaths.get(1)));
        String secondSegmentPath = (String) a.localAudioPaths.get(1);
        assertTrue(secondSegmentPath, secondSegmentPath.startsWith(audioDir(a)));

        a.localAudioPaths.set(1, "/kept/earlier.wav");
        a.applyVoicePlaylist(playlist(two), 0);
        // A slot that already holds a path keeps it when the playlist is applied again.
        assertEquals(Arrays.asList(firstSegmentPath, "/kept/earlier.wav"), a.localAudioPaths);

        // All segments cached: no strategy dialog, the slots take the segment URLs.
        boolean[] ready = {false};
        // With every segment cached, the task reports success through the listener into ready[0].
        new unnamed.TaskRunnable(a, playlist(two), (unnamed.DownloadListener) ok -> ready[0] = ok, 0).run();
        assertTrue(ready[0]);
        assertEquals(Arrays.asList(firstSegmentUrl, ArticleDetailActivity.toAbsoluteUrl("/media/voices/a1_v11_1.wav")), a.localAudioPaths);

        // A download that fails falls back to streaming the segment's URL.
        a.audioSegmentMode = true;
        // With audioSegmentMode on, the failed download leaves the slot empty and the player
        // streams the absolute URL instead.
        a.applyVoicePlaylist(playlist("{\"segments\":[{\"audio_url\":\"/media/voices/missing.wav\"}],"
                + "\"sentences\":[{\"text\":\"夜深了\"}]}"), 0);
        until(() -> a.mediaPlayer.isPlaying());
        assertEquals(Arrays.asList(""), a.localAudioPaths);
        assertEquals(DataSource.toDataSource(ArticleDetailActivity.toAbsoluteUrl("/media/voices/missing.wav")),
                shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isPlaying());
    }
}

/*
 * Exercises reading an article on the detail screen with the local TTS voice: loading and load
 * errors, sentence-by-sentence reading with pause, resume and stop, engine errors, starting from a
 * tapped sentence, short-article repeat, font size limits, saved settings and background music.
 * Each test drives the app with run commands, then checks the returned screen text, the activity's
 * fields, the shared preferences and the Robolectric shadows of the TTS engine and media players.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.material.slider.RangeSlider;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The article screen reading with the local TTS voice. */
public class ArticleReadingTest extends HostedApp {
    /**
     * Article 4 starts reading directly, while article 2 first shows the short-article repeat
     * prompt.
     */
    private static final String LONG = "start ArticleDetailActivity --ei id 4 --es title 地理课";
    private static final String SHORT = "start ArticleDetailActivity --ei id 2 --es title 庄周梦蝶";

    /**
     * The article screen on top of the device; valid only while it is the top screen.
     */
    private ArticleDetailActivity reader() {
        return (ArticleDetailActivity) device.top();
    }

    /**
     * The app's settings store, read to check what each change saved.
     */
    private SharedPreferences settings() {
        return device.app.getSharedPreferences("BraviTraSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void articleOpensWithCoverTitleAndParagraphsAndAMissingOneShowsTheError() {
        launchAgreed();
        // Opens an article the way a user does: the category from the menu, then the row.
        String shown = run("tap 心理哲思", "wait 1000", "tap 斯多葛的夜晚：只在意能掌控的事", "wait 1000");
        assertTrue(shown, shown.contains("[tv_article_title] 斯多葛的夜晚：只在意能掌控的事"));
        assertTrue(shown, shown.contains("[tv_article_subtitle] 爱比克泰德《手册》夜读"));
        // Paragraphs are checked together with their leading full-width indent.
        assertTrue(shown, shown.contains("　　夜深了，我们来听一位古罗马哲人的话。"));
        assertTrue(shown, shown.contains("　　你能掌控的，只剩这一次呼吸，这就足够了。晚安。"));
        // The cover view holds an image once the load completes.
        assertNotNull(((ImageView) device.find("iv_article_cover")).getDrawable());
        shown = run("back", "tap 庄周梦蝶", "wait 1000");
        assertTrue("no subtitle: the list's description", shown.contains("[tv_article_subtitle] 是庄周梦见了蝴蝶，还是蝴蝶梦见了庄周？不必分清，先睡吧。"));

        // An unknown id 99 shows the failure text and not the passed title.
        shown = run("back", "start ArticleDetailActivity --ei id 99 --es title 不存在", "wait 1000");
        assertTrue(shown, shown.contains("加载失败"));
        assertFalse(shown, shown.contains("[tv_article_title] 不存在"));
    }

    @Test
    public void readsSentenceBySentenceWithHighlightAndPausesResumesStops() {
        run(LONG, "wait 1000");
        String shown = run("tap btn_play_pause");
        int total = reader().sentenceCount;
        // Starting shows sentence 1 of the total, the default top speed 0.9x and the first
        // sentence marked with 【】.
        assertTrue(shown, shown.contains("[tv_progress] 1/" + total));
        assertTrue(shown, shown.contains("[tv_speed] 0.9x"));
        assertTrue(shown, shown.contains("【" + reader().sentenceTexts.get(0) + "】"));
        // After a second the first utterance has finished, and reading has moved to sentence 2.
        shown = run("wait 1000");
        assertTrue(shown, shown.contains("[tv_progress] 2/" + total));
        assertTrue(shown, shown.contains("【" + reader().sentenceTexts.get(1) + "】"));

        // Pausing shows the play glyph and keeps the position even after three seconds.
        shown = run("tap btn_play_pause", "wait 3000");
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertTrue(shown, shown.contains("[tv_progress] 2/" + total));
        // Resuming continues, and the index moves from 2 to 3.
        shown = run("tap btn_play_pause", "wait 1000");
        assertTrue(shown, shown.contains("[tv_progress] 3/" + total));
        // Spoken entry 2 is sentence 2 again: resuming re-speaks the paused sentence instead of
        // skipping it.
        assertEquals(reader().sentenceTexts.get(1),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().get(2));

        // Stop hides the progress, clears readingActive and resets the index to the first
        // sentence.
        shown = run("tap btn_stop", "wait 2000");
        assertFalse(shown, shown.contains("[tv_progress]"));
        assertFalse(reader().readingActive);
        assertEquals(0, reader().currentSentence);
    }

    @Test
    public void engineErrorStopsTheReadingWithItsMessage() {
        run(LONG, "wait 1000", "tap btn_play_pause");
        // Calls the engine's error callback directly for the article utterance.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("article_tts");
        String shown = run("wait 2000");
        // The UtteranceListener text "TTS error" appears in the toast, and reading stays at
        // sentence 1.
        assertTrue(shown, shown.contains("== last toast: 朗读出错：TTS error"));
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertTrue("did not move on", shown.contains("[tv_progress] 1/"));
    }

    @Test
    public void tappedSentenceAsksThenReadingRestartsThere() {
        // The short article's prompt is answered with btn_short_article_start before reading
        // begins.
        run(SHORT, "wait 1000", "tap btn_play_pause", "tap btn_short_article_start", "wait 1000");
        // Tapping a sentence of the text asks first instead of jumping.
        String shown = run("tap 今晚你也不必分清梦与醒。");
        assertTrue(shown, shown.contains("== dialog: 从这个句子开始朗读吗？"));
        assertTrue(shown, shown.contains("“今晚你也不必分清梦与醒。”"));
        // Confirming restarts at that sentence, the fourth of five.
        shown = run("dialog 开始朗读");
        assertTrue(shown, shown.contains("[tv_progress] 4/5"));
        assertTrue(shown, shown.contains("【今晚你也不必分清梦与醒。】"));
    }

    @Test
    public void shortArticleAsksForRepeatTimeAndRepeatsWithinIt() {
        run(SHORT, "wait 1000");
        String shown = run("tap btn_play_pause");
        // Playing a short article first shows the repeat question with its estimated length.
        assertTrue(shown, shown.contains("这篇文章较短，约 1 分钟读完。要在一段时间内重复朗读吗？"));
        // Opening the option, choosing 15 minutes and starting saves both the repeat flag and the
        // minutes.
        shown = run("tap btn_short_article_open", "tap 15分钟", "tap btn_short_article_start");
        assertTrue(shown, shown.contains("[tv_progress] 1/5"));
        assertTrue(settings().getBoolean("shortArticleRepeatEnabled", false));
        assertEquals(15, settings().getInt("shortArticleRepeatMinutes", 0));
        // The end time lies more than 14 and at most 15 minutes ahead, which allows for the time
        // the commands took.
        long window = reader().timerEndTime - System.currentTimeMillis();
        assertTrue("window " + window, window > 14 * 60_000L && window <= 15 * 60_000L);

        // After 5.5 s the five sentences are done, and reading restarts at sentence 1 while still
        // inside the window.
        shown = run("wait 5500");
        assertTrue("read again from the start", shown.contains("[tv_progress] 1/5"));
        assertTrue(shown, shown.contains("[btn_play_pause] ⏸"));

        // Moving the end time into the past makes the next end of the article stop instead of
        // repeating.
        reader().timerEndTime = System.currentTimeMillis() - 1;
        shown = run("wait 5500");
        assertTrue(shown, shown.contains("[btn_play_pause] ▶"));
        assertFalse(reader().playing);
    }

    @Test
    public void fontSizeStaysWithin12To32AndIsKept() {
        run(LONG, "wait 1000");
        // Twelve taps go past the top, so 32 must be a limit, and the larger button is disabled
        // there.
        for (int i = 0; i < 12; i++) {
            run("tap btn_font_large");
        }
        assertEquals(32, reader().fontSize);
        assertFalse(device.find("btn_font_large").isEnabled());
        // Reopening the article keeps 32, so the size is restored from the settings.
        run("back", LONG, "wait 1000");
        assertEquals(32, reader().fontSize);
        // Twelve taps down must end at the floor of 12, which is the value that gets saved.
        for (int i = 0; i < 12; i++) {
            run("tap btn_font_small");
        }
        assertEquals(12, settings().getInt("articleContentFontSize", 0));
    }

    @Test
    public void settingsShowVoicesRangesVolumesChipsAndSaveEachChange() {
        run("start ArticleDetailActivity --ei id 1 --es title 斯多葛", "wait 1000");
        String shown = run("tap tv_settings", "wait 1000");
        // Article 1 offers its two server voices first and the local system voice last.
        Spinner voices = (Spinner) device.find("spinner_voice_select");
        assertEquals(3, voices.getCount());
        assertEquals("温柔女声(在线语音)", voices.getItemAtPosition(0));
        assertEquals("沉稳男声(在线语音)", voices.getItemAtPosition(1));
        assertEquals("本机TTS音色（中文）", voices.getItemAtPosition(2));
        // The max speed label reads 0.9x before any change.
        assertTrue(shown, shown.contains("[tv_speed_max_value] 0.9x"));

        // Picks the local voice, a background track and a 45 minute timer by tapping their labels.
        run("tap 本机TTS音色（中文）", "tap 海浪", "tap 45分钟");
        ((RangeSlider) device.find("rs_speed_range")).setValues(0.7f, 1.5f);
        ((SeekBar) device.find("sb_tts_volume")).setProgress(10);
        ((SeekBar) device.find("sb_bgm_volume")).setProgress(4);
        // The slider and seek bars are set in code, which still fires their listeners; progress 10
        // and 4 become 50% and 20% through the 5% steps.
        shown = run("wait 100");
        assertTrue(shown, shown.contains("[tv_speed_max_value] 1.5x"));
        assertTrue(shown, shown.contains("[tv_tts_volume_value] 50%"));
        assertTrue(shown, shown.contains("[tv_bgm_volume_value] 20%"));

        // Each change was written through: the system voice key, the timer minutes, both speed
        // bounds and both volumes.
        SharedPreferences saved = settings();
        assertEquals("system:zh-CN-local", saved.getString("selectedVoiceKey", ""));
        assertEquals(45, saved.getInt("timerMinutes", 0));
        assertEquals(0.7f, saved.getFloat("ttsSpeedMin", 0), 0.001f);
        assertEquals(1.5f, saved.getFloat("ttsSpeedMax", 0), 0.001f);
        assertEquals(0.5f, saved.getFloat("ttsVolume", 0), 0.001f);
        assertEquals(0.2f, saved.getFloat("bgmVolume", 0), 0.001f);

        // Closing settings and starting the short article uses the new 1.5x top speed.
        shown = run("tap tv_close", "tap btn_play_pause", "tap btn_short_article_start");
        assertTrue("the new range is used", shown.contains("[tv_speed] 1.5x"));
    }

    @Test
    public void backgroundMusicPlaysWithTheReadingAndStopsWithIt() {
        // Selecting one track in settings before play leads to exactly one looping player.
        run(LONG, "wait 1000", "tap tv_settings", "wait 1000", "tap 细雨", "tap tv_close");
        run("tap btn_play_pause", "wait 1000");
        // After play, the preload has added that one player and started it.
        assertEquals(1, reader().activePlayers.size());
        MediaPlayer music = (MediaPlayer) reader().activePlayers.get(0);
        ShadowMediaPlayer shadow = shadowOf(music);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // The track path reached the player as an absolute URL.
        assertEquals(DataSource.toDataSource("https://www.sleepreader.example/media/bgm/rain.wav"), shadow.getDataSource());
        // Its volume is 0.4, since no volume seek bar was moved in this test.
        assertEquals(0.4f, shadow.getLeftVolume(), 0.001f);

        // Stop releases the players, leaving them in END state, and empties activePlayers.
        run("tap btn_stop");
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertTrue(reader().activePlayers.isEmpty());
    }
}

/*
 * Checks the reading rules of ArticleDetailActivity: how splitSentences cuts text, where
 * mapHighlightRanges places each sentence, how the speed steps down across the sentences, when the
 * short-article repeat applies and which voice a stale saved key falls back to. The pure helpers
 * are called statically. The other tests open a reader through the command runner and then set its
 * fields directly before calling its methods, so those writes must come after open().
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The rules the reading rests on: sentences and highlights, speed ramp, repeat window, voice fallback. */
public class ReadingRulesTest extends HostedApp {
    private ArticleDetailActivity open(int id) {
        run("start ArticleDetailActivity --ei id " + id, "wait 1000");
        return (ArticleDetailActivity) device.top();
    }

    @Test
    public void sentencesSplitAtEndMarksAndLongOnesAtCommas() {
        assertEquals(Arrays.asList("你好。", "他说！", "再见"), ArticleDetailActivity.splitSentences("你好。他说！再见"));
        assertTrue(ArticleDetailActivity.splitSentences("  \n ").isEmpty());
        String half = "很".repeat(50);
        // Two 51-character pieces: a 102-character sentence is long enough to be cut at its comma,
        // and each piece keeps its own mark.
        assertEquals(Arrays.asList(half + "，", half + "。"), ArticleDetailActivity.splitSentences(half + "，" + half + "。"));
        // With no mark at all, 100 characters are cut at a fixed 80, leaving a last piece of 20.
        assertEquals(Arrays.asList("字".repeat(80), "字".repeat(20)), ArticleDetailActivity.splitSentences("字".repeat(100)));
    }

    @Test
    public void highlightRangesFollowTheTextInOrderAndSkipMissingSentences() {
        // 丙。 does not occur in the text, so it gets no range. The second 甲。 is searched for after
        // the first match, so it lands at 4 to 6 rather than 0.
        ArrayList<HighlightRange> ranges = ArticleDetailActivity.mapHighlightRanges("甲。乙。甲。",
                new ArrayList<>(Arrays.asList("甲。", "丙。", "甲。")));
        assertEquals(2, ranges.size());
        assertEquals(0, ranges.get(0).sentenceIndex);
        assertEquals(0, ranges.get(0).start);
        assertEquals(2, ranges.get(1).sentenceIndex);
        assertEquals(4, ranges.get(1).start);
        assertEquals(6, ranges.get(1).end);
    }

    @Test
    public void speedFallsFromMaxToMinWithinHalfToDouble() {
        ArticleDetailActivity reader = open(4);
        reader.maxSpeed = 3f;
        reader.minSpeed = 0.1f;
        String shown = run("tap btn_play_pause");
        // The first sentence shows 2.0x although maxSpeed is 3, so the top is held at double.
        // Further down, 0.1 is held at half, which is why the last sentence reads at 0.5 and the
        // middle one at 1.3.
        assertTrue(shown, shown.contains("[tv_speed] 2.0x"));
        reader.currentSentence = (reader.sentenceCount - 1) / 2;
        reader.playCurrentSentence();
        assertEquals(1.3f, reader.currentSpeed, 0.001f);
        reader.currentSentence = reader.sentenceCount - 1;
        reader.playCurrentSentence();
        assertEquals(0.5f, reader.currentSpeed, 0.001f);

        reader.maxSpeed = 1.0f;
        reader.minSpeed = 1.5f;
        reader.playCurrentSentence();
        assertEquals("a min above max reads at max", 1.0f, reader.currentSpeed, 0.001f);
    }

    @Test
    public void repeatOnlyForShortArticlesWithRepeatOnAndMinutes() {
        ArticleDetailActivity reader = open(4);
        reader.shortRepeatEnabled = true;
        assertFalse(reader.isShortArticle());
        assertTrue(reader.isRepeatDisabled());

        // The short-article limit lies between 1980 and 1981 characters of text wrapped in one
        // paragraph tag.
        reader.article.body = "<p>" + "字".repeat(1980) + "</p>";
        assertTrue(reader.isShortArticle());
        assertFalse(reader.isRepeatDisabled());
        // Zero repeat minutes turns repeat off even for a short article with repeat on.
        reader.shortRepeatMinutes = 0;
        assertTrue(reader.isRepeatDisabled());
        reader.article.body = "<p>" + "字".repeat(1981) + "</p>";
        assertFalse(reader.isShortArticle());
    }

    @Test
    public void unknownSavedVoiceFallsBackToServerVoiceThenSameLanguage() {
        // The saved key names a system voice that is not installed, and the settings list falls
        // back to the server voice 温柔女声(在线语音).
        device.app.getSharedPreferences("BraviTraSettings", Context.MODE_PRIVATE).edit()
                .putString("selectedVoiceKey", "system:gone").commit();
        open(1);
        run("tap tv_settings", "wait 1000");
        assertEquals("温柔女声(在线语音)", ((Spinner) device.find("spinner_voice_select")).getSelectedItem());
        run("back", "back");

        device.app.getSharedPreferences("BraviTraSettings", Context.MODE_PRIVATE).edit()
                .putString("selectedVoiceKey", "zh_CN_old").commit();
        ArticleDetailActivity reader = open(2);
        // findVoice maps an old key to the installed voice of the same language. It gives null
        // when no installed voice shares the language.
        assertEquals("zh-CN-local", reader.ttsService.findVoice("zh_CN_old"));
        assertNull(reader.ttsService.findVoice("fr-FR-x"));
        run("tap tv_settings", "wait 1000");
        assertEquals("本机TTS音色（中文）", ((Spinner) device.find("spinner_voice_select")).getSelectedItem());
        // By now selectedVoiceKey holds the resolved voice under the system: prefix, and the
        // playback started below must use that same voice.
        assertEquals("system:zh-CN-local", reader.selectedVoiceKey);
        run("tap tv_close", "tap btn_play_pause", "tap btn_short_article_start");
        assertEquals("zh-CN-local", ShadowTextToSpeech.getLastTextToSpeechInstance().getVoice().getName());
    }
}

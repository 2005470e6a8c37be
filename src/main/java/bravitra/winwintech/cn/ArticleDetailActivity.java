package bravitra.winwintech.cn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertParams;
import unnamed.ActivityErrorHandler;
import unnamed.ActivityTask;
import unnamed.StoryDetail;
import unnamed.LivechatApiClient;
import unnamed.AudioCacheManager;
import unnamed.BaseActivity;
import unnamed.SoundItem;
import unnamed.ButtonClickListener;
import unnamed.CacheDownloadTask;
import unnamed.ClickHandler;
import unnamed.CompatHelper;
import unnamed.DeferredAction;
import unnamed.DeferredActionRunner;
import unnamed.DialogBuilder;
import unnamed.DialogCloseListener;
import unnamed.DispatchTask;
import unnamed.DownloadCallback;
import unnamed.DownloadDialog;
import unnamed.DownloadListener;
import unnamed.DownloadProgressUpdater;
import unnamed.ErrorRunnable;
import bravitra.winwintech.cn.HighlightRange;
import unnamed.HighlightSpan;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.ImageLoader;
import unnamed.JsonResponseParser;
import unnamed.FailureLogger;
import unnamed.MediaErrorListener;
import unnamed.MessageComparator;
import unnamed.OptionChipClick;
import unnamed.OptionDialog;
import bravitra.winwintech.cn.ParagraphRange;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackController;
import unnamed.PlatformApiCompat;
import unnamed.PrefetchTask;
import unnamed.PreparedListener;
import unnamed.ReceiverCompat;
import bravitra.winwintech.cn.RepeatOption;
import unnamed.RepeatOptionClickListener;
import unnamed.ResponseBody;
import unnamed.ResumeClickListener;
import unnamed.ScrollChangedListener;
import unnamed.ScrollTouchListener;
import bravitra.winwintech.cn.SegmentInfo;
import unnamed.ResultDispatcher;
import bravitra.winwintech.cn.SentenceInfo;
import unnamed.ServiceCompat;
import unnamed.ServiceConnectionHandler;
import unnamed.SessionWrapper;
import unnamed.SettingsShowListener;
import unnamed.ShapeBuilder;
import unnamed.SpeedRangeListener;
import unnamed.SpinnerItemListener;
import unnamed.SpinnerSelectTask;
import unnamed.SuggestionClickListener;
import unnamed.SystemEventReceiver;
import unnamed.Durations;
import unnamed.TtsEventTask;
import unnamed.TtsListener;
import bravitra.winwintech.cn.VoiceInfo;
import bravitra.winwintech.cn.VoiceOption;
import unnamed.VoicePreloadTask;
import unnamed.VoicePrepareCallback;
import unnamed.VoiceReadyCallback;
import unnamed.VolumeSeekListener;

/**
 * Every field is public and mutable, and most helper objects below are constructed with a
 * reference to this activity, so the state here can change outside the methods of this class.
 * Cross-thread work (caching, prefetching, voice preparation) runs on plain Threads started from
 * here.
 */
public class ArticleDetailActivity extends BaseActivity {
    // UI
    public TextView backView;
    /**
     * The plain and floating control bars carry duplicate play, stop, settings and font buttons.
     * updatePlayButtons and updateFontButtons always update both copies together, so they stay in
     * step.
     */
    public TextView toolbarTitleView;
    public TextView settingsView;
    public LinearLayout bodyContainer;
    public TextView titleView;
    public TextView progressView;
    public TextView speedView;
    public TextView playPauseView;
    public TextView stopView;
    public TextView fontSmallView;
    public TextView fontLargeView;
    public View coverCard;
    public ImageView coverImage;
    public ScrollView scrollView;
    public View controlBar;
    public View progressBarContainer;
    public View floatingControlBar;
    public TextView floatingPlayPauseView;
    public TextView floatingStopView;
    public TextView floatingSettingsView;
    public TextView floatingFontSmallView;
    public TextView floatingFontLargeView;
    // A view laid over the article header; this layout has none, so it stays null.
    public View overlay;

    // Settings
    public int fontSize = 16;
    /**
     * The short-article repeat feature only matters when isShortArticle is true. When it is on
     * with positive minutes, startTtsPlayback sets timerEndTime that many minutes ahead, and
     * onSentenceFinished restarts from the first sentence until that time passes. The fontSize
     * field above is the paragraph text size in sp, kept between 12 and 32 by the font buttons.
     */
    public boolean shortRepeatEnabled = false;
    public int shortRepeatMinutes = 30;
    /**
     * minSpeed and maxSpeed bound the speech-rate ramp in playCurrentSentence, which clamps both
     * to 0.5..2.0 and keeps min at or below max. onCreate also lowers minSpeed to maxSpeed if the
     * stored values are the wrong way round.
     */
    public float minSpeed = 0.6f;
    public float maxSpeed = 0.9f;
    /**
     * Chosen sleep-timer length, matched against the minutes of timerOptions when drawing chips.
     * The entry with 0 minutes is the indefinite choice.
     */
    public int timerMinutes = 30;
    /**
     * Filled in onCreate: repeatOptions gets 15, 30 and 60 minute entries, and timerOptions gets
     * 0, 1, 15, 30, 45 and 60. A new activity instance starts both lists empty, so entries are not
     * duplicated.
     */
    public final ArrayList repeatOptions = new ArrayList();
    public final ArrayList timerOptions = new ArrayList();

    /**
     * Background-music volume from 0 to 1, shown on a 20-step seek bar. For example, 0.4 gives
     * progress 8 and the label 40 percent.
     */
    public float bgmVolume = 0.4f;

    // Article data
    public int articleId;
    /**
     * articleTitle, description and cover URL come from the launching intent and are shown before
     * the fetch completes. articleId (intent extra "id", default 0) is appended to the article API
     * path in onCreate.
     */
    public String articleTitle;
    public String defaultSubtitle;
    public String coverUrl;
    /**
     * The fetched article, null until the fetch result arrives. Most text and voice helpers return
     * empty, false or early while it is null, but refreshHeader dereferences it directly.
     */
    public StoryDetail article;
    public LivechatApiClient articleFetcher;

    // Playback
    public float currentSpeed = 0.9f;
    /**
     * Wall-clock milliseconds at which short-article repeating ends. Zero means there is no repeat
     * window; stopAllPlayback and onSentenceFinished reset it to that.
     */
    public long timerEndTime = 0;
    /**
     * True only during the restart inside onSentenceFinished, so that a nested onSentenceFinished
     * reached during that restart returns at once instead of recursing.
     */
    public boolean retryingAfterTimer = false;
    /**
     * Guard against overlapping start and pause actions; togglePlayback ignores clicks while it is
     * set. The error returns in startTtsPlayback clear it, but its segmented-voice branch leaves
     * it set when handing off to ensureVoiceReady.
     */
    public boolean operationInProgress = false;
    /**
     * Holds "server:<id>" for one of the article's server voices or "system:<name>" for a device
     * voice. Both prefixes are seven characters, which is why substring(7) yields the id or name.
     * An empty key means nothing has been chosen.
     */
    public String selectedVoiceKey = "";
    /**
     * True while server segment audio drives playback instead of TextToSpeech. It switches
     * splitParagraphs, renderParagraphs and findParagraphIndex to line-based paragraphs and
     * text-matched highlights. resetPlayer always clears it.
     */
    public boolean audioSegmentMode = false;
    /**
     * The one player for server segments. playSegmentAudio creates it lazily, stopMediaPlayer
     * resets it between uses, and only onDestroy releases it and sets it back to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Start index handed to VoicePreloadTask when background music is loaded for the first time.
     */
    public int downloadStartIndex = 0;
    /**
     * Posts made with playbackToken as their token can all be cancelled together through
     * removeCallbacksAndMessages(playbackToken). Pausing, stopping or jumping segment playback
     * does this so no queued step fires afterwards.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object playbackToken = new Object();
    /**
     * Number of leading segments applyVoicePlaylist prefetches: 100 with the "download" strategy
     * and 3 when streaming. That method also clamps the value to at least 1 and at most the
     * segment count.
     */
    public int prefetchCount = 3;
    /**
     * Set before VoicePreloadTask starts, so a second playPreparedPlayers call in the meantime
     * does not begin another load while activePlayers is still empty.
     */
    public boolean preloading = false;
    /**
     * Cached file path for each segment index. After applyVoicePlaylist it has the same length as
     * audioSegments; an empty string means not cached yet, so playSegmentAudio downloads or
     * streams that segment first.
     */
    public final ArrayList localAudioPaths = new ArrayList();

    // In-memory article data (API-fetched)
    public final ArrayList audioSegments = new ArrayList();
    /**
     * Server playlist data: audioSegments holds the segments and sentences holds the timed
     * sentences parsed from the manifest. Each SentenceInfo points at its segment through
     * segmentIndex.
     */
    public final ArrayList sentences = new ArrayList();
    /**
     * Character ranges of the sentences in the article text, indexed by sentence.
     * applyVoicePlaylist rebuilds it for server audio and startTtsPlayback rebuilds it for device
     * TTS; resetPlayer leaves it in place.
     */
    public final ArrayList highlightRanges = new ArrayList();

    // Services
    public TtsService ttsService;
    /**
     * Checked together with the ttsService field above before any device-voice work, so the engine
     * is only used once the connection has been made.
     */
    public boolean ttsBound = false;
    public PlaybackService playbackService;
    public boolean playbackBound = false;
    /**
     * Connection callbacks handed to bindService in onCreate and to unbindService in onDestroy.
     */
    public final ServiceConnectionHandler ttsConnection = new ServiceConnectionHandler(0, this);
    public final ServiceConnectionHandler playbackConnection = new ServiceConnectionHandler(1, this);
    public final PlaybackController playbackController = new PlaybackController(this, 2);

    // Audio cache & player
    public AudioCacheManager audioCache;
    /**
     * Background-music players. togglePlayback pauses them, playPreparedPlayers restarts them, and
     * stopMediaPlayers stops, releases and clears them. The audioCache field above holds cached
     * segment files and is created lazily wherever it is first needed.
     */
    public final ArrayList activePlayers = new ArrayList();
    public boolean autoApplyDownloadStrategy = false;
    /**
     * Segment that contained currentSentence when the playlist was last applied. The resume
     * shortcut in playServerVoice starts playback again from this segment.
     */
    public int startSegmentIndex = 0;

    // ---- State ----
    public List bgmTracks = new ArrayList();
    /**
     * Ids of the chosen background tracks from bgmTracks. The settings chips show them as
     * selected, and playPreparedPlayers loads only these tracks.
     */
    public final ArrayList selectedBgmIds = new ArrayList();
    public boolean playing = false;
    /**
     * When set, both scrollToCurrentSentence and renderArticleBody return without doing anything,
     * so the body is neither re-rendered nor scrolled.
     */
    public boolean autoScrollDisabled = false;
    public final ArrayList voiceOptions = new ArrayList();
    /**
     * Sentence strings in reading order, indexed by currentSentence. startTtsPlayback replaces the
     * list with splitSentences output; applyVoicePlaylist fills it from the manifest after
     * sorting.
     */
    public ArrayList sentenceTexts = new ArrayList();
    public int currentSentence = 0;
    public int sentenceCount = 0;
    public boolean readingActive = false;
    public float ttsVolume = 0.6f;
    /**
     * Time of the last user interaction. scrollToCurrentSentence holds off auto-scroll for 5000 ms
     * after it.
     */
    public long lastInteractionTime = 0;
    /**
     * Key of the voice whose segments are currently loaded. ensureVoiceReady skips preparation
     * when it equals the requested key and localAudioPaths is non-empty; resetPlayer empties it.
     */
    public String pendingVoiceKey = "";
    /**
     * Either "stream" or "download". It chooses between toast and dialog progress in
     * playSegmentAudio and sets prefetchCount in onCreate and prepareVoice.
     */
    public String downloadStrategy = "stream";

    // ---- Download progress ----
    public final Object dialogLock = new Object();
    /**
     * Views of the download progress dialog, filled once by ensureDownloadDialog under dialogLock.
     * The lock lets a caller on any thread see either none of them or all three.
     */
    public DownloadDialog progressDialog = null;
    public TextView downloadTitleView = null;
    public TextView downloadDetailView = null;
    public ProgressBar downloadProgressBar = null;
    public DeferredAction progressTicker = null;

    // ---- Handlers ----
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    // ---- Sentence split regex ----
    public static final Pattern SENTENCE_PATTERN = Pattern.compile(
            "[^\\n]+?(?:[.。!！?？;；…]+[\"'」』】）)\\u201d\\u2019]*\\s*|[\\n\\r]+|$)"
    );

    // ---- Screen on/off receiver ----
    public SystemEventReceiver screenReceiver;

    /**
     * One client shared by manifest fetches and the audio cache. SENTENCE_PATTERN above is
     * described at splitSentences, which is its only user in this class.
     */
    public final HttpClient httpClient;

    /**
     * Sets 20-second connect and read timeouts before the client is built, so every request made
     * through httpClient uses them.
     */
    public ArticleDetailActivity() {
        HttpClientBuilder config = new HttpClientBuilder();
        config.connectTimeout = Durations.secondsToMillis(20L);
        config.readTimeout = Durations.secondsToMillis(20L);
        httpClient = new HttpClient(config);
    }

    /**
     * Returns the first argument that is non-null and not just whitespace, as given and without
     * trimming, or "" when there is none. Example: (null, "  ", "a") returns "a".
     */
    public static String firstNonBlank(String... values) {
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) return v;
        }
        return "";
    }

    /**
     * Rounds to the nearest whole unit: 500 gives "500B", 1536 gives "2KB" because 1.5 rounds up,
     * and 1048576 gives "1MB". Zero or a negative size returns a fixed text instead of a number.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) return "大小较大";
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return Math.round(bytes / 1024.0) + "KB";
        return Math.round(bytes / (1024.0 * 1024.0)) + "MB";
    }

    /**
     * Maps a voice to "zh", "en", its lowercased language code, or "other". The locale-string
     * fallback runs only when the language code is empty, and then only zh or en prefixes are
     * recognised.
     */
    public static String languageKeyOf(Voice voice) {
        if (voice == null || voice.getLocale() == null) return "other";
        String language = voice.getLocale().getLanguage();
        if (language != null && !language.isEmpty()) {
            String normalized = language.toLowerCase(Locale.ROOT);
            if ("zh".equals(normalized)) return "zh";
            if ("en".equals(normalized)) return "en";
            return normalized;
        }
        String tag = voice.getLocale().toString().replace('_', '-').toLowerCase(Locale.ROOT);
        if (tag.startsWith("zh")) return "zh";
        if (tag.startsWith("en")) return "en";
        return "other";
    }

    /**
     * Converts HTML to text that keeps paragraph breaks. Closing block tags become newlines,
     * opening block tags get a newline before them, other tags are dropped and a few entities are
     * decoded. Each line is then trimmed and runs of three or more newlines shrink to two.
     * Example: "<p>A</p><p>B</p>" becomes "\nA\n\nB\n" after tag removal and then "A\n\nB". A null
     * or empty input returns "".
     */
    public static String htmlToText(String html) {
        if (html == null || html.isEmpty()) return "";
        // Line endings are normalised first so every later pattern only has to deal with "\n".
        html = html.replace("\r\n", "\n").replace('\r', '\n');
        html = html.replaceAll("(?i)<br\\s*/?>", "\n");
        html = html.replaceAll("(?i)</p>", "\n");
        html = html.replaceAll("(?i)</div>", "\n");
        html = html.replaceAll("(?i)</li>", "\n");
        html = html.replaceAll("(?i)</h[1-6]>", "\n");
        // The newline inserted before an opening block tag separates a paragraph from inline text
        // that came directly before it.
        html = html.replaceAll("(?i)(<p[^>]*>|<div[^>]*>|<li[^>]*>|<h[1-6][^>]*>)", "\n$1");
        html = html.replaceAll("<[^>]*>", "");
        // &lt; and &gt; are decoded before &amp;, so "&amp;lt;" stays the literal "&lt;" rather
        // than "<".
        html = html.replace("&nbsp;", " ");
        html = html.replace("&lt;", "<");
        html = html.replace("&gt;", ">");
        html = html.replace("&amp;", "&");
        html = html.replace("&quot;", "\"");
        html = html.replace("&#39;", "'");
        html = html.replaceAll("\\n{3,}", "\n\n");
        String[] lines = html.split("\\n", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) builder.append('\n');
            builder.append(lines[i].trim());
        }
        html = builder.toString();
        // Repeated after trimming: lines that held only spaces are now empty and can form new runs
        // of three or more newlines.
        html = html.replaceAll("\\n{3,}", "\n\n");
        return html.trim();
    }

    /**
     * Splits text into sentences in two passes. First, SENTENCE_PATTERN matches the shortest run
     * of non-newline characters ending in one or more sentence marks (ASCII or full-width,
     * ellipsis included) plus optional closing quotes, brackets and spaces, or ending at a line
     * break or the end of text. For example, "Hi! Ok" gives "Hi!" and "Ok". Second, any piece
     * longer than 80 characters is cut after commas, enumeration commas, colons or line breaks, or
     * every 80 characters. Null or blank input gives an empty list; any other input gives at least
     * one element.
     */
    public static ArrayList splitSentences(String text) {
        ArrayList result = new ArrayList();
        if (text != null) text = text.trim(); else text = "";
        if (text.isEmpty()) return result;
        Matcher matcher = SENTENCE_PATTERN.matcher(text);
        int lastEnd = 0;
        while (matcher.find()) {
            String matched = matcher.group();
            if (matched == null || matched.isEmpty()) continue;
            int start = matcher.start();
            // Keeps any text the matcher stepped over between two matches, so no characters are
            // dropped from the result.
            if (start > lastEnd) {
                String between = text.substring(lastEnd, start);
                if (!between.trim().isEmpty()) result.add(between.trim());
            }
            String trimmed = matched.trim();
            if (!trimmed.isEmpty()) result.add(trimmed);
            lastEnd = matcher.end();
        }
        if (lastEnd < text.length()) {
            String remaining = text.substring(lastEnd).trim();
            if (!remaining.isEmpty()) result.add(remaining);
        }
        if (result.isEmpty()) result.add(text);
        ArrayList refined = new ArrayList();
        int refinedSize = result.size();
        for (int ri = 0; ri < refinedSize; ri++) {
            String sentence = (String) result.get(ri);
            // Pieces of 80 characters or fewer pass unchanged. Example: a 200-character piece with
            // no separator becomes chunks of 80, 80 and 40.
            if (sentence.length() <= 80) { refined.add(sentence); continue; }
            StringBuilder chunkBuilder = new StringBuilder();
            for (int ci = 0; ci < sentence.length(); ci++) {
                char ch = sentence.charAt(ci);
                chunkBuilder.append(ch);
                // Each chunk keeps its separator at the end. The 80-character cut applies only
                // since the last separator, so a long clause with many commas yields several short
                // chunks.
                if (ch == '，' || ch == ',' || ch == '、' || ch == '：' || ch == ':' || ch == '\n' || ch == '\r') {
                    String chunk = chunkBuilder.toString().trim();
                    if (!chunk.isEmpty()) refined.add(chunk);
                    chunkBuilder.setLength(0);
                } else if (chunkBuilder.length() >= 80) {
                    String chunk = chunkBuilder.toString().trim();
                    if (!chunk.isEmpty()) refined.add(chunk);
                    chunkBuilder.setLength(0);
                }
            }
            String chunk = chunkBuilder.toString().trim();
            if (!chunk.isEmpty()) refined.add(chunk);
        }
        // Falls back to the first-pass list only in the case where every chunk trimmed to empty.
        if (refined.isEmpty()) return result;
        return refined;
    }

    /**
     * Leaves http and https URLs as they are and prefixes any other value with the fixed site
     * origin, adding a leading slash when it is missing. Example: "a/b.mp3" becomes the origin
     * followed by "/a/b.mp3". Blank input returns "", and the argument must not be null because it
     * is trimmed first.
     */
    public static String toAbsoluteUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.isEmpty()) return "";
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) return trimmed;
        if (!trimmed.startsWith("/")) trimmed = "/" + trimmed;
        return "https://www.sleepreader.example" + trimmed;
    }

    // ========================================================================
    // Playback UI
    // ========================================================================

    public static void showStartFromSentenceDialog(ArticleDetailActivity host, int startIndex) {
        // Asks whether to start reading at a tapped sentence, quoting part of it. The phrase comes
        // from the server sentence list first and from sentenceTexts second. If building the
        // dialog throws, playback starts at once instead: server audio through playServerVoice,
        // otherwise device TTS through restartTtsAt. A negative index does nothing.
        if (startIndex < 0) return;

        String phrase = "";
        ArrayList sentenceList = host.sentences;
        if (sentenceList != null && startIndex < sentenceList.size()) {
            SentenceInfo info = (SentenceInfo) sentenceList.get(startIndex);
            if (info != null && info.text != null) phrase = info.text;
        }
        if (phrase.isEmpty() && host.sentenceTexts != null && startIndex < host.sentenceTexts.size())
            phrase = (String) host.sentenceTexts.get(startIndex);
        if (phrase != null) phrase = phrase.trim();
        else phrase = "";
        phrase = phrase.replaceAll("\\s+", " ");
        // Whitespace runs collapse to one space before truncating, so a 45-character phrase is
        // shown as its first 30 characters plus an ellipsis.
        if (phrase.length() > 30) phrase = phrase.substring(0, 30) + "…";

        // Picks the playback path used by both the confirm button and the failure fallback: server
        // voice or segment mode keeps the audio path, anything else restarts device TTS.
        boolean canKeepPlaying = host.isServerVoiceSelected() || host.audioSegmentMode;
        String message = "“" + phrase + "”";

        try {
            DialogBuilder builder = new DialogBuilder(host);
            AlertParams params = builder.params;
            params.title = "从这个句子开始朗读吗？";
            params.message = message;
            params.cancelable = true;
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("开始朗读", new ResumeClickListener(host, canKeepPlaying, startIndex));
            builder.show();
        } catch (Throwable anyError) {
            if (canKeepPlaying) {
                host.playServerVoice(startIndex);
            } else {
                host.restartTtsAt(startIndex);
            }
        }
    }

    /**
     * Finds each sentence in order, searching from the end of the previous match so repeated
     * sentences map to successive occurrences. A sentence that is not found is skipped without
     * moving the cursor, which leaves a gap in sentenceIndex. Example: text "A. B. A." with ["A.",
     * "B.", "A."] gives ranges 0..2, 3..5 and 6..8.
     */
    public static ArrayList mapHighlightRanges(String normalizedText, ArrayList sentenceTexts) {
        ArrayList ranges = new ArrayList();
        if (normalizedText == null || sentenceTexts == null) return ranges;
        int cursor = 0;
        for (int i = 0; i < sentenceTexts.size(); i++) {
            String sentence = (String) sentenceTexts.get(i);
            if (sentence == null || sentence.isEmpty()) continue;
            int start = normalizedText.indexOf(sentence, cursor);
            if (start < 0) continue;
            HighlightRange range = new HighlightRange();
            range.sentenceIndex = i;
            range.start = start;
            range.end = start + sentence.length();
            ranges.add(range);
            cursor = range.end;
        }
        return ranges;
    }

    // ========================================================================
    // Member methods
    // ========================================================================

    // ---- UI setup ----

    public final int dpToPx(float dp) {
        // Multiplies by the display density and truncates toward zero. Example: 14 dp at density
        // 2.75 gives 38 px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Refreshes the strategy button icon and the Wi-Fi download hint for the selected voice;
     * either view may be null. The size comes from the matching server option, preferring
     * downloadSize and falling back to totalSize; when it is unknown, the hint text without a size
     * is shown.
     */
    public final void updateDownloadStrategyUi(Button button, TextView hint) {
        if (button != null) {
            // Show the download/stream strategy button only for segmented server voices.
            button.setVisibility(isSegmentedVoiceSelected() ? android.view.View.VISIBLE : android.view.View.GONE);
            button.setText("download".equals(downloadStrategy)
                    ? R.string.strategy_icon_download
                    : R.string.strategy_icon_stream);
        }
        if (hint == null) return;
        int sizeBytes = 0;
        for (Object item : voiceOptions) {
            final VoiceOption opt = (VoiceOption) item;
            if (opt.key.equals(selectedVoiceKey != null ? selectedVoiceKey : "") && opt.server) {
                VoiceInfo info = opt.serverVoice;
                if (info == null) continue;
                sizeBytes = info.downloadSize > 0 ? info.downloadSize : info.totalSize;
                break;
            }
        }
        if (isSegmentedVoiceSelected()) {
            // Segmented voice: show the WiFi download hint, with the size when known
            hint.setVisibility(android.view.View.VISIBLE);
            if (sizeBytes > 0) {
                hint.setText(getString(R.string.online_voice_wifi_hint_size, formatFileSize(sizeBytes)));
            } else {
                hint.setText(R.string.online_voice_wifi_hint);
            }
        } else {
            hint.setVisibility(android.view.View.GONE);
        }
    }

    // Resumes background music players, or loads the selected tracks if none exist yet
    public final void playPreparedPlayers() {
        // Existing players are only restarted. A new load starts only when there are none yet and
        // no preload is already running.
        if (!activePlayers.isEmpty()) {
            for (Object obj : activePlayers) {
                MediaPlayer player = (MediaPlayer) obj;
                try {
                    if (!player.isPlaying()) player.start();
                } catch (Exception ignored) {}
            }
        } else if (!preloading) {
            ArrayList paths = new ArrayList();
            // A track is included only if it is selected and has a non-empty audio URL, and tracks
            // keep their bgmTracks order.
            for (SoundItem track : (List<SoundItem>) bgmTracks) {
                if (selectedBgmIds.contains(track.id) && track.audioUrl != null && !track.audioUrl.isEmpty())
                    paths.add(track.audioUrl);
            }
            if (!paths.isEmpty()) {
                int startIndex = downloadStartIndex;
                preloading = true;
                new Thread(new VoicePreloadTask(this, paths, startIndex)).start();
            }
        }
    }

    // ---- Download progress dialog ----

    public final void ensureDownloadDialog() {
        // Inflates the progress layout and keeps references to its title, detail and bar views. A
        // later call returns as soon as downloadTitleView is set, so the layout is inflated once
        // per activity.
        synchronized (dialogLock) {
            if (downloadTitleView != null) return;
            View view = getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
            downloadTitleView = view.findViewById(R.id.tv_download_progress_title);
            downloadDetailView = view.findViewById(R.id.tv_download_progress_detail);
            downloadProgressBar = view.findViewById(R.id.pb_download_progress);
        }
    }

    // ---- Voice options building helpers ----

    public final void ensureServerVoiceSelected() {
        // Makes sure a usable server voice is chosen when the article has server audio and the
        // user has not picked a device voice. An empty key, or a "server:" key whose id is
        // unparsable or no longer in article.ttsAudios, is replaced by the first server voice.
        // That key is then saved, and the options are rebuilt if they were already built.
        if (article == null || article.ttsAudios == null || article.ttsAudios.isEmpty()) return;
        // If user explicitly selected a system/local voice, do nothing
        if (selectedVoiceKey != null && !selectedVoiceKey.isEmpty()
                && !selectedVoiceKey.startsWith("server:")) {
            return;
        }
        // If a specific server voice is selected and still present, do nothing
        if (selectedVoiceKey != null && selectedVoiceKey.startsWith("server:")) {
            // A key that is not numeric after the prefix leaves id at -1, and the search below
            // then normally finds no voice, so the first voice is used.
            int id = -1; try { id = Integer.parseInt(selectedVoiceKey.substring(7)); } catch (Exception ignored) {}
            boolean found = false;
            for (Object o : article.ttsAudios) { if (((VoiceInfo) o).id == id) { found = true; break; } }
            if (found) return;
        }
        // Fall back to the first server voice
        VoiceInfo best = (VoiceInfo) article.ttsAudios.get(0);
        if (best == null) return;
        selectedVoiceKey = "server:" + best.id;
        savePreferences();
        if (voiceOptions != null && !voiceOptions.isEmpty()) buildVoiceOptions();
    }

    /**
     * Builds the options when there are none, reconciles the key through
     * ensureServerVoiceSelected, then returns the option whose key matches exactly or ignoring
     * case. If nothing matches, the first server option is adopted and saved. An empty key, or no
     * server option, returns null.
     */
    public final VoiceOption findSelectedVoice() {
        ArrayList options = voiceOptions;
        if (options == null || options.isEmpty()) buildVoiceOptions();
        ensureServerVoiceSelected();
        String selected = selectedVoiceKey != null ? selectedVoiceKey.trim() : "";
        if (!selected.isEmpty()) {
            for (Object o : options) { VoiceOption opt = (VoiceOption) o; if (selected.equals(opt.key) || selected.equalsIgnoreCase(opt.key)) return opt; }
            for (Object o : options) { VoiceOption opt = (VoiceOption) o; if (opt.server) {
                selectedVoiceKey = opt.key; savePreferences(); return opt;
            }}
        }
        return null;
    }

    // ---- Article text utilities ----

    public final String getArticlePlainText() {
        // Prefers body over content whenever body is non-empty. This is the block-formatted text
        // that is rendered in paragraphs and split into sentences for device TTS.
        if (article != null) {
            if (article.body != null && !article.body.isEmpty()) return htmlToText(article.body);
            if (article.content != null) return htmlToText(article.content);
        }
        return "";
    }

    /**
     * Maps a sentence index to the index of the paragraph holding it, in
     * splitParagraphs(getArticlePlainText()) order, or returns -1. In segment mode the sentence's
     * text is located in the shown text; otherwise sentences are counted paragraph by paragraph
     * with splitSentences. Example: paragraphs with 3 and 4 sentences and sentence 5: 5 is not
     * below 3 but is below 7, so the result is paragraph 1.
     */
    public final int findParagraphIndex(int sentenceIndex) {
        if (sentenceIndex < 0 || article == null) return -1;
        String text = getArticlePlainText();
        if (text.isEmpty()) return -1;
        List paragraphs = splitParagraphs(text);
        if (audioSegmentMode && sentenceIndex < highlightRanges.size()) {
            HighlightRange range = (HighlightRange) highlightRanges.get(sentenceIndex);
            // The range counts in getReadableText(), where tags add no line breaks, so its
            // sentence is looked up again in the shown text.
            int sentenceStart = text.indexOf((String) sentenceTexts.get(range.sentenceIndex));
            int pos = 0;
            for (int i = 0; i < paragraphs.size(); i++) {
                String para = (String) paragraphs.get(i);
                if (para.trim().isEmpty()) continue;
                // Searching from pos keeps a repeated paragraph matched to its later occurrence;
                // when a paragraph is not found, pos stays where it was.
                int start = text.indexOf(para, pos);
                if (start >= 0) pos = start;
                int end = Math.min(text.length(), pos + para.length());
                if (sentenceStart >= pos && sentenceStart < end) return i;
                pos = end;
            }
            return -1;
        }
        int remaining = 0;
        for (int i = 0; i < paragraphs.size(); i++) {
            String para = (String) paragraphs.get(i);
            if (para.trim().isEmpty()) continue;
            ArrayList sentencesInPara = splitSentences(para);
            if (sentencesInPara.isEmpty()) continue;
            if (sentenceIndex < remaining + sentencesInPara.size()) return i;
            remaining += sentencesInPara.size();
        }
        return -1;
    }

    /**
     * In segment mode every non-blank line is a paragraph. Otherwise blank lines separate
     * paragraphs and consecutive lines are joined with "\n". Example: "a\nb\n\nc" gives ["a\nb",
     * "c"] normally and ["a", "b", "c"] in segment mode. When nothing is found, the whole text
     * comes back as an immutable one-element list.
     */
    public final List splitParagraphs(String text) {
        ArrayList paragraphs = new ArrayList();
        if (text == null) return paragraphs;
        String[] lines = text.split("\\n");
        if (audioSegmentMode) {
            for (String line : lines)
                if (line != null && !line.trim().isEmpty()) paragraphs.add(line);
            if (paragraphs.isEmpty()) return Collections.singletonList(text.trim());
            return paragraphs;
        }
        StringBuilder buffer = new StringBuilder();
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                if (buffer.length() > 0) { buffer.append('\n'); buffer.append(line); }
                else buffer.append(line);
            } else if (buffer.length() > 0) {
                paragraphs.add(buffer.toString()); buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) paragraphs.add(buffer.toString());
        if (paragraphs.isEmpty()) return Collections.singletonList(text);
        return paragraphs;
    }

    /**
     * In segment mode this returns the tag-stripped text, which has no added line breaks and
     * matches the offsets built by applyVoicePlaylist. Otherwise, or when that text is empty, it
     * returns the block-formatted text.
     */
    public final String getReadableText() {
        if (audioSegmentMode) {
            String plain = getPlainTextContent();
            if (plain != null && !plain.isEmpty()) return plain;
        }
        return getArticlePlainText();
    }

    /**
     * Strips tags without inserting line breaks and decodes the same entities in the same order as
     * htmlToText, then trims. applyVoicePlaylist searches this string for sentences that come
     * without character offsets.
     */
    public final String getPlainTextContent() {
        if (article == null) return "";
        String raw = (article.body != null && !article.body.isEmpty()) ? article.body : (article.content != null ? article.content : "");
        if (raw == null || raw.isEmpty()) return "";
        String stripped = raw.replaceAll("<[^>]*>", ""); stripped = stripped.replace("&nbsp;", " ");
        stripped = stripped.replace("&lt;", "<"); stripped = stripped.replace("&gt;", ">");
        stripped = stripped.replace("&amp;", "&"); stripped = stripped.replace("&quot;", "\"");
        stripped = stripped.replace("&#39;", "'");
        return stripped.trim();
    }

    // ---- Voice selection state ----

    public final boolean isSegmentedVoiceSelected() {
        // Returns true only when the selected option is a server voice whose audioMode is
        // "segmented" and which has a manifest object, a manifest URL or a resolved manifest URL.
        // It looks in voiceOptions, so it returns false before buildVoiceOptions has run.
        for (Object o : voiceOptions) {
            VoiceOption opt = (VoiceOption) o;
            if (opt.key.equals(selectedVoiceKey != null ? selectedVoiceKey : "") && opt.server) {
                VoiceInfo info = opt.serverVoice;
                return info != null && "segmented".equals(info.audioMode)
                        && (info.manifest != null || (info.manifestUrl != null && !info.manifestUrl.isEmpty())
                        || (info.resolvedManifestUrl != null && !info.resolvedManifestUrl.isEmpty()));
            }
        }
        return false;
    }

    /**
     * Checks only the "server:" prefix and that the article has server voices, not that the id
     * exists. playServerVoice resolves the id afterwards and falls back to the first voice.
     */
    public final boolean isServerVoiceSelected() {
        return selectedVoiceKey != null && selectedVoiceKey.startsWith("server:")
                && article != null && article.ttsAudios != null && !article.ttsAudios.isEmpty();
    }

    /**
     * Short means between 1 and 9 units of 220 characters. Because estimateRepeatCount rounds up,
     * that is 1 to 1980 non-whitespace characters.
     */
    public final boolean isShortArticle() {
        int repeat = estimateRepeatCount();
        return repeat > 0 && repeat < 10;
    }

    /**
     * Repeat is active only for a short article with the feature switched on and a positive number
     * of minutes; anything else disables it.
     */
    public final boolean isRepeatDisabled() {
        return !isShortArticle() || !shortRepeatEnabled || shortRepeatMinutes <= 0;
    }

    /**
     * Returns the embedded manifest when there is one; otherwise it fetches the manifest from the
     * manifest URL or the resolved URL with a synchronous execute(). Callers therefore run it off
     * the main thread. A blank URL, a failed status, an unparsable body or any exception returns
     * null.
     */
    public final JSONObject loadVoiceJson(VoiceInfo info) {
        if (info == null) return null;
        try {
            if (info.manifest != null) return info.manifest;
            String url = toAbsoluteUrl(firstNonBlank(info.manifestUrl, info.resolvedManifestUrl));
            if (url.isEmpty()) return null;
            AudioCacheManager requestBuilder = new AudioCacheManager(2);
            requestBuilder.setUrl(url);
            requestBuilder.useGetMethod();
            HttpRequest request = new HttpRequest(requestBuilder);
            // try-with-resources closes the response whether the status check returns early or the
            // body is parsed.
            try (HttpResponse response = new HttpCall(httpClient, request).execute()) {
                ResponseBody body = response.body;
                if (!response.successful) return null;
                String json = body != null ? body.string() : "";
                return new JSONObject(json);
            }
        } catch (Exception ignored) { return null; }
    }

    /**
     * Pauses while playing; otherwise resumes or starts. Pausing releases the service wake lock
     * but keeps its notification, pauses background music, and then stops either the segment
     * player or the TTS engine. Starting with a device voice on a short article first shows the
     * repeat dialog. Server voices resume at currentSentence when it is in range, and at 0
     * otherwise.
     */
    public final void togglePlayback() {
        // Ignore rapid repeated clicks
        if (operationInProgress) return;

        if (playing) {
            operationInProgress = true;
            // Pause playback but keep foreground notification alive; allow resuming
            if (playbackService != null && playbackService.active && playbackService.playing) {
                playbackService.playing = false;
                if (playbackService.wakeLock != null && playbackService.wakeLock.isHeld()) playbackService.wakeLock.release();
                playbackService.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
                NotificationManager nm = playbackService.getSystemService(NotificationManager.class);
                if (nm != null) {
                    nm.notify(3001, playbackService.buildNotification(false));
                }
            }
            for (Object pObj : activePlayers) {
                MediaPlayer player = (MediaPlayer) pObj;
                try { if (player.isPlaying()) player.pause(); } catch (Exception ignored) {}
            }
            if (audioSegmentMode) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.getCurrentPosition();
                            mediaPlayer.pause();
                        }
                    } catch (Exception ignored) {}
                }
                // Drops pending posts for the segment player, so nothing moves on to the next
                // sentence or segment while paused.
                mainHandler.removeCallbacksAndMessages(playbackToken);
                playing = false;
                readingActive = false;
                updatePlayButtons();
            } else {
                if (ttsService != null && ttsService.tts != null) ttsService.tts.stop();
                playing = false;
                readingActive = false;
                updatePlayButtons();
            }
            operationInProgress = false;
            return;
        }
        // ---- Resume / start (short article: show repeat-time dialog; otherwise start immediately) ----
        boolean serverVoice = isServerVoiceSelected();
        boolean shortArticle = isShortArticle();
        // The dialog's start button takes over from here, which is why operationInProgress is not
        // set on this path.
        if (!serverVoice && shortArticle) {
            OptionDialog dialog = new OptionDialog(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_short_article_repeat, null);
            dialog.setContentView(view);
            ((TextView) view.findViewById(R.id.tv_short_article_desc)).setText(getString(R.string.short_article_repeat_prompt, estimateRepeatCount()));
            Button btnClose = view.findViewById(R.id.btn_short_article_close);
            Button btnOpen = view.findViewById(R.id.btn_short_article_open);
            Button btnStart = view.findViewById(R.id.btn_short_article_start);
            TextView repeatTimeLabel = view.findViewById(R.id.tv_repeat_time_label);
            LinearLayout optionsContainer = view.findViewById(R.id.repeat_options_container);
            updateRepeatButtons(btnClose, btnOpen);
            btnClose.setOnClickListener(new RepeatOptionClickListener(this, btnClose, btnOpen, repeatTimeLabel, optionsContainer, 0));
            btnOpen.setOnClickListener(new RepeatOptionClickListener(this, btnClose, btnOpen, repeatTimeLabel, optionsContainer, 1));
            if (shortRepeatEnabled) {
                repeatTimeLabel.setVisibility(android.view.View.VISIBLE);
                if (optionsContainer != null) { optionsContainer.setVisibility(android.view.View.VISIBLE); populateRepeatOptions(optionsContainer); }
            } else {
                repeatTimeLabel.setVisibility(android.view.View.GONE);
                if (optionsContainer != null) optionsContainer.setVisibility(android.view.View.GONE);
            }
            TextView closeTv = view.findViewById(R.id.tv_close);
            if (closeTv != null) closeTv.setOnClickListener(new DialogCloseListener(dialog, 0));
            btnStart.setOnClickListener(new ClickHandler(this, 1, dialog));
            dialog.show();
        } else {
            operationInProgress = true;
            if (serverVoice) {
                // Server voice: resume from the current sentence when it is valid
                ensureServerVoiceSelected();
                if (sentenceTexts != null && !sentenceTexts.isEmpty() && currentSentence >= 0 && currentSentence < sentenceTexts.size()) {
                    playServerVoice(currentSentence);
                } else {
                    playServerVoice(0);
                }
                operationInProgress = false;
            } else if (sentenceTexts != null && !sentenceTexts.isEmpty() && currentSentence >= 0 && currentSentence < sentenceTexts.size()) {
                // Resume local TTS from current sentence
                readingActive = true;
                playCurrentSentence();
                operationInProgress = false;
            } else {
                // startTtsPlayback sets operationInProgress itself and clears it on its device-TTS
                // paths.
                startTtsPlayback(0);
            }
        }
    }

    // ---- Settings ----

    public final void showSettingsDialog() {
        // The content view is set up fully before show(), and SettingsShowListener gets the dialog
        // and its view for work after it appears.
        OptionDialog dialog = new OptionDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_settings, null);
        dialog.setContentView(view);
        setupSettingsDialog(view, dialog);
        dialog.setOnShowListener(new SettingsShowListener(this, dialog, view));
        dialog.show();
    }
    /**
     * Loads a segmented manifest. Segments and sentences are parsed from it, sentences are sorted,
     * and highlight ranges are built. Local cache paths are then filled, the first segments are
     * prefetched, and playback starts from the segment that holds pendingSentence. An empty
     * segment or sentence list, or any exception, shows a toast and resets the player with its
     * data cleared.
     */
    public final void applyVoicePlaylist(JSONObject json, int pendingSentence) {
        ArrayList ranges = highlightRanges;
        ArrayList sentencesRef = sentences;
        ArrayList localPathsRef = localAudioPaths;
        ArrayList segmentsRef = audioSegments;
        try {
            // The old lists are cleared before parsing, so entries from a previous voice never mix
            // with this manifest.
            segmentsRef.clear();
            sentencesRef.clear();
            sentenceTexts.clear();

            JSONArray segmentArray = json.optJSONArray("segments");
            if (segmentArray != null) {
                for (int i = 0; i < segmentArray.length(); i++) {
                    JSONObject item = segmentArray.optJSONObject(i);
                    if (item == null) continue;
                    SegmentInfo info = new SegmentInfo();
                    item.optInt("index", i);
                    info.audioUrl = toAbsoluteUrl(firstNonBlank(item.optString("audio_url", ""), item.optString("audioUrl", "")));
                    // Each field is read under its snake_case name, with the camelCase name used
                    // only as the default value. A missing or zero start time becomes 0.
                    info.startMs = item.optLong("start_ms", item.optLong("startMs", 0L));
                    item.optLong("end_ms", item.optLong("endMs", 0L));
                    info.totalSize = item.optInt("total_size", item.optInt("totalSize", 0));
                    segmentsRef.add(info);
                }
            }

            JSONArray sentenceArray = json.optJSONArray("sentences");
            if (sentenceArray != null) {
                for (int i = 0; i < sentenceArray.length(); i++) {
                    JSONObject item = sentenceArray.optJSONObject(i);
                    if (item == null) continue;
                    SentenceInfo info = new SentenceInfo();
                    info.text = "";
                    info.charStart = -1;
                    info.charEnd = -1;
                    info.index = item.optInt("index", i);
                    info.text = item.optString("text", "");
                    info.startMs = item.optLong("start_ms", item.optLong("startMs", 0L));
                    item.optLong("end_ms", item.optLong("endMs", 0L));
                    info.segmentIndex = item.optInt("segment_index", item.optInt("segmentIndex", 0));
                    // Offsets stay at -1 unless the manifest gives them; -1 makes the range code
                    // below fall back to searching the text.
                    if (item.has("char_start")) info.charStart = item.optInt("char_start", -1);
                    else if (item.has("charStart")) info.charStart = item.optInt("charStart", -1);
                    if (item.has("char_end")) info.charEnd = item.optInt("char_end", -1);
                    else if (item.has("charEnd")) info.charEnd = item.optInt("charEnd", -1);
                    sentencesRef.add(info);
                }
            }

            if (segmentsRef.isEmpty() || sentencesRef.isEmpty()) {
                Toast.makeText(this, "配音清单为空", Toast.LENGTH_SHORT).show();
                resetPlayer(true);
                return;
            }

            // Sentences are sorted before indices are assigned, so range.sentenceIndex and
            // sentenceTexts follow the sorted order, not the JSON order.
            sentencesRef.sort(new MessageComparator(0));
            ranges.clear();
            String plainText = getPlainTextContent();
            getArticlePlainText();
            int cursor = 0;
            for (int i = 0; i < sentencesRef.size(); i++) {
                SentenceInfo sentence = (SentenceInfo) sentencesRef.get(i);
                sentenceTexts.add(sentence.text != null ? sentence.text : "");
                HighlightRange range = new HighlightRange();
                range.sentenceIndex = i;
                // Manifest offsets are used when they are valid, meaning end is greater than
                // start. Otherwise the sentence is searched for after the previous range; if it is
                // missing, a range of its length is assumed at the cursor and clipped to the text.
                // Example: cursor 10 and an unfound sentence "abc" give 10..13. With no text at
                // all, the range is empty.
                if (sentence.charStart >= 0 && sentence.charEnd > sentence.charStart) {
                    range.start = sentence.charStart;
                    range.end = sentence.charEnd;
                } else if (plainText != null && !plainText.isEmpty() && sentence.text != null && !sentence.text.isEmpty()) {
                    int idx = plainText.indexOf(sentence.text, cursor);
                    if (idx >= 0) { range.start = idx; range.end = idx + sentence.text.length(); }
                    else { range.start = cursor; range.end = Math.min(plainText.length(), cursor + sentence.text.length()); }
                    cursor = range.end;
                } else { range.start = 0; range.end = 0; }
                ranges.add(range);
            }

            if (audioCache == null) audioCache = new AudioCacheManager(getApplicationContext(), httpClient);
            // The list is rebuilt only when the counts differ, so cached paths survive reloading a
            // manifest with the same segment count; a rebuild sets every slot to "".
            if (localPathsRef.size() != segmentsRef.size()) {
                localPathsRef.clear();
                for (int i = 0; i < segmentsRef.size(); i++) localPathsRef.add("");
            }
            for (int i = 0; i < segmentsRef.size(); i++) {
                SegmentInfo seg = (SegmentInfo) segmentsRef.get(i);
                if (seg == null) continue;
                String current = i < localPathsRef.size() ? (String) localPathsRef.get(i) : "";
                if (current == null || current.isEmpty()) {
                    String cached = audioCache.getCachedPath(seg.audioUrl);
                    if (cached != null && !cached.isEmpty()) localPathsRef.set(i, cached);
                }
            }

            int segmentCount = segmentsRef.size();
            // Example: prefetchCount 3 with 2 segments prefetches both, and a prefetchCount of 0
            // still prefetches 1.
            int preloadCount = Math.min(Math.max(1, prefetchCount), segmentCount);
            for (int i = 0; i < preloadCount; i++) {
                SegmentInfo segment = (SegmentInfo) segmentsRef.get(i);
                if (segment == null) continue;
                String localPath = i < localPathsRef.size() ? (String) localPathsRef.get(i) : "";
                // Segments that already have a local file are skipped. A stored value that is
                // itself an http or https URL counts as not cached and is fetched again.
                if (localPath != null && !localPath.isEmpty()
                        && !localPath.startsWith("http://") && !localPath.startsWith("https://")) continue;
                new Thread(new PrefetchTask(this, segment.audioUrl, i, 0)).start();
            }

            sentenceCount = sentenceTexts.size();
            int mappedSegmentIndex = 0;
            currentSentence = pendingSentence;
            // Clamped into range: pendingSentence 50 with 20 sentences becomes 19, and a negative
            // value becomes 0.
            currentSentence = Math.max(0, Math.min(currentSentence, sentenceCount - 1));
            int segmentIndex = ((SentenceInfo) sentencesRef.get(currentSentence)).segmentIndex;
            // A segment index from the manifest that is out of range falls back to segment 0.
            if (segmentIndex >= 0 && segmentIndex < segmentsRef.size()) mappedSegmentIndex = segmentIndex;
            startSegmentIndex = mappedSegmentIndex;
            readingActive = true;
            runOnUiThread(new ActivityTask(this, 3));
            playSegmentAudio(startSegmentIndex, currentSentence);
        } catch (Exception e) {
            Toast.makeText(this, "处理配音清单失败", Toast.LENGTH_SHORT).show();
            resetPlayer(true);
        }
    }

    /**
     * Speaks sentenceTexts[currentSentence] and marks playback as running. Once the index is past
     * the last sentence, it hands off to onSentenceFinished. ttsService is used without a null
     * check, so it must be bound before this runs. The sentence is HTML-stripped once more; an
     * empty result or an engine that is not ready goes to the listener's onError instead of
     * speaking.
     */
    public final void playCurrentSentence() {
        if (!readingActive || sentenceTexts.isEmpty()) return;
        if (currentSentence >= sentenceTexts.size()) {
            onSentenceFinished();
            return;
        }
        String sentence = (String) sentenceTexts.get(currentSentence);
        int idx = currentSentence;
        int total = sentenceTexts.size();
        float vMax = Math.max(0.5f, Math.min(2.0f, maxSpeed));
        float vMin = Math.max(0.5f, Math.min(vMax, minSpeed));
        float effectiveSpeed = vMax;
        if (total > 1) {
            // Speed falls linearly from max to min across the article
            float progress = (float) idx / (float) (total - 1);
            // Speed falls linearly from max to min over the article and is rounded to one decimal.
            // Example: max 0.9, min 0.6, 11 sentences, sentence 5: progress 0.5, 0.75, rounded 0.8. A
            // single-sentence article plays at max.
            effectiveSpeed = Math.round((vMax - (vMax - vMin) * progress) * 10f) / 10f;
        }
        currentSpeed = effectiveSpeed;
        // The rate is stored on the service as well as set on the engine.
        ttsService.speechRate = effectiveSpeed;
        if (ttsService.tts != null)
            ttsService.tts.setSpeechRate(effectiveSpeed);

        updateProgressLabels();
        // Starts the foreground service on the first sentence, or returns it to the playing state
        // after a pause, before any speech is queued.
        startPlaybackService();

        if (ttsService.ready && ttsService.tts != null) {
            String plain = sentence == null ? "" : Html.fromHtml(sentence, Html.FROM_HTML_MODE_LEGACY).toString();
            if (plain.isEmpty()) {
                Log.e("TtsService", "Empty text after stripping HTML");
                TtsListener listener = ttsService.listener;
                if (listener != null) listener.onError("Article content is empty");
            } else {
                // QUEUE_FLUSH drops any utterance still speaking.
                ttsService.tts.speak(plain, TextToSpeech.QUEUE_FLUSH, null, "article_tts");
                TtsListener listener = ttsService.listener;
                if (listener != null) {
                    ((ArticleDetailActivity) ((ServiceConnectionHandler) listener.owner).target)
                            .runOnUiThread(new TtsEventTask(listener, 1));
                }
            }
        } else {
            Log.e("TtsService", "TTS not ready");
            TtsListener listener = ttsService.listener;
            if (listener != null) listener.onError("TTS engine not ready");
        }

        playing = true;
        updatePlayButtons();
        // After each sentence starts, background music is resumed, the body is re-rendered to move
        // the highlight, and the view scrolls to the sentence.
        playPreparedPlayers();
        renderArticleBody();
        scrollToCurrentSentence();
    }

    /**
     * Plays segment segmentIndex from the given sentence's offset within it. A cached local path
     * is used when there is one. An uncached remote source is downloaded by CacheDownloadTask on a
     * worker thread, and this method returns without preparing the player. An invalid index or an
     * empty URL resets the player with its data cleared.
     */
    public final void playSegmentAudio(int segmentIndex, int sentenceIdx) {
        if (!audioSegmentMode) return;
        if (segmentIndex < 0 || segmentIndex >= audioSegments.size()) {
            resetPlayer(true);
            return;
        }
        SegmentInfo segment = (SegmentInfo) audioSegments.get(segmentIndex);
        if (segment == null || segment.audioUrl.isEmpty()) {
            resetPlayer(true);
            return;
        }

        long startPositionMs = 0L;
        if (sentenceIdx >= 0 && sentenceIdx < sentences.size()) {
            SentenceInfo info = (SentenceInfo) sentences.get(sentenceIdx);
            if (info == null || info.segmentIndex != segmentIndex) {
                startPositionMs = 0L;
            } else {
                // The offset is the sentence start minus the segment start, never negative.
                // Example: a sentence at 12500 ms in a segment starting at 10000 ms seeks to 2500
                // ms. A sentence that belongs to another segment starts at 0.
                startPositionMs = Math.max(0L, info.startMs - segment.startMs);
            }
        }

        // Queued playback posts are cancelled before the player is reused, so a stale step cannot
        // act on the new segment.
        mainHandler.removeCallbacksAndMessages(playbackToken);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 0));
            mediaPlayer.setOnErrorListener(new MediaErrorListener(this, 0));
        }

        String source = segment.audioUrl;
        final ArrayList localPathsCache = localAudioPaths;
        if (segmentIndex < localPathsCache.size()) {
            String cached = (String) localPathsCache.get(segmentIndex);
            if (cached != null && !cached.isEmpty()) source = cached;
        }

        if (audioCache == null) audioCache = new AudioCacheManager(getApplicationContext(), httpClient);
        // A download happens only when the source is still remote and the cache slot exists and is
        // empty. If localAudioPaths is too short to have the slot, the remote URL is prepared and
        // streamed directly.
        if ((source.startsWith("http://") || source.startsWith("https://"))
                && localPathsCache.size() > segmentIndex
                && (localPathsCache.get(segmentIndex) == null || ((String) localPathsCache.get(segmentIndex)).isEmpty())) {
            String audioUrl = segment.audioUrl;
            int size = audioSegments.size();
            String progressMsg = "";
            // With more than one segment a position suffix is added, for example " (2/5)" for
            // index 1 of 5.
            if (size > 1) progressMsg = " (" + (segmentIndex + 1) + "/" + size + ")";
            int bytes = segment.totalSize;
            long totalBytes = bytes > 0 ? (long) bytes : 0L;
            // The download strategy reports progress through DownloadProgressUpdater on the UI
            // thread; streaming shows a short toast instead and passes it to the task.
            final boolean isDownload = "download".equals(downloadStrategy);
            final android.widget.Toast toast;
            if (isDownload) {
                toast = null;
                String progressText = "正在缓存配音音频" + progressMsg;
                runOnUiThread(new DownloadProgressUpdater(this, totalBytes, progressText));
            } else {
                toast = android.widget.Toast.makeText(this, "正在缓存配音音频" + progressMsg + "…", android.widget.Toast.LENGTH_SHORT);
                toast.show();
            }
            new Thread(new CacheDownloadTask(this, audioUrl, isDownload, totalBytes, toast, segmentIndex, startPositionMs, sentenceIdx)).start();
            return;
        }

        prepareAudioPlayer(segmentIndex, source, startPositionMs, sentenceIdx);
    }

    /**
     * Rebuilds the repeat choices as TextViews. The one whose minutes equal shortRepeatMinutes is
     * drawn with the accent background and the selected text colour.
     */
    public final void populateRepeatOptions(LinearLayout container) {
        if (container == null) return;
        container.removeAllViews();
        for (Object o : repeatOptions) {
            RepeatOption option = (RepeatOption) o;
            boolean isSelected = shortRepeatMinutes == option.minutes;
            TextView chip = new TextView(this);
            chip.setText(option.label);
            chip.setTextSize(14f);
            chip.setTextColor(getColor(isSelected ? R.color.text_selected : R.color.text_secondary));
            chip.setBackgroundColor(getColor(isSelected ? R.color.accent : R.color.card));
            chip.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, dpToPx(10), 0);
            chip.setLayoutParams(lp);
            chip.setOnClickListener(new SuggestionClickListener(this, option, container, 2));
            container.addView(chip);
        }
    }

    /**
     * An option without a server voice reports false at once, and a non-segmented server voice
     * reports true at once. A segmented voice first gets a non-empty strategy and the matching
     * prefetch count, then is prepared on a thread named after its id. The listener is wrapped in
     * VoicePrepareCallback.
     */
    public final void prepareVoice(VoiceOption option, DownloadListener listener) {
        VoicePrepareCallback safeListener = new VoicePrepareCallback(this, listener);
        VoiceInfo info = option.serverVoice;
        if (info == null) { safeListener.onResult(false); return; }
        if (!"segmented".equals(info.audioMode)) { safeListener.onResult(true); return; }
        downloadStrategy = downloadStrategy != null && !downloadStrategy.isEmpty()
                ? downloadStrategy : "stream";
        prefetchCount = "download".equals(downloadStrategy) ? 100 : 3;
        new Thread(new ErrorRunnable(this, info, safeListener, 1), "VoicePrepare-" + info.id).start();
    }

    /**
     * Only sets the selection listener; the adapter and initial selection are set in
     * setupSettingsDialog.
     */
    public final void setupVoiceSpinner(Spinner spinner, Button btnDownloadStrategy, TextView downloadStrategyHint, View speedLayout) {
        if (spinner == null) return;
        spinner.setOnItemSelectedListener(new SpinnerItemListener(this, spinner, btnDownloadStrategy, downloadStrategyHint, speedLayout));
    }

    /**
     * Replaces the body with one TextView per paragraph. Each paragraph is prefixed with two
     * full-width spaces, so offsets inside it are shifted by 2. Segment mode matches each
     * sentence's text inside the paragraph. Device TTS with ranges maps global character ranges
     * into the paragraph. Otherwise the paragraph is split again and its sentences are numbered
     * from its first sentence's index.
     */
    public final void renderParagraphs(String text) {
        bodyContainer.removeAllViews();
        if (text == null || text.isEmpty()) return;
        ArrayList paragraphRanges = new ArrayList();

        if (audioSegmentMode) {
            int totalLen = text.length();
            int paraStart = 0;
            // The loop runs up to and including totalLen, so the last line is read. start and end
            // keep the raw line offsets while the stored text is trimmed.
            while (paraStart <= totalLen) {
                int paraEnd = paraStart;
                while (paraEnd < totalLen) {
                    char c = text.charAt(paraEnd);
                    if (c == '\n') break;
                    paraEnd++;
                }
                String para = text.substring(paraStart, paraEnd).trim();
                if (!para.isEmpty()) {
                    ParagraphRange pr = new ParagraphRange();
                    pr.text = para; pr.start = paraStart; pr.end = paraEnd;
                    paragraphRanges.add(pr);
                }
                // Stops once the scan reaches the end of the text; otherwise it continues after
                // the newline.
                if (paraEnd == totalLen) break;
                paraStart = paraEnd + 1;
            }
            if (paragraphRanges.isEmpty() && !text.trim().isEmpty()) {
                ParagraphRange pr = new ParagraphRange();
                pr.text = text.trim(); pr.start = 0; pr.end = text.length();
                paragraphRanges.add(pr);
            }
        } else {
            int offset = 0;
            List paragraphs = splitParagraphs(text);
            for (String para : (List<String>) paragraphs) {
                if (para == null || para.trim().isEmpty()) continue;
                // Searching from offset gives a repeated paragraph the offsets of its later
                // occurrence; when it is not found, the previous end is used as its start.
                int start = text.indexOf(para, offset);
                if (start >= 0) offset = start;
                int end = Math.min(text.length(), offset + para.length());
                ParagraphRange pr = new ParagraphRange();
                pr.text = para; pr.start = offset; pr.end = end;
                paragraphRanges.add(pr);
                offset = end;
            }
            if (paragraphRanges.isEmpty() && !text.trim().isEmpty()) {
                ParagraphRange pr = new ParagraphRange();
                pr.text = text; pr.start = 0; pr.end = text.length();
                paragraphRanges.add(pr);
            }
        }

        // The line-spacing multiplier is (fontSize + 8) / fontSize. At 16 sp lines are 24/16 = 1.5
        // times the text size, and at 32 sp 1.25 times.
        int lineHeightPx = fontSize + 8;
        boolean hasActiveHighlight = readingActive && !sentenceTexts.isEmpty();
        boolean useSegmentHighlights = audioSegmentMode && !highlightRanges.isEmpty();

        for (int paraIdx = 0; paraIdx < paragraphRanges.size(); paraIdx++) {
            ParagraphRange pr = (ParagraphRange) paragraphRanges.get(paraIdx);
            if (pr == null || pr.text == null || pr.text.trim().isEmpty()) continue;

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // The two full-width spaces indent the first line; every span offset below adds 2 to
            // account for them.
            spannable.append("　　");
            spannable.append(pr.text);

            // Clickable sentences; the current one is highlighted
            if (useSegmentHighlights) {
                for (int hi = 0; hi < highlightRanges.size(); hi++) {
                    HighlightRange hr = (HighlightRange) highlightRanges.get(hi);
                    if (hr == null || hr.sentenceIndex < 0) continue;
                    String sentenceText = "";
                    if (hr.sentenceIndex < sentenceTexts.size()) {
                        String storedText = (String) sentenceTexts.get(hr.sentenceIndex);
                        sentenceText = storedText != null ? storedText : "";
                    }
                    if (sentenceText.isEmpty()) continue;
                    // Only the first occurrence of a sentence within this paragraph is used, and
                    // every range is tried against every paragraph.
                    int sIndex = pr.text.indexOf(sentenceText);
                    if (sIndex < 0) continue;
                    int start = sIndex + 2;
                    int end = start + sentenceText.length();
                    // A span that would fall outside the paragraph text is skipped rather than
                    // set.
                    if (start >= spannable.length() || end > spannable.length() || start >= end) continue;
                    spannable.setSpan(new HighlightSpan(this, hr.sentenceIndex, 0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (hr.sentenceIndex == currentSentence) {
                        int colorText = getColor(R.color.highlight_text);
                        int colorBg = getColor(R.color.highlight_bg);
                        spannable.setSpan(new ForegroundColorSpan(colorText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new BackgroundColorSpan(colorBg), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (hasActiveHighlight && !highlightRanges.isEmpty()) {
                for (Object ro : highlightRanges) {
                    HighlightRange hr = (HighlightRange) ro;
                    if (hr.end <= pr.start || hr.start >= pr.end) continue;
                    // A global range is clipped to the paragraph and moved to local offsets.
                    // Example: paragraph 100..200 and range 90..130 give 0..30, then 2..32 after
                    // the indent.
                    int start = Math.max(hr.start, pr.start) - pr.start + 2;
                    int end = Math.min(hr.end, pr.end) - pr.start + 2;
                    if (start < 0) start = 0;
                    if (end > spannable.length()) end = spannable.length();
                    if (start >= end) continue;
                    spannable.setSpan(new HighlightSpan(this, hr.sentenceIndex, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (hr.sentenceIndex == currentSentence) {
                        int colorText = getColor(R.color.highlight_text);
                        int colorBg = getColor(R.color.highlight_bg);
                        spannable.setSpan(new ForegroundColorSpan(colorText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new BackgroundColorSpan(colorBg), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (hasActiveHighlight) {
                // Without usable range offsets, the paragraph's first sentence index is taken from
                // the lowest overlapping range. Failing that, the paragraph's first split sentence
                // is matched against sentenceTexts, and later sentences are numbered one after
                // another from there.
                int startOffset = pr.start; int endOffset = pr.end;
                int firstSentenceIndex = -1;
                if (!highlightRanges.isEmpty()) {
                    HighlightRange best = null;
                    for (Object ro : highlightRanges) {
                        HighlightRange hr = (HighlightRange) ro;
                        if (hr.end <= startOffset || hr.start >= endOffset) continue;
                        if (best == null || hr.sentenceIndex < best.sentenceIndex) best = hr;
                    }
                    if (best != null) firstSentenceIndex = best.sentenceIndex;
                }
                if (firstSentenceIndex < 0 && !sentenceTexts.isEmpty()) {
                    ArrayList paraSentences = splitSentences(pr.text);
                    if (!paraSentences.isEmpty()) {
                        String first = (String) paraSentences.get(0);
                        for (int sIdx = 0; sIdx < sentenceTexts.size(); sIdx++) {
                            if (sentenceTexts.get(sIdx) != null && ((String) sentenceTexts.get(sIdx)).equals(first)) {
                                firstSentenceIndex = sIdx;
                                break;
                            }
                        }
                    }
                }
                ArrayList paraSentences = splitSentences(pr.text);
                for (int si = 0; si < paraSentences.size(); si++) {
                    int start = spannable.length();
                    spannable.append((CharSequence) paraSentences.get(si));
                    int end = spannable.length();
                    // When no first index was found, these sentences get neither a click span nor
                    // a highlight.
                    if (firstSentenceIndex < 0) continue;
                    int globalSIdx = firstSentenceIndex + si;
                    spannable.setSpan(new HighlightSpan(this, globalSIdx, 2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (globalSIdx == currentSentence) {
                        int colorText = getColor(R.color.highlight_text);
                        int colorBg = getColor(R.color.highlight_bg);
                        spannable.setSpan(new ForegroundColorSpan(colorText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new BackgroundColorSpan(colorBg), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            TextView tv = new TextView(this);
            tv.setText(spannable);
            tv.setTextSize(fontSize);
            tv.setLineSpacing(0, (float) lineHeightPx / (float) fontSize);
            tv.setTextColor(getColor(R.color.text_primary));
            tv.setId(View.generateViewId());
            tv.setTag(R.id.tag_para_range_start, pr.start);
            tv.setTag(R.id.tag_para_range_end, pr.end);
            // LinkMovementMethod routes taps on the text to its clickable spans; the transparent
            // highlight colour hides the selection tint shown while a span is pressed.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = paraIdx > 0 ? dpToPx(12) : 0;
            tv.setLayoutParams(lp);
            bodyContainer.addView(tv);
        }
    }

    /**
     * Clears the reading position and the sentence list and resets speed to maxSpeed. Segment
     * data, players and the playing flag are left as they are.
     */
    public final void resetPlaybackState() {
        readingActive = false;
        currentSpeed = maxSpeed;
        currentSentence = 0;
        sentenceCount = 0;
        sentenceTexts.clear();
    }

    public final void savePreferences() {
        // "ttsSpeed" still stores maxSpeed as the fallback that onCreate reads. apply() writes in
        // the background.
        SharedPreferences prefs = getSharedPreferences("BraviTraSettings", MODE_PRIVATE);
        prefs.edit()
                .putBoolean("shortArticleRepeatEnabled", shortRepeatEnabled)
                .putInt("shortArticleRepeatMinutes", shortRepeatMinutes)
                .putFloat("ttsSpeed", maxSpeed)
                .putFloat("ttsSpeedMin", minSpeed)
                .putFloat("ttsSpeedMax", maxSpeed)
                .putInt("timerMinutes", timerMinutes)
                .putInt("articleContentFontSize", fontSize)
                .putFloat("ttsVolume", ttsVolume)
                .putFloat("bgmVolume", bgmVolume)
                .putString("selectedVoiceKey", selectedVoiceKey)
                .putString("downloadStrategy", downloadStrategy)
                .putBoolean("autoApplyServerVoiceDownloadStrategy", autoApplyDownloadStrategy)
                .apply();
    }

    // ---- Auto-scroll ----

    public final void scrollToCurrentSentence() {
        // Example: the last touch 3000 ms ago is under 5000 ms, so no scroll happens.
        if (autoScrollDisabled || currentSentence < 0 || sentenceTexts.isEmpty()) return;
        if (System.currentTimeMillis() - lastInteractionTime < 5000L) return;
        // Posted to run later on the UI thread with the sentence index captured now, so a sentence
        // change in between does not alter the target.
        scrollView.post(new DeferredActionRunner(currentSentence, 0, this));
    }

    /**
     * Fills the settings sheet: the voice spinner with its saved selection, strategy button and
     * hint, speed range, two volume bars, background-music chips and timer chips. Each control
     * gets its initial value before its listener is attached.
     */
    public final void setupSettingsDialog(View view, OptionDialog dialog) {
        ((TextView) view.findViewById(R.id.tv_close)).setOnClickListener(new DialogCloseListener(dialog, 1));

        final Spinner spinner = view.findViewById(R.id.spinner_voice_select);
        final Button btnDownloadStrategy = view.findViewById(R.id.btn_voice_download_strategy);
        final TextView downloadStrategyHint = view.findViewById(R.id.tv_server_voice_download_hint);
        // Options are rebuilt here so the list reflects the current article and whether the TTS
        // service is bound.
        buildVoiceOptions();
        updateDownloadStrategyUi(btnDownloadStrategy, downloadStrategyHint);
        if (spinner != null) {
            List names = new ArrayList();
            for (Object vo : voiceOptions) names.add(((VoiceOption) vo).label);
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_voice_item, android.R.id.text1, names);
            adapter.setDropDownViewResource(R.layout.spinner_voice_dropdown_item);
            spinner.setAdapter(adapter);

            // Select saved voice
            int selectedIndex = 0;
            boolean found = false;
            if (!voiceOptions.isEmpty()) {
                String selected = selectedVoiceKey != null ? selectedVoiceKey.trim() : "";
                if (!selected.isEmpty()) {
                    // exact match
                    for (int i = 0; i < voiceOptions.size(); i++) {
                        VoiceOption v = (VoiceOption) voiceOptions.get(i);
                        if (selected.equals(v.key)) { selectedIndex = i; found = true; break; }
                    }
                    if (!found) {
                        // case-insensitive
                        for (int i = 0; i < voiceOptions.size(); i++) {
                            VoiceOption v = (VoiceOption) voiceOptions.get(i);
                            if (selected.equalsIgnoreCase(v.key)) { selectedIndex = i; found = true; break; }
                        }
                    }
                    if (!found && selected.startsWith("system:")) {
                        // map old-style system key like "system:zh-CN_..." to a language entry
                        String lang = selected.substring(7).replace('_', '-').toLowerCase(Locale.ROOT);
                        String langKey = lang.startsWith("zh") ? "zh" : (lang.startsWith("en") ? "en" : "other");
                        if (!"other".equals(langKey)) {
                            for (int i = 0; i < voiceOptions.size(); i++) {
                                VoiceOption option = (VoiceOption) voiceOptions.get(i);
                                if (option.server || option.systemVoice == null) continue;
                                if (langKey.equals(languageKeyOf(option.systemVoice))) { selectedVoiceKey = option.key; selectedIndex = i; found = true; savePreferences(); break; }
                            }
                        }
                    }
                }
                // Otherwise prefer a server voice, then a system voice matching the article language
                if (!found && !voiceOptions.isEmpty()) {
                    for (int i = 0; i < voiceOptions.size(); i++) {
                        if (((VoiceOption) voiceOptions.get(i)).server) { selectedIndex = i; found = true; break; }
                    }
                    if (!found) {
                        String prefer = (article != null && "en".equals(article.language)) ? "en" : "zh";
                        for (int i = 0; i < voiceOptions.size(); i++) {
                            VoiceOption v = (VoiceOption) voiceOptions.get(i);
                            if (!v.server) {
                                String loc = v.systemVoice != null && v.systemVoice.getLocale() != null ? v.systemVoice.getLocale().toString().replace('_','-') : "";
                                String lowerLocale = loc.toLowerCase(Locale.ROOT);
                                if (lowerLocale.startsWith(prefer)) { selectedIndex = i; found = true; break; }
                            }
                        }
                    }
                }
            }
            if (!found) selectedIndex = 0;
            if (selectedIndex < 0 || selectedIndex >= voiceOptions.size()) selectedIndex = 0;
            // The listener is removed before setSelection so the initial selection does not fire
            // it; SpinnerSelectTask is posted after that.
            spinner.setOnItemSelectedListener(null);
            spinner.setSelection(selectedIndex, false);
            spinner.post(new SpinnerSelectTask(this, spinner, selectedIndex, btnDownloadStrategy, downloadStrategyHint, view, 0));
        }

        btnDownloadStrategy.setOnClickListener(new ButtonClickListener(this, 0));

        updateSpeedSection(view);
        ((TextView) view.findViewById(R.id.tv_speed_help)).setOnClickListener(new ButtonClickListener(this, 1));

        RangeSlider speedRangeSlider = view.findViewById(R.id.rs_speed_range);
        TextView speedMinValue = view.findViewById(R.id.tv_speed_min_value);
        TextView speedMaxValue = view.findViewById(R.id.tv_speed_max_value);
        updateSpeedLabels(speedMinValue, speedMaxValue);
        speedRangeSlider.setValues(minSpeed, maxSpeed);
        SpeedRangeListener speedRangeListener = new SpeedRangeListener(this, speedMinValue, speedMaxValue);
        speedRangeSlider.changeListeners.add(speedRangeListener);

        SeekBar ttsVolumeSeek = view.findViewById(R.id.sb_tts_volume);
        ttsVolumeSeek.setMax(20);
        // Volume maps to 20 steps of 5 percent: 0.6 gives progress 12 and the label 60.
        ttsVolumeSeek.setProgress((int) (ttsVolume * 20f));
        TextView ttsVolumeValue = view.findViewById(R.id.tv_tts_volume_value);
        ttsVolumeValue.setText(getString(R.string.volume_percent, Math.round(ttsVolume * 100)));
        ttsVolumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, ttsVolumeValue, 0));

        SeekBar bgmVolumeSeek = view.findViewById(R.id.sb_bgm_volume);
        bgmVolumeSeek.setMax(20);
        bgmVolumeSeek.setProgress((int) (bgmVolume * 20f));
        TextView bgmVolumeValue = view.findViewById(R.id.tv_bgm_volume_value);
        bgmVolumeValue.setText(getString(R.string.volume_percent, Math.round(bgmVolume * 100)));
        bgmVolumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, bgmVolumeValue, 1));

        ChipGroup bgmContainer = view.findViewById(R.id.bgm_container);
        bgmContainer.removeAllViews();
        // With no tracks loaded yet, a loading label is shown in place of chips.
        if (bgmTracks.isEmpty()) {
            TextView loadingTv = new TextView(this);
            loadingTv.setText(R.string.loading);
            loadingTv.setTextSize(14f);
            loadingTv.setTextColor(getColor(R.color.text_secondary));
            bgmContainer.addView(loadingTv);
        } else {
            for (Object item : bgmTracks) {
                SoundItem track = (SoundItem) item;
                boolean selected = selectedBgmIds.contains(track.id);
                Chip chip = createOptionChip(track.name, selected);
                chip.setOnClickListener(new OptionChipClick(this, track, view, dialog, 0));
                bgmContainer.addView(chip);
            }
        }

        ChipGroup timerContainer = view.findViewById(R.id.timer_container);
        timerContainer.removeAllViews();
        for (Object item : timerOptions) {
            RepeatOption option = (RepeatOption) item;
            boolean selected = timerMinutes == option.minutes;
            Chip chip = createOptionChip(option.label, selected);
            chip.setOnClickListener(new OptionChipClick(this, option, view, dialog, 1));
            timerContainer.addView(chip);
        }
    }
    /**
     * Counts non-whitespace characters in 220-character units, rounded up; 500 characters give 3.
     * Empty text gives 0, and any other text gives at least 1.
     */
    public final int estimateRepeatCount() {
        String text = getArticlePlainText();
        if (text.isEmpty()) return 0;
        text = text.replaceAll("\\s+", "");
        if (text.isEmpty()) return 0;
        return Math.max(1, (int) Math.ceil(text.length() / 220.0));
    }

    // ---- TTS playback ----

    public final void startTtsPlayback(int startSentence) {
        // Starts reading from startSentence. Segmented server voices go through ensureVoiceReady.
        // Anything else uses device TTS: this needs a bound, ready service, leaves segment mode
        // while keeping segment data, sets the repeat window, splits the text again and rebuilds
        // highlight ranges before speaking.
        operationInProgress = true;
        String text = getArticlePlainText();
        if (text.isEmpty()) {
            Toast.makeText(this, "内容为空，无法朗读", Toast.LENGTH_SHORT).show();
            operationInProgress = false;
            return;
        }

        ensureServerVoiceSelected();
        if (isSegmentedVoiceSelected()) {
            if (voiceOptions == null || voiceOptions.isEmpty()) buildVoiceOptions();
            VoiceOption option = findSelectedVoice();
            if (option == null) {
                Toast.makeText(this, "音色不存在", Toast.LENGTH_SHORT).show();
                operationInProgress = false;
                return;
            }
            ensureVoiceReady(option, new VoiceReadyCallback(this, option));
        } else {
            resetPlayer(false);
            if (!ttsBound || ttsService == null) {
                Toast.makeText(this, "语音服务未就绪，请稍后重试", Toast.LENGTH_SHORT).show();
                operationInProgress = false;
            } else if (!ttsService.ready) {
                Toast.makeText(this, "语音引擎初始化中，请稍后重试", Toast.LENGTH_SHORT).show();
                operationInProgress = false;
            } else {
                float initialSpeed = maxSpeed;
                ttsService.speechRate = initialSpeed;
                if (ttsService.tts != null) ttsService.tts.setSpeechRate(initialSpeed);
                currentSpeed = maxSpeed;
                if (isRepeatDisabled()) {
                    timerEndTime = 0L;
                } else {
                    long now = System.currentTimeMillis();
                    // Example: 30 minutes sets the end to now plus 1,800,000 ms.
                    timerEndTime = now + (long) shortRepeatMinutes * 60L * 1000L;
                }
                resetPlaybackState();
                sentenceTexts = splitSentences(text);
                sentenceCount = sentenceTexts.size();
                // startSentence is not clamped here; an index at or past the end makes
                // playCurrentSentence go straight to onSentenceFinished.
                currentSentence = startSentence;
                readingActive = true;
                ArrayList basicHighlightRanges = highlightRanges;
                basicHighlightRanges.clear();
                basicHighlightRanges.addAll(mapHighlightRanges(text, sentenceTexts));
                updateProgressLabels();

                progressBarContainer.setVisibility(android.view.View.VISIBLE);
                renderArticleBody();

                playCurrentSentence();
                operationInProgress = false;
            }
        }
    }

    // ---- Playback service ----

    public final void startPlaybackService() {
        // When the service is already active, this only returns it to playing, posts the
        // notification again and takes the wake lock. Otherwise it marks it active and playing,
        // takes the wake lock and requests audio focus. It then activates the media session and
        // moves the service to the foreground, using the API 34 or API 29 helper where available.
        if (playbackService == null) return;
        if (playbackService.active) {
            if (!playbackService.playing) {
                playbackService.playing = true;
                playbackService.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                NotificationManager nm = playbackService.getSystemService(NotificationManager.class);
                if (nm != null) {
                    nm.notify(3001, playbackService.buildNotification(true));
                }
            }
            playbackService.acquireWakeLock();
        } else {
            playbackService.active = true;
            playbackService.playing = true;
            playbackService.acquireWakeLock();

            // AudioFocus
            AudioManager am = playbackService.audioManager;
            if (am != null) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                        CompatHelper.prepareAudioFocus();
                        // The focus request is kept on the service, so the same request object is
                        // available when focus is abandoned.
                        AudioFocusRequest request = playbackService.focusRequest = CompatHelper.newAudioFocusRequestBuilder().setAudioAttributes(attributes).build();
                        CompatHelper.requestAudioFocus(playbackService.audioManager, request);
                    } else {
                        int focusResult = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        // On the older path a refused focus request is only logged, and playback
                        // continues.
                        if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) Log.w("PlaybackService", "Audio focus request not granted");
                    }
                } catch (Exception e) {
                    Log.e("PlaybackService", "Failed to request audio focus", e);
                }
            }

            DownloadCallback session = playbackService.session;

            ((SessionWrapper) session.impl).mediaSession.setActive(true);

            Iterator iterator = ((ArrayList) session.callbacks).iterator();
            if (!iterator.hasNext()) {
                playbackService.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                Notification notification = playbackService.buildNotification(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceCompat.startForegroundApi34(playbackService, notification);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceCompat.startForegroundApi29(playbackService, notification);
                } else {
                    playbackService.startForeground(3001, notification);
                }
            } else {
                iterator.next();
                FailureLogger.unreachable();
            }
        }
    }

    // ---- Online Voice ----

    public final void playServerVoice(int startSentence) {
        // Plays server audio from startSentence. A paused segment session for the same voice
        // resumes at startSegmentIndex and currentSentence, ignoring startSentence. Otherwise the
        // voice id is resolved, falling back to the first voice, and only "segmented" and "single"
        // modes are accepted. The play step, a DispatchTask, runs at once, or after
        // ensureVoiceReady for a segmented voice that has an option.
        if (!isServerVoiceSelected()) return;

        // Quick path: if currently paused in segment mode with same voice, resume at the saved position
        if (audioSegmentMode && mediaPlayer != null && !playing && (pendingVoiceKey == null || pendingVoiceKey.isEmpty() || pendingVoiceKey.equals(selectedVoiceKey)) && !audioSegments.isEmpty()) {
            readingActive = true;
            playSegmentAudio(startSegmentIndex, currentSentence);
            return;
        }

        if (article == null || article.ttsAudios == null || article.ttsAudios.isEmpty()) {
            Toast.makeText(this, "该文章暂无配音", Toast.LENGTH_SHORT).show();
            return;
        }

        // Resolve the selected server voice, falling back to the first one
        VoiceInfo resolvedVoice = null;
        if (article != null && article.ttsAudios != null) {
            ensureServerVoiceSelected();
            int serverId = -1;
            // substring(7) drops "server:"; a key that is too short or not numeric leaves -1 and
            // leads to the first-voice fallback.
            try { serverId = Integer.parseInt((selectedVoiceKey == null ? "" : selectedVoiceKey).substring(7)); } catch (Exception ignored) {}
            boolean found = false;
            for (Object o : article.ttsAudios) { VoiceInfo candidate = (VoiceInfo) o; if (candidate.id == serverId) { resolvedVoice = candidate; found = true; break; } }
            if (!found && !article.ttsAudios.isEmpty()) {
                VoiceInfo first = (VoiceInfo) article.ttsAudios.get(0);
                if (first != null) {
                    resolvedVoice = first;
                    selectedVoiceKey = "server:" + first.id;
                    savePreferences();
                }
            }
        }
        VoiceInfo selectedVoice = resolvedVoice;
        if (selectedVoice == null) {
            Toast.makeText(this, "音色不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (voiceOptions == null || voiceOptions.isEmpty()) buildVoiceOptions();
        VoiceOption selectedVoiceOption = null;
        for (Object o : voiceOptions) {
            VoiceOption opt = (VoiceOption) o;
            // Matched by identity, so buildVoiceOptions must have been built from this same
            // article.ttsAudios list.
            if (opt.server && opt.serverVoice == selectedVoice) { selectedVoiceOption = opt; break; }
        }
        String mode = selectedVoice.audioMode != null ? selectedVoice.audioMode : "";
        if (!"segmented".equals(mode) && !"single".equals(mode)) {
            Toast.makeText(this, "该配音模式不支持播放", Toast.LENGTH_SHORT).show();
            return;
        }
        DispatchTask doPlay = new DispatchTask(this, mode, selectedVoice, startSentence);
        if ("segmented".equals(mode) && selectedVoiceOption != null) {
            ensureVoiceReady(selectedVoiceOption, new ResultDispatcher(this, selectedVoiceOption, doPlay));
        } else {
            doPlay.run();
        }
    }

    /**
     * Jumps device TTS to a sentence. The text is split only when no sentence list exists yet, and
     * the index is clamped, so 12 with 8 sentences becomes 7. Unlike startTtsPlayback, it does not
     * change the repeat window or the highlight ranges.
     */
    public final void restartTtsAt(int sentenceIndex) {
        if (!ttsBound || ttsService == null || !ttsService.ready) {
            Toast.makeText(this, "语音服务未就绪", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = getArticlePlainText();
        if (text.isEmpty()) return;
        if (sentenceTexts == null || sentenceTexts.isEmpty()) {
            sentenceTexts = splitSentences(text);
            sentenceCount = sentenceTexts.size();
        }
        currentSentence = Math.max(0, Math.min(sentenceIndex, sentenceTexts.size() - 1));
        readingActive = true;
        updateProgressLabels();
        progressBarContainer.setVisibility(android.view.View.VISIBLE);
        playCurrentSentence();
    }

    // ---- Stop helpers ----

    public final void stopMediaPlayers() {
        // Stops and then releases each background player, catching errors separately so a failed
        // stop still leads to release. The list is cleared, so the next playPreparedPlayers loads
        // the tracks again.
        for (Object pObj : activePlayers) {
            MediaPlayer p = (MediaPlayer) pObj;
            try { p.stop(); } catch (Exception ignored) {}
            try { p.release(); } catch (Exception ignored) {}
        }
        activePlayers.clear();
    }

    /**
     * Full stop: the service, background music, the segment player with its data in segment mode,
     * and the TTS engine, followed by the flags, the repeat window and the position. The progress
     * bar is hidden and the operation guard is cleared.
     */
    public final void stopAllPlayback() {
        stopPlaybackService();
        stopMediaPlayers();
        if (audioSegmentMode) resetPlayer(true);
        if (ttsService != null && ttsService.tts != null) ttsService.tts.stop();
        playing = false;
        updatePlayButtons();
        timerEndTime = 0L;
        retryingAfterTimer = false;
        resetPlaybackState();
        progressBarContainer.setVisibility(android.view.View.GONE);
        operationInProgress = false;
    }

    /**
     * Reverses startPlaybackService: not active, not playing, wake lock released, focus abandoned,
     * state STOPPED and session inactive, then foreground is left. A missing or already inactive
     * service makes this return at once.
     */
    public final void stopPlaybackService() {
        if (playbackService == null || !playbackService.active) return;
        playbackService.active = false;
        playbackService.playing = false;
        if (playbackService.wakeLock != null && playbackService.wakeLock.isHeld()) playbackService.wakeLock.release();
        playbackService.abandonAudioFocus();
        playbackService.updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        if (playbackService.session != null) {
            ((SessionWrapper) playbackService.session.impl).mediaSession.setActive(false);
            Iterator iterator = ((ArrayList) playbackService.session.callbacks).iterator();
            if (iterator.hasNext()) {
                iterator.next();
                FailureLogger.unreachable();
                return;
            }
        }
        // The notification is removed along with foreground state.
        playbackService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    /**
     * The order matters: layout and view lookups come first, then listeners, then preferences,
     * since updateFontButtons needs the views. The article fetch, the service bindings and the
     * screen receiver follow, and the first-time hint is posted last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        repeatOptions.add(new RepeatOption(15, getString(R.string.repeat_15min)));
        repeatOptions.add(new RepeatOption(30, getString(R.string.repeat_30min)));
        repeatOptions.add(new RepeatOption(60, getString(R.string.repeat_60min)));
        timerOptions.add(new RepeatOption(0, getString(R.string.timer_indefinite)));
        timerOptions.add(new RepeatOption(1, getString(R.string.timer_1min)));
        timerOptions.add(new RepeatOption(15, getString(R.string.timer_15min)));
        timerOptions.add(new RepeatOption(30, getString(R.string.timer_30min)));
        timerOptions.add(new RepeatOption(45, getString(R.string.timer_45min)));
        timerOptions.add(new RepeatOption(60, getString(R.string.timer_60min)));

        articleFetcher = new LivechatApiClient();

        android.content.Intent intent = getIntent();
        // A missing id extra gives 0, which is still used in the fetch path.
        articleId = intent.getIntExtra("id", 0);
        articleTitle = intent.getStringExtra("title");
        defaultSubtitle = intent.getStringExtra("description");
        coverUrl = intent.getStringExtra("imageUrl");

        backView = findViewById(R.id.tv_back);
        toolbarTitleView = findViewById(R.id.tv_title);
        settingsView = findViewById(R.id.tv_settings);
        bodyContainer = findViewById(R.id.article_body_container);
        titleView = findViewById(R.id.tv_article_title);
        progressView = findViewById(R.id.tv_progress);
        speedView = findViewById(R.id.tv_speed);
        playPauseView = findViewById(R.id.btn_play_pause);
        stopView = findViewById(R.id.btn_stop);
        fontSmallView = findViewById(R.id.btn_font_small);
        fontLargeView = findViewById(R.id.btn_font_large);
        coverCard = findViewById(R.id.card_article_cover);
        coverImage = findViewById(R.id.iv_article_cover);
        scrollView = findViewById(R.id.scroll_view);
        controlBar = findViewById(R.id.control_bar);
        progressBarContainer = findViewById(R.id.progress_bar_container);
        floatingControlBar = findViewById(R.id.floating_control_bar);
        floatingPlayPauseView = findViewById(R.id.fbtn_play_pause);
        floatingStopView = findViewById(R.id.fbtn_stop);
        floatingSettingsView = findViewById(R.id.fbtn_settings);
        floatingFontSmallView = findViewById(R.id.fbtn_font_small);
        floatingFontLargeView = findViewById(R.id.fbtn_font_large);

        toolbarTitleView.setText(articleTitle != null ? articleTitle : "");

        loadCover(coverUrl);

        // Toolbar
        backView.setOnClickListener(new ButtonClickListener(this, 2));
        settingsView.setOnClickListener(new ButtonClickListener(this, 3));

        // Floating bar
        floatingSettingsView.setOnClickListener(new ButtonClickListener(this, 4));

        // Controls
        ButtonClickListener onPlayPauseClick = new ButtonClickListener(this, 5);
        playPauseView.setOnClickListener(onPlayPauseClick);
        floatingPlayPauseView.setOnClickListener(onPlayPauseClick);

        ButtonClickListener onStopClick = new ButtonClickListener(this, 6);
        stopView.setOnClickListener(onStopClick);
        floatingStopView.setOnClickListener(onStopClick);

        ButtonClickListener onFontSmallClick = new ButtonClickListener(this, 7);
        fontSmallView.setOnClickListener(onFontSmallClick);
        floatingFontSmallView.setOnClickListener(onFontSmallClick);

        ButtonClickListener onFontLargeClick = new ButtonClickListener(this, 8);
        fontLargeView.setOnClickListener(onFontLargeClick);
        floatingFontLargeView.setOnClickListener(onFontLargeClick);

        // Scroll
        scrollView.setOnTouchListener(new ScrollTouchListener(0, this));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this, 0));

        // ---- Load preferences ----
        android.content.SharedPreferences prefs = getSharedPreferences("BraviTraSettings", MODE_PRIVATE);
        shortRepeatEnabled = prefs.getBoolean("shortArticleRepeatEnabled", false);
        shortRepeatMinutes = prefs.getInt("shortArticleRepeatMinutes", 30);
        // "ttsSpeed" is the older single-speed key; it only supplies the default for ttsSpeedMax.
        float savedSpeed = prefs.getFloat("ttsSpeed", 0.9f);
        minSpeed = prefs.getFloat("ttsSpeedMin", 0.6f);
        maxSpeed = prefs.getFloat("ttsSpeedMax", savedSpeed);
        if (minSpeed > maxSpeed) minSpeed = maxSpeed;
        timerMinutes = prefs.getInt("timerMinutes", 30);
        fontSize = prefs.getInt("articleContentFontSize", 16);
        ttsVolume = prefs.getFloat("ttsVolume", 0.6f);
        bgmVolume = prefs.getFloat("bgmVolume", 0.4f);
        selectedVoiceKey = prefs.getString("selectedVoiceKey", "");
        // Normalize any legacy saved keys (e.g. raw system voice ids without the "system:" prefix)
        if (selectedVoiceKey != null && !selectedVoiceKey.isEmpty()
                && !selectedVoiceKey.startsWith("system:")
                && !selectedVoiceKey.startsWith("server:")) {
            selectedVoiceKey = "system:" + selectedVoiceKey;
        }
        currentSpeed = maxSpeed;
        downloadStrategy = prefs.getString("downloadStrategy", "stream");
        autoApplyDownloadStrategy = prefs.getBoolean("autoApplyServerVoiceDownloadStrategy", false);
        // prefetchCount follows the stored strategy with the same 100 or 3 rule used in
        // prepareVoice.
        prefetchCount = "download".equals(downloadStrategy) ? 100 : 3;
        updateFontButtons();

        if (audioCache == null) audioCache = new AudioCacheManager(getApplicationContext(), httpClient);
        articleFetcher.fetchWithCache(
            "https://www.sleepreader.example/api/zen_sleep/articles/" + articleId,
            new JsonResponseParser(3),
            new PlaybackController(this, 0)
        );

        // Bind TTS service
        android.content.Intent ttsIntent = new android.content.Intent(this, TtsService.class);
        // The TTS service is both bound and started. PlaybackService is only bound here and is
        // moved to the foreground later by startPlaybackService.
        bindService(ttsIntent, ttsConnection, BIND_AUTO_CREATE);
        startService(ttsIntent);

        // Bind PlaybackService
        android.content.Intent playbackIntent = new android.content.Intent(this, PlaybackService.class);
        bindService(playbackIntent, playbackConnection, BIND_AUTO_CREATE);

        // Register a receiver for screen off/on
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new SystemEventReceiver(1, this);
        // Android 13 and later register with an explicit not-exported flag, Android 8 to 12 use
        // the API 26 helper, and older versions register with a receiver permission.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PlatformApiCompat.registerNotExportedReceiver(this, screenReceiver, filter);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityErrorHandler.registerReceiverApi26(this, screenReceiver, filter);
        } else {
            registerReceiver(screenReceiver, filter, ReceiverCompat.receiverPermission(this), null);
        }
        SharedPreferences onboardingPrefs = getSharedPreferences("bravitra_onboarding", MODE_PRIVATE);
        // The flag is saved before the hint is posted, so the hint is shown on the first opening
        // only.
        if (onboardingPrefs.getBoolean("article_detail_hint_shown", false)) return;
        onboardingPrefs.edit().putBoolean("article_detail_hint_shown", true).apply();
        playPauseView.post(new ActivityTask(this, 0));
    }

    /**
     * Unregisters the screen receiver, stops all playback, releases the segment player and unbinds
     * whichever services were bound. The bound flags decide unbinding, so unbindService is only
     * called for a connection this activity bound.
     */
    @Override
    public final void onDestroy() {
        runOnUiThread(new ActivityTask(this, 2));
        // Unregister dynamic screen receiver
        if (screenReceiver != null) {
            // Any exception from unregistering is ignored, and the field is cleared either way.
            try { unregisterReceiver(screenReceiver); } catch (Exception ignored) {}
            screenReceiver = null;
        }
        super.onDestroy();
        stopAllPlayback();
        resetPlayer(true);
        stopPlaybackService();
        stopMediaPlayers();
        if (mediaPlayer != null) {
            try { mediaPlayer.release(); } catch (Exception ignored) {}
            mediaPlayer = null;
        }
        if (ttsBound) {
            unbindService(ttsConnection);
            ttsBound = false;
        }
        if (playbackBound) {
            unbindService(playbackConnection);
            playbackBound = false;
        }
    }

    /**
     * Stops and resets the segment player and leaves segment mode. With clearData it also drops
     * segments, sentences and sentence texts and stops the service. localAudioPaths and
     * highlightRanges are kept in both cases.
     */
    public final void resetPlayer(boolean clearData) {
        stopMediaPlayer();
        audioSegmentMode = false;
        pendingVoiceKey = "";
        if (clearData) {
            audioSegments.clear();
            sentences.clear();
            sentenceTexts.clear();
            stopPlaybackService();
        }
        playing = false;
        updatePlayButtons();
    }

    /**
     * Cancels queued playback posts first, then stops and resets the player so it can take a new
     * data source in prepareAudioPlayer; the instance itself is kept.
     */
    public final void stopMediaPlayer() {
        mainHandler.removeCallbacksAndMessages(playbackToken);
        if (mediaPlayer != null) {
            try { mediaPlayer.stop(); } catch (Exception ignored) {}
            try { mediaPlayer.reset(); } catch (Exception ignored) {}
        }
    }

    /**
     * While playing with repeat enabled, the window restarts from now. When repeat is enabled for
     * a short article but either not playing or with zero minutes, the existing end time is kept;
     * otherwise it is cleared.
     */
    public final void updateTimerEndTime() {
        if (playing && !isRepeatDisabled()) {
            long now = System.currentTimeMillis();
            timerEndTime = now + (long) shortRepeatMinutes * 60L * 1000L;
        } else if (shortRepeatEnabled && isShortArticle()) {
            // keep existing timerEndTime
        } else {
            timerEndTime = 0L;
        }
    }

    /** Header text colours: the base one, and a light one for text over an overlay. */
    public final int baseStyle() {
        return getColor(R.color.text_primary);
    }

    /**
     * Used with applyStyle, which only changes the article title's text colour.
     */
    public final int overlayStyle() {
        return getColor(R.color.text_selected);
    }

    public final void applyStyle(int textColor) {
        titleView.setTextColor(textColor);
    }

    /** The header shows the loaded article's own cover. */
    public final void refreshHeader() {
        // The article must be loaded before this is called, because its imageUrl is read without a
        // null check.
        loadCover(article.imageUrl);
    }

    /**
     * The subtitle view is looked up on each call rather than held in a field.
     */
    public final void showSubtitle(String subtitle) {
        ((TextView) findViewById(R.id.tv_article_subtitle)).setText(subtitle);
    }

    /**
     * A blank URL hides the cover card, cancels any pending load into the image view and clears
     * its drawable. A non-blank URL shows the card and loads the image into it.
     */
    public final void loadCover(String url) {
        boolean hasCover = url != null && !url.trim().isEmpty();
        coverCard.setVisibility(hasCover ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!hasCover) {
            ImageLoader loader = ImageLoader.get();
            if (coverImage != null) {
                loader.cancelRequest(coverImage);
                coverImage.setImageDrawable(null);
            } else {
                FailureLogger.invalidArgument("view cannot be null.");
            }
            return;
        }
        coverImage.setVisibility(android.view.View.VISIBLE);
        ImageLoader.get().load(url).into(coverImage);
    }

    /**
     * Acts only on "system:" keys that have a name after the prefix. The name is resolved through
     * the service's findVoice before being applied, and failures are logged rather than thrown.
     */
    public final void applySavedVoiceToTts() {
        if (ttsService == null || !ttsBound) return;

        String key = selectedVoiceKey;
        if (key == null || !key.startsWith("system:")) return;

        String voiceId = key.substring(7);
        if (voiceId.isEmpty()) return;

        try {
            String target = ttsService.findVoice(voiceId);
            if (target != null && !target.isEmpty() && !ttsService.setVoiceByName(target)) {
                Log.w("ArticleDetailActivity", "applySavedVoiceToTtsService: setVoice(" + target + ") failed");
            }
        } catch (Throwable e) {
            Log.e("ArticleDetailActivity", "applySavedVoiceToTtsService failed", e);
        }
    }

    public final void updateFontButtons() {
        // Font size stays within 12..32
        boolean canDecrease = fontSize > 12;
        boolean canIncrease = fontSize < 32;
        fontSmallView.setEnabled(canDecrease);
        fontSmallView.setAlpha(canDecrease ? 1f : 0.6f);
        floatingFontSmallView.setEnabled(canDecrease);
        floatingFontSmallView.setAlpha(canDecrease ? 1f : 0.6f);
        fontLargeView.setEnabled(canIncrease);
        fontLargeView.setAlpha(canIncrease ? 1f : 0.6f);
        floatingFontLargeView.setEnabled(canIncrease);
        floatingFontLargeView.setAlpha(canIncrease ? 1f : 0.6f);
    }

    /**
     * Shows the pause symbol while playing and the play symbol otherwise; both stop buttons are
     * enabled only while playing and are dimmed to 60 percent otherwise.
     */
    public final void updatePlayButtons() {
        String label = playing ? "\u23f8" : "\u25b6";
        playPauseView.setText(label);
        floatingPlayPauseView.setText(label);
        stopView.setEnabled(playing);
        stopView.setAlpha(playing ? 1f : 0.6f);
        floatingStopView.setEnabled(playing);
        floatingStopView.setAlpha(playing ? 1f : 0.6f);
    }

    /**
     * Rebuilds voiceOptions in place. Each server voice gets a "server:<id>" entry, followed by at
     * most one device voice per language key from the bound engine, filtered to the article
     * language (English for "en", Chinese otherwise). If nothing qualifies, a single
     * "system:__default__" entry is added, so the list is never empty afterwards.
     */
    public final void buildVoiceOptions() {
        boolean isEnglish;

        ArrayList options = voiceOptions;
        options.clear();
        isEnglish = article != null && "en".equals(article.language);

        // Add server voices
        if (article != null && article.ttsAudios != null && !article.ttsAudios.isEmpty()) {
            for (Object vo : article.ttsAudios) {
                VoiceInfo info = (VoiceInfo) vo;
                if (info == null) continue;
                String label = (info.name != null && !info.name.isEmpty()) ? info.name : "服务端配音";
                label += "(在线语音)";
                String key = "server:" + info.id;
                options.add(new VoiceOption(key, label, true, info, null));
            }
        }

        // ---- Local system voices ----
        if (ttsService != null && ttsBound) {
            // The engine's voice set is copied into a list so it can be indexed.
            ArrayList rawVoices = !ttsBound ? new ArrayList()
                    : (ttsService.tts == null ? new ArrayList() : new ArrayList(ttsService.tts.getVoices()));

            ArrayList filteredVoices = new ArrayList();
            boolean englishArticle = article != null && "en".equals(article.language);

            int total = rawVoices.size();
            for (int vi = 0; vi < total; vi++) {
                Voice v = (Voice) rawVoices.get(vi);
                if (v == null) continue;
                String voiceLocale = v.getLocale() == null ? "" : v.getLocale().toString();
                // Filtering uses locale string prefixes, so a locale such as "zh_TW" passes the
                // Chinese filter as well.
                if (englishArticle) {
                    if (!voiceLocale.startsWith("en") && !voiceLocale.equals("EN") && !voiceLocale.equals("en"))
                        continue;
                } else {
                    if (!voiceLocale.startsWith("zh") && !voiceLocale.startsWith("zh_CN")
                            && !voiceLocale.equals("CN") && !voiceLocale.equals("zh") && !voiceLocale.equals("zh-CN"))
                        continue;
                }
                filteredVoices.add(v);
            }

            if (!filteredVoices.isEmpty()) {
                ArrayList availableVoices = new ArrayList();
                ArrayList sortedVoices = availableVoices;
                if (!filteredVoices.isEmpty()) {
                    // Keep one voice per language key, picking the best candidate
                    LinkedHashMap voiceByLanguage = new LinkedHashMap();
                    ArrayList otherLanguages = new ArrayList();
                    int fvTotal = filteredVoices.size();
                    for (int fvi = 0; fvi < fvTotal; fvi++) {
                        Voice v = (Voice) filteredVoices.get(fvi);
                        if (v == null) continue;
                        String langKey = languageKeyOf(v);
                        Voice existing = (Voice) voiceByLanguage.get(langKey);
                        if (existing == null) {
                            voiceByLanguage.put(langKey, v);
                            if (!"zh".equals(langKey) && !"en".equals(langKey)) otherLanguages.add(langKey);
                        } else {
                            // When two voices share a language key, the higher score of quality
                            // times 10 minus latency wins. Example: quality 400 with latency 200
                            // scores 3800 and beats quality 300 with latency 100 at 2900. On a
                            // tie, the voice that needs no network wins. Next, a name containing
                            // "default" or equal to a bare "zh" or "en" wins. Last, a standard
                            // locale wins (Hans or zh-CN, or US for English articles). The
                            // existing voice is kept on a full tie.
                            int scoreNew = 0, scoreExisting = 0;

                            try {
                                scoreExisting = existing.getQuality() * 10 - existing.getLatency();
                            } catch (Throwable ignored) {
                            }

                            try {
                                scoreNew = v.getQuality() * 10 - v.getLatency();
                            } catch (Throwable ignored) {
                            }

                            Voice chosen = v;
                            if (scoreExisting != scoreNew) {
                                if (scoreExisting > scoreNew) chosen = existing;
                            } else {
                                boolean exReqNet = false, newReqNet = false;

                                try {
                                    exReqNet = existing.isNetworkConnectionRequired();
                                } catch (Throwable ignored) {
                                }

                                try {
                                    newReqNet = v.isNetworkConnectionRequired();
                                } catch (Throwable ignored) {
                                }

                                if (exReqNet == newReqNet) {
                                    String existingKey = languageKeyOf(existing);
                                    // For language keys other than zh and en, the first voice seen
                                    // is kept once score and network needs are equal.
                                    if (!"zh".equals(existingKey) && !"en".equals(existingKey)) {
                                        chosen = existing;
                                    } else {
                                        String exName = existing.getName() == null ? "" : existing.getName();
                                        String newName = v.getName() == null ? "" : v.getName();
                                        boolean exDef = exName.contains("default") || exName.equalsIgnoreCase("zh") || exName.equalsIgnoreCase("en");
                                        boolean newDef = newName.contains("default") || newName.equalsIgnoreCase("zh") || newName.equalsIgnoreCase("en");
                                        if (exDef != newDef) {
                                            if (exDef) chosen = existing;
                                        } else {
                                            String exLoc = existing.getLocale() == null ? "" : existing.getLocale().toString().replace('_', '-');
                                            String newLoc = v.getLocale() == null ? "" : v.getLocale().toString().replace('_', '-');
                                            int exStd, newStd;
                                            if ("zh".equals(existingKey)) {
                                                exStd = exLoc.toLowerCase(Locale.ROOT).contains("hans") || exLoc.toLowerCase(Locale.ROOT).startsWith("zh-cn") || exLoc.equalsIgnoreCase("zh") ? 1 : 0;
                                                newStd = newLoc.toLowerCase(Locale.ROOT).contains("hans") || newLoc.toLowerCase(Locale.ROOT).startsWith("zh-cn") || newLoc.equalsIgnoreCase("zh") ? 1 : 0;
                                                if (exStd == newStd || exStd != 0) chosen = existing;
                                            } else {
                                                exStd = exLoc.toLowerCase(Locale.ROOT).contains("us") || exLoc.toLowerCase(Locale.ROOT).startsWith("en-us") ? 1 : 0;
                                                newStd = newLoc.toLowerCase(Locale.ROOT).contains("us") || newLoc.toLowerCase(Locale.ROOT).startsWith("en-us") ? 1 : 0;
                                                if (exStd == newStd || !isEnglish || exStd != 0) chosen = existing;
                                            }
                                        }
                                    }
                                } else if (!exReqNet) {
                                    chosen = existing;
                                }
                            }
                            voiceByLanguage.put(langKey, chosen);
                        }
                    }

                    // Final order: Chinese first, then English, then other languages in the order
                    // they were first seen.
                    if (voiceByLanguage.containsKey("zh"))
                        availableVoices.add((Voice) voiceByLanguage.get("zh"));
                    if (voiceByLanguage.containsKey("en"))
                        availableVoices.add((Voice) voiceByLanguage.get("en"));
                    int olTotal = otherLanguages.size();
                    for (int oli = 0; oli < olTotal; oli++) {
                        String lang = (String) otherLanguages.get(oli);
                        Voice v = (Voice) voiceByLanguage.get(lang);
                        if (v != null) availableVoices.add(v);
                    }
                }

                // Build voice options from available list
                int svTotal = sortedVoices.size();
                for (int svi = 0; svi < svTotal; svi++) {
                    Voice v = (Voice) sortedVoices.get(svi);
                    String localeText = v.getLocale() == null ? "" : v.getLocale().toString().replace('_', '-');
                    String displayName = (v.getName() != null && !v.getName().isEmpty()) ? v.getName() : "系统音色";
                    String langKey = languageKeyOf(v);
                    String label;
                    // Chinese and English voices get fixed labels, and other languages show the
                    // voice name and locale. The key uses the engine's voice name, which
                    // setupSettingsDialog and applySavedVoiceToTts match against.
                    if ("zh".equals(langKey)) {
                        label = "本机TTS音色（中文）";
                    } else if ("en".equals(langKey)) {
                        label = "本机TTS音色（English）";
                    } else {
                        label = displayName + " · " + localeText;
                    }
                    String key = "system:" + v.getName();
                    options.add(new VoiceOption(key, label, false, null, v));
                }
            }
        }

        if (options.isEmpty())
            options.add(new VoiceOption("system:__default__", "系统默认", false, null, null));
    }

    /**
     * Shows a 1-based position, or 0 when not reading. Example: currentSentence 4 with
     * sentenceCount 10 passes 5 and 10 to the format string.
     */
    public final void updateProgressLabels() {
        int current = readingActive ? currentSentence + 1 : 0;
        progressView.setText(getString(R.string.progress_format, current, sentenceCount));
        speedView.setText(getString(R.string.speed_format, currentSpeed));
    }

    /**
     * Reached from playCurrentSentence once the index passes the last sentence. Playback is ended
     * and the position reset. If the repeat window is still open, reading restarts from sentence 0
     * with retryingAfterTimer set, so a nested call returns at once. Otherwise the window is
     * cleared and the service and background music are stopped.
     */
    public final void onSentenceFinished() {
        if (retryingAfterTimer) return;

        playing = false;
        updatePlayButtons();
        resetPlaybackState();

        // Restart from the beginning while the short-article repeat time has not run out
        boolean canRepeat = !isRepeatDisabled() && timerEndTime > System.currentTimeMillis();
        if (canRepeat) {
            retryingAfterTimer = true;
            operationInProgress = true;
            startTtsPlayback(0);
            operationInProgress = false;
            retryingAfterTimer = false;
        } else {
            timerEndTime = 0L;
            operationInProgress = false;

            stopPlaybackService();
            stopMediaPlayers();
        }
    }

    /**
     * The active choice, off or on depending on shortRepeatEnabled, is drawn with the accent
     * background and selected text colour, and the other with the card background.
     */
    public final void updateRepeatButtons(Button btnClose, Button btnOpen) {
        btnClose.setTextColor(getColor(!shortRepeatEnabled ? R.color.text_selected : R.color.text_secondary));
        btnClose.setBackgroundColor(getColor(!shortRepeatEnabled ? R.color.accent : R.color.card));
        btnOpen.setTextColor(getColor(shortRepeatEnabled ? R.color.text_selected : R.color.text_secondary));
        btnOpen.setBackgroundColor(getColor(shortRepeatEnabled ? R.color.accent : R.color.card));
    }

    /**
     * Reports ready at once when this option's audio is already the loaded set; otherwise
     * preparation runs through ErrorRunnable on a new worker thread.
     */
    public final void ensureVoiceReady(VoiceOption option, DownloadListener listener) {
        if (pendingVoiceKey != null && pendingVoiceKey.equals(option.key) && !localAudioPaths.isEmpty()) {
            listener.onResult(true);
        } else {
            new Thread(new ErrorRunnable(this, option, listener, 0)).start();
        }
    }

    /**
     * Returns early while auto-scroll is disabled or before the article has loaded; otherwise it
     * renders the block-formatted text.
     */
    public final void renderArticleBody() {
        if (autoScrollDisabled) return;
        if (article == null) return;
        String text = getArticlePlainText();
        renderParagraphs(text);
    }

    /**
     * Builds a non-checkable chip whose colours show selection: the accent background and selected
     * text colour when chosen, card colours otherwise. Corners are 16 dp, there is no stroke, and
     * the minimum touch-target padding is turned off.
     */
    public final Chip createOptionChip(String label, boolean selected) {
        Chip chip = new Chip(this, null);
        chip.setText(label);
        chip.setTextSize(14f);
        chip.setCheckable(false);
        chip.setClickable(true);
        chip.setEnsureMinTouchTargetSize(false);
        ShapeBuilder shapeModel = chip.getShapeAppearanceModel()
                .toBuilder();
        shapeModel.setCornerSize(dpToPx(16));
        chip.setShapeAppearanceModel(shapeModel.build());
        chip.setChipStrokeWidth(0f);
        chip.setTextColor(getColor(selected ? R.color.text_selected : R.color.text_secondary));
        chip.setChipBackgroundColor(ColorStateList.valueOf(getColor(selected ? R.color.accent : R.color.card)));
        chip.setPadding(dpToPx(6), dpToPx(2), dpToPx(6), dpToPx(2));
        return chip;
    }

    /**
     * Formats with one decimal in the default locale, so 0.6 shows as "0.6x".
     */
    public final void updateSpeedLabels(TextView minLabel, TextView maxLabel) {
        minLabel.setText(String.format(Locale.getDefault(), "%.1fx", minSpeed));
        maxLabel.setText(String.format(Locale.getDefault(), "%.1fx", maxSpeed));
    }

    /**
     * Resets the player and loads path asynchronously; PreparedListener receives the seek offset,
     * segment and sentence. mediaPlayer must already exist, as created in playSegmentAudio. A
     * failure while setting up shows a toast and resets with data cleared.
     */
    public final void prepareAudioPlayer(final int segmentIndex, String path, final long startPositionMs, final int sentenceIdx) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new PreparedListener(this, startPositionMs, segmentIndex, sentenceIdx));
            mediaPlayer.prepareAsync();
        } catch (Exception error) {
            Toast.makeText(this, "配音加载失败", Toast.LENGTH_SHORT).show();
            resetPlayer(true);
        }
    }

    /**
     * The speed range is used only by playCurrentSentence for device TTS, so the section is hidden
     * for server voices and shown and enabled otherwise.
     */
    public final void updateSpeedSection(View root) {
        if (root == null) return;
        View speedSection = root.findViewById(R.id.layout_speed_section);
        if (speedSection == null) return;
        if (isServerVoiceSelected()) { speedSection.setVisibility(android.view.View.GONE); return; }
        speedSection.setVisibility(android.view.View.VISIBLE);
        RangeSlider speedSlider = root.findViewById(R.id.rs_speed_range);
        if (speedSlider != null) { speedSlider.setEnabled(true); speedSlider.setAlpha(1f); }
        TextView speedHelp = root.findViewById(R.id.tv_speed_help);
        if (speedHelp != null) { speedHelp.setEnabled(true); speedHelp.setAlpha(1f); }
    }
}

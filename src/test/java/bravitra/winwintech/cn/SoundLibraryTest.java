/*
 * Exercises SoundLibraryActivity as reached from the launcher menu. It covers the tag chips that
 * filter the sound grid and the choice shown for an uncached sound: wait for the download, play
 * while it caches in the background, or cancel. It also covers the play, pause and stop controls
 * and the busy and caching flags. A CountDownLatch handed to the backend holds .wav downloads
 * halfway, so the 50% states can be seen, and openGate releases it after every test. Screen text
 * comes back from run and is polled by until.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;

import unnamed.DownloadCompleteTask;
import unnamed.ResultDispatcher;
import unnamed.SoundItem;

/** The sound library, its chips, the preview and the download choices. */
public class SoundLibraryTest extends HostedApp {
    private SoundLibraryActivity library;
    /**
     * A fresh latch per test. One countDown releases every held download at once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    @After
    public void openGate() {
        // Runs even when a test fails, so no download held by holdDownloads stays blocked
        // afterwards.
        gate.countDown();
    }

    /** Runs the commands, then waits (at most about 30 s) until what the screen shows passes done. */
    private String until(Predicate<String> done, String... commands) {
        String shown = run(commands);
        // 200 steps of 100 ms. The last screen is returned whether or not done held, leaving the
        // check to the caller's assert.
        for (int i = 0; i < 200 && !done.test(shown); i++) {
            shown = run("wait 100");
        }
        return shown;
    }

    /** From the launcher: menu -> 声音库, until the grid is loaded. */
    private String open() {
        // Launches only when nothing is on screen, so open can be called again after leaving the
        // library.
        if (device.top() == null) {
            launchAgreed();
        }
        // 八音盒, the sound at index 3, is taken as the sign that the grid has loaded.
        String shown = until(s -> s.contains("[tv_name] 八音盒"), "tap 声音库");
        library = (SoundLibraryActivity) device.top();
        return shown;
    }

    /** Holds every .wav download at half its bytes until the test ends or opens the gate. */
    private void holdDownloads() {
        server.backend().mediaGate = gate;
    }

    private String cachedPath(int index) {
        // The cache is keyed by the resolved audio URL, and an empty path means not cached.
        return library.downloadManager.getCachedPath(library.sounds.get(index).resolvedAudioUrl);
    }

    private String playDownloaded(String name) {
        run("tap " + name);
        // The pause glyph ❚❚ on btn_play is the sign that the sound is playing.
        return until(s -> s.contains("[btn_play] ❚❚"), "tap btn_download_wait");
    }

    @Test
    public void chipsFilterTheGrid() {
        String shown = open();
        assertTrue(shown, shown.contains("全部") && shown.contains("白噪声") && shown.contains("轻音乐"));
        assertTrue(shown, shown.contains("[tv_name] 细雨") && shown.contains("[tv_name] 钢琴小夜曲"));
        shown = run("tap 轻音乐");
        assertTrue(shown, shown.contains("[tv_name] 钢琴小夜曲") && shown.contains("[tv_name] 八音盒"));
        // The 轻音乐 chip hides the nature sounds such as 细雨 and 海浪.
        assertFalse(shown, shown.contains("细雨") || shown.contains("海浪"));
        shown = run("tap 全部");
        assertTrue(shown, shown.contains("[tv_name] 细雨") && shown.contains("[tv_name] 八音盒"));
    }

    @Test
    public void uncachedSoundWaitShowsProgressThenLoops() {
        open();
        holdDownloads();
        String shown = run("tap 八音盒");
        assertTrue(shown, shown.contains("[btn_download_wait] 等待下载") && shown.contains("[btn_download_background]"));
        // With the latch holding the file at half its bytes, the wait path shows 下载中 50%, and
        // nothing is cached yet.
        shown = until(s -> s.contains("下载中 50%"), "tap btn_download_wait");
        assertTrue(shown, shown.contains("[tv_download_progress_text] 下载中 50%（"));
        assertTrue(cachedPath(3).isEmpty());
        gate.countDown();
        shown = until(s -> s.contains("[btn_play] ❚❚"), "wait 100");
        assertFalse(shown, shown.contains("下载中"));
        // Once the held download completes, the sound plays on a loop from the cache.
        assertTrue(library.mediaPlayer.isPlaying() && library.mediaPlayer.isLooping());
        assertTrue(cachedPath(3).contains("/audio/"));
    }

    @Test
    public void backgroundPlaysAtOnceWhileTheFileLandsInTheCache() {
        open();
        holdDownloads();
        run("tap 海浪");
        // The background choice starts playback at once, while the cache progress reads 缓存中 50%
        // under the latch.
        String shown = until(s -> s.contains("缓存中 50%"), "tap btn_download_background");
        assertTrue(shown, shown.contains("[btn_play] ❚❚") && !shown.contains("等待下载"));
        assertTrue(library.mediaPlayer.isPlaying());
        assertTrue(cachedPath(1).isEmpty());
        gate.countDown();
        shown = until(s -> !s.contains("缓存中"), "wait 100");
        assertTrue(shown, shown.contains("[btn_play] ❚❚"));
        assertTrue(cachedPath(1).contains("/audio/"));
    }

    @Test
    public void cancelClosesTheChoice() {
        open();
        run("tap 细雨");
        String shown = run("tap btn_download_cancel");
        assertFalse(shown, shown.contains("等待下载"));
        assertTrue(shown, shown.contains("[tv_preview_name] 细雨") && shown.contains("[btn_play] ▶"));
        // Cancel leaves no player and nothing cached, with the preview still naming the sound.
        assertNull(library.mediaPlayer);
        assertTrue(cachedPath(0).isEmpty());
    }

    @Test
    public void cachedSoundPlaysAtOnce() {
        open();
        playDownloaded("细雨");
        // A cached file removed later is downloaded again.
        run("tap btn_stop");
        assertTrue(new File(cachedPath(0)).delete());
        playDownloaded("细雨");
        assertTrue(cachedPath(0).contains("/audio/"));
        run("tap tv_back");
        open();
        // After reopening the library, a cached sound skips the choice and plays on a loop at
        // once.
        String shown = run("tap 细雨");
        assertFalse(shown, shown.contains("等待下载"));
        assertTrue(shown, shown.contains("[btn_play] ❚❚"));
        assertTrue(library.mediaPlayer.isLooping());
    }

    @Test
    public void playPauseToggles() {
        open();
        playDownloaded("钢琴小夜曲");
        String shown = run("tap btn_play");
        // Paused shows ▶ and keeps the item's stop button.
        assertTrue(shown, shown.contains("[btn_play] ▶") && shown.contains("[btn_item_stop]"));
        assertFalse(library.mediaPlayer.isPlaying());
        shown = run("tap btn_play");
        assertTrue(shown, shown.contains("[btn_play] ❚❚") && shown.contains("[tv_pause_icon]"));
        assertTrue(library.mediaPlayer.isPlaying());
    }

    @Test
    public void stopResets() {
        open();
        playDownloaded("钢琴小夜曲");
        String shown = run("tap btn_stop");
        assertTrue(shown, shown.contains("[btn_play] ▶"));
        assertFalse(shown, shown.contains("[btn_item_stop]") || shown.contains("[tv_pause_icon]"));
        // Stop releases the player to null and sets playbackState to "stopped".
        assertNull(library.mediaPlayer);
        assertEquals("stopped", library.playbackState);
    }

    @Test
    public void loadWithTheBackendStoppedShowsTheError() {
        launchAgreed();
        // With the backend stopped the load fails, and the error replaces both the loading text
        // and the grid.
        server.stop();
        String shown = until(s -> s.contains("[tv_error]"), "tap 声音库");
        assertTrue(shown, shown.contains("[tv_error] 网络请求失败"));
        assertFalse(shown, shown.contains("加载中") || shown.contains("[tv_name]"));
    }

    /** Chips come from the distinct trimmed types (blank ones get none); known keys get labels. */
    @Test
    public void filterRules() {
        open();
        // White_noise gives one chip however often it occurs, " nature " gives one once trimmed,
        // and the empty and null types give none. Together with 全部 that makes three chips;
        // white_noise is labelled 白噪声 while nature shows as is.
        String[] types = {"white_noise", " nature ", "", null, "white_noise"};
        List<SoundItem> sounds = new ArrayList<>();
        for (String type : types) {
            SoundItem item = new SoundItem();
            item.type = type;
            sounds.add(item);
        }
        library.sounds = sounds;
        library.buildTagChips();
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < library.chipsLayout.getChildCount(); i++) {
            chips.add(((TextView) library.chipsLayout.getChildAt(i)).getText().toString());
        }
        // Chip order is not part of the rule, so the labels are sorted before comparing.
        chips.sort(null);
        assertEquals(List.of("nature", "全部", "白噪声"), chips);
        library.selectedTag = "white_noise";
        // A key returns the two white_noise items in list order; 全部 returns all five, the untyped
        // ones included.
        assertEquals(List.of(sounds.get(0), sounds.get(4)), library.filteredSounds());
        library.selectedTag = "全部";
        assertEquals(5, library.filteredSounds().size());
    }

    /** Busy while the choice is open; a stale result changes nothing; cancelling a wait drops the download. */
    @Test
    public void busyAndCachingRules() {
        open();
        SoundItem rain = library.sounds.get(0), waves = library.sounds.get(1);
        run("tap 细雨");
        // While the rain choice is open, togglePlayback on waves is ignored.
        library.togglePlayback(waves);
        assertSame(rain, library.currentSound);
        // A completion for waves, which is not the current sound, is stale: no player is made and
        // the flags stay set.
        new DownloadCompleteTask(new ResultDispatcher(library, 12, waves), waves, true).run();
        assertTrue(library.busy && library.caching);
        assertNull(library.mediaPlayer);
        holdDownloads();
        String shown = until(s -> s.contains("下载中 50%"), "tap btn_download_wait");
        assertTrue(shown, shown.contains("下载中 50%"));
        // Cancelling the wait and then opening the gate must leave no progress, no flags, no
        // player and no cached file for rain.
        shown = run("tap btn_download_cancel2");
        gate.countDown();
        shown = run("wait 1000");
        assertFalse(shown, shown.contains("下载中"));
        assertFalse(library.busy || library.caching);
        assertNull(library.mediaPlayer);
        assertTrue(cachedPath(0).isEmpty());
        run("tap 海浪");
        // With busy cleared, tapping 海浪 now makes it the current sound.
        assertSame(waves, library.currentSound);
    }

    /** A failed wait download says so and frees the screen; a failed background cache says so, playback goes on. */
    @Test
    public void failedDownloadsSaySo() {
        for (int id = 5; id <= 6; id++) {
            // Sounds 5 and 6 copy the first backend sound with audio URLs the backend cannot
            // serve, so both downloads fail.
            Map<String, Object> missing = new HashMap<>(server.backend().bgms.get(0));
            missing.put("id", id);
            missing.put("name", "缺失" + id);
            missing.put("audio_url", "/media/bgm/missing" + id + ".wav");
            server.backend().bgms.add(missing);
        }
        open();
        run("tap 缺失5");
        String shown = until(s -> s.contains("下载失败"), "tap btn_download_wait");
        // A failed wait frees the screen: busy is cleared and nothing plays.
        assertFalse(shown, shown.contains("下载中") || shown.contains("[btn_play] ❚❚"));
        assertFalse(library.busy);
        run("tap 缺失6");
        shown = until(s -> s.contains("缓存失败"), "tap btn_download_background");
        // A failed background cache keeps the sound playing and clears caching.
        assertTrue(shown, shown.contains("[btn_play] ❚❚") && !shown.contains("缓存中"));
        assertFalse(library.caching);
    }
}

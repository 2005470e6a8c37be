/*
 * Shows a two-column grid of sounds fetched from a remote endpoint, lets the user filter them with
 * type chips, and plays one sound at a time on a looping MediaPlayer. onCreate builds the HTTP
 * client, fetcher and download manager, binds views and listeners, then starts the fetch.
 * Callbacks built with this activity receive the fetch result and item taps. togglePlayback
 * chooses between pausing, resuming, playing a cached file and opening the download overlay, and
 * loadSound then either streams while prefetching or shows progress. The busy flag blocks
 * overlapping taps, and updatePreview plus syncSelection keep the preview bar and adapter in step
 * with currentSound and playbackState.
 */
package bravitra.winwintech.cn;

import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import unnamed.AudioCacheManager;
import unnamed.BackgroundDownloadCallback;
import unnamed.BaseActivity;
import unnamed.ClickHandler;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.LivechatApiClient;
import unnamed.MediaErrorListener;
import unnamed.JsonResponseParser;
import unnamed.NoOpClickListener;
import unnamed.PreparedListener;
import unnamed.ResultDispatcher;
import unnamed.SoundAdapter;
import unnamed.SoundItem;
import unnamed.SoundLibraryCallback;
import unnamed.SoundLibraryClickListener;
import unnamed.TaskRunnable;
import unnamed.Durations;

public class SoundLibraryActivity extends BaseActivity {

	public static final int CLASS_ID;

	static {
		CLASS_ID = 0;
	}

	/**
	 * Progress ticks are posted on this main-thread handler, and cancelProgressUpdates removes
	 * them from the same handler.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public TextView backButton;
	public TextView loadingText;
	public TextView errorText;
	public LinearLayout previewLayout;
	public TextView previewName;
	public TextView previewDownload;
	public TextView playButton;
	public TextView stopButton;
	public LinearLayout chipsLayout;
	public RecyclerView soundsList;

	public FrameLayout downloadOverlay;
	public LinearLayout downloadOptions;
	public LinearLayout downloadProgressLayout;
	public TextView downloadProgressText;
	public TextView downloadCancelButton;
	public TextView downloadBackgroundButton;
	public TextView downloadWaitButton;
	public TextView downloadCancel2Button;

	public SoundAdapter soundAdapter;
	public List<SoundItem> sounds = new ArrayList<>();
	/**
	 * "全部" is the catch-all tag. buildTagChips always adds it, and filteredSounds returns every
	 * sound while it is selected.
	 */
	public String selectedTag = "全部";

	public MediaPlayer mediaPlayer;
	public SoundItem currentSound = null;
	public String playbackState = "stopped"; // stopped, playing, paused
	/**
	 * Guards togglePlayback and resetPreview against re-entry. It stays true while the download
	 * overlay waits for a choice, and only loadSound's background path or cancelDownload clear it
	 * from there.
	 */
	public boolean busy = false;
	/**
	 * True from the moment the download overlay opens until cached playback, cancel, an error or a
	 * reset. While it is true, updatePreview shows the caching label.
	 */
	public boolean caching = false;
	/**
	 * Set by togglePlayback when no cached copy exists; cancelDownload uses it as the key of the
	 * download to cancel. An empty value means there is nothing to cancel.
	 */
	public String pendingDownloadUrl = "";

	public int progressPercent = 0;
	public TaskRunnable progressRunnable;

	public LivechatApiClient fetcher;
	public AudioCacheManager downloadManager;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_library);

		// 初始化HttpClient
		HttpClientBuilder clientConfig = new HttpClientBuilder();
		// Connect and read timeouts are passed through Durations.secondsToMillis before use.
		clientConfig.connectTimeout = Durations.secondsToMillis(60L);
		clientConfig.readTimeout = Durations.secondsToMillis(120L);
		HttpClient httpClient = new HttpClient(clientConfig);

		fetcher = new LivechatApiClient();
		// The download manager gets this client, so its downloads use the 60 s connect and 120 s
		// read timeouts set above.
		downloadManager = new AudioCacheManager(this, httpClient);

		backButton = findViewById(R.id.tv_back);
		loadingText = findViewById(R.id.tv_loading);
		errorText = findViewById(R.id.tv_error);
		previewLayout = findViewById(R.id.layout_preview);
		previewName = findViewById(R.id.tv_preview_name);
		previewDownload = findViewById(R.id.tv_preview_download);
		playButton = findViewById(R.id.btn_play);
		stopButton = findViewById(R.id.btn_stop);
		chipsLayout = findViewById(R.id.layout_chips);
		soundsList = findViewById(R.id.rv_sounds);

		downloadOverlay = findViewById(R.id.overlay_download);
		downloadOptions = findViewById(R.id.layout_download_options);
		downloadProgressLayout = findViewById(R.id.layout_download_progress);
		downloadProgressText = findViewById(R.id.tv_download_progress_text);
		downloadCancelButton = findViewById(R.id.btn_download_cancel);
		downloadBackgroundButton = findViewById(R.id.btn_download_background);
		downloadWaitButton = findViewById(R.id.btn_download_wait);
		downloadCancel2Button = findViewById(R.id.btn_download_cancel2);

		soundAdapter = new SoundAdapter();
		// -1 means no row is selected; syncSelection writes the same value when currentSound is
		// null.
		soundAdapter.selectedId = -1;
		soundAdapter.playbackState = "stopped";
		soundAdapter.items = new ArrayList<>();
		soundsList.setLayoutManager(new GridLayoutManager(this, 2));
		soundsList.setAdapter(soundAdapter);
		soundAdapter.itemClickListener = new SoundLibraryCallback(this);

		// Each button gets a SoundLibraryClickListener with its own index from 0 to 6. The overlay
		// gets a no-op listener so that it consumes taps instead of passing them to the views
		// beneath it.
		backButton.setOnClickListener(new SoundLibraryClickListener(this, 0)); playButton.setOnClickListener(new SoundLibraryClickListener(this, 1)); stopButton.setOnClickListener(new SoundLibraryClickListener(this, 2)); downloadCancelButton.setOnClickListener(new SoundLibraryClickListener(this, 3)); downloadCancel2Button.setOnClickListener(new SoundLibraryClickListener(this, 4)); downloadBackgroundButton.setOnClickListener(new SoundLibraryClickListener(this, 5)); downloadWaitButton.setOnClickListener(new SoundLibraryClickListener(this, 6)); downloadOverlay.setOnClickListener(new NoOpClickListener());

		// The loading state stays visible, with the list and the error text hidden, until the
		// fetch callback runs.
		loadingText.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
		soundsList.setVisibility(View.GONE);
		fetcher.fetchWithCache("https://www.sleepapp.example/api/zen_sleep/bgms", new JsonResponseParser(4), new SoundLibraryCallback(this));
	}

	/**
	 * Rebuilds the chip row from scratch on each call. The distinct trimmed, non-blank types plus
	 * "全部" are collected in a HashSet, so chip order follows hash order, not list order. For
	 * example, the types "white_noise", " white_noise " and "" give only two chips: 全部 and 白噪声.
	 */
	public final void buildTagChips() {
		chipsLayout.removeAllViews();
		Set<String> tags = new HashSet<>();
		tags.add("全部");
		for (SoundItem item : sounds) {
			if (item.type != null && !item.type.trim().isEmpty()) {
				tags.add(item.type.trim());
			}
		}
		List<String> tagList = new ArrayList<>(tags);
		for (final String tag : tagList) {
			TextView chip = new TextView(this);
			// The two known types get a Chinese label; any other tag is shown as is.
			switch (tag) {
				case "white_noise": chip.setText("白噪声"); break;
				case "light_music": chip.setText("轻音乐"); break;
				default: chip.setText(tag); break;
			}
			chip.setTextSize(14);
			chip.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
			// The chip whose tag equals selectedTag is drawn active. The rounded GradientDrawable
			// set below replaces the flat background colour with one of the same colour.
			boolean active = selectedTag.equals(tag);
			chip.setTextColor(getColor(active ? R.color.text_inverse : R.color.text_secondary));
			chip.setBackgroundColor(getColor(active ? R.color.tab_active : R.color.card));
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(dpToPx(18));
			bg.setColor(getColor(active ? R.color.tab_active : R.color.card));
			chip.setBackground(bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = dpToPx(10);
			chip.setLayoutParams(params);
			// The click handler receives the raw tag, not the display label.
			chip.setOnClickListener(new ClickHandler(this, 3, tag));
			chipsLayout.addView(chip);
		}
	}

	/**
	 * For "全部" this returns the backing sounds list itself, so changes to the result change
	 * sounds. Otherwise it returns a new list of items whose type equals the tag exactly and
	 * case-sensitively, without trimming.
	 */
	public final List<SoundItem> filteredSounds() {
		if ("全部".equals(selectedTag)) {
			return sounds;
		}
		List<SoundItem> out = new ArrayList<>();
		for (SoundItem item : sounds) {
			if (selectedTag.equals(item.type)) {
				out.add(item);
			}
		}
		return out;
	}

	/**
	 * Runs when the user taps a sound. A different id first releases the old player and treats the
	 * new sound as stopped. After that, playing leads to a pause, and paused with a live player
	 * leads to a resume. Otherwise the sound plays from the cache if getCachedPath returns a
	 * non-empty path; if not, the download overlay opens with its options. On any exception the
	 * state resets to stopped and a toast is shown.
	 */
	public final void togglePlayback(SoundItem sound) {
		if (busy) return;
		busy = true;

		try {
			// Sounds are compared by id, so another object with the same id counts as the same
			// sound and keeps its play/pause state.
			boolean isNewSound = (currentSound == null || currentSound.id != sound.id);
			if (isNewSound) {
				stopMediaPlayer();
				currentSound = sound;
				playbackState = "stopped";
			}

			if ("playing".equals(playbackState)) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				playbackState = "paused";
				updatePreview();
				syncSelection();
				busy = false;
			} else if ("paused".equals(playbackState) && mediaPlayer != null) {
				// The paused player goes on where it stopped.
				mediaPlayer.start();
				playbackState = "playing";
				updatePreview();
				syncSelection();
			} else {
				// An empty path means the URL is not cached yet.
				String cachedPath = downloadManager.getCachedPath(sound.resolvedAudioUrl);
				if (!cachedPath.isEmpty()) {
					caching = false;
					downloadOverlay.setVisibility(View.GONE);
					cancelProgressUpdates();
					startPlayback(cachedPath, sound.volume);
				} else {
					caching = true;
					// cachePercent is reset so that updatePreview shows the plain caching label
					// until progress is reported.
					cachePercent = 0;
					pendingDownloadUrl = sound.resolvedAudioUrl;
					downloadOverlay.setVisibility(View.VISIBLE);
					downloadOptions.setVisibility(View.VISIBLE);
					downloadProgressLayout.setVisibility(View.GONE);
					updatePreview();
					syncSelection();
				}
			}
		} catch (Exception e) {
			Log.e("SoundLibraryActivity", "playOrPause error", e);
			playbackState = "stopped";
			caching = false;
			downloadOverlay.setVisibility(View.GONE);
			cancelProgressUpdates();
			updatePreview();
			syncSelection();
			Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		} finally {
			// busy stays set while the overlay waits, so further taps are ignored until loadSound
			// or cancelDownload clear it.
			if (!caching) {
				busy = false;
			}
		}
	}

	/**
	 * Always replaces the current player. Preparation is asynchronous, and the prepared and error
	 * listeners handle the outcome, because playbackState is not changed here on success. Only
	 * IOException is caught; other exceptions from setDataSource or prepareAsync go to the caller.
	 * The volume is applied to both channels, and MediaPlayer expects a value from 0.0 to 1.0.
	 */
	public final void startPlayback(String path, double volume) {
		try {
			stopMediaPlayer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setVolume((float) volume, (float) volume);
			mediaPlayer.setLooping(true); // 循环播放
			mediaPlayer.setOnPreparedListener(new PreparedListener(this, 0));
			mediaPlayer.setOnErrorListener(new MediaErrorListener(this, 2));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("SoundLibraryActivity", "startPlayback failed", e);
			playbackState = "stopped";
			updatePreview();
			syncSelection();
			Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Errors from stop or release are logged and swallowed. The field is nulled in every case, so
	 * a broken player is never reused.
	 */
	public final void stopMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			} catch (Exception e) {
				Log.e("SoundLibraryActivity", "stopMediaPlayer error", e);
			}
			mediaPlayer = null;
		}
	}

	/**
	 * Does nothing while busy, including while the download overlay is waiting. currentSound is
	 * kept, so the preview bar stays visible with the play symbol.
	 */
	public final void resetPreview() {
		if (busy) return;
		busy = true;
		try {
			stopMediaPlayer();
		} finally {
			busy = false;
			playbackState = "stopped";
			caching = false;
			downloadOverlay.setVisibility(View.GONE);
			cancelProgressUpdates();
			updatePreview();
			syncSelection();
		}
	}

	public final void updatePreview() {
		if (currentSound != null) {
			previewLayout.setVisibility(View.VISIBLE);
			previewName.setText(currentSound.name);
			if ("playing".equals(playbackState)) {
				playButton.setText(R.string.pause_symbol);
			} else {
				playButton.setText(R.string.play_symbol);
			}
			if (caching) {
				previewDownload.setVisibility(View.VISIBLE);
				// A percent of 0 or less shows the plain caching label; otherwise the number is
				// formatted into caching_percent.
				if (cachePercent > 0) {
					previewDownload.setText(getString(R.string.caching_percent, cachePercent));
				} else {
					previewDownload.setText(R.string.caching);
				}
			} else {
				previewDownload.setVisibility(View.GONE);
			}
		} else {
			previewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * When the selected id changes, two rows differ, so the whole list is notified. When the same
	 * sound only changes state, just its row in adapter.items is notified. For example, going from
	 * id 3 to id 7 refreshes everything, while pausing id 7 refreshes one row. If the sound is not
	 * in items, nothing is notified.
	 */
	public final void syncSelection() {
		int selectedId = (currentSound != null) ? currentSound.id : -1;
		int previousId = soundAdapter.selectedId;
		soundAdapter.selectedId = selectedId;
		soundAdapter.playbackState = playbackState;
		if (previousId != selectedId) {
			soundAdapter.observable.notifyChanged();
			return;
		}
		// Same sound selected: refresh only its row
		for (int i = 0; i < soundAdapter.items.size(); i++) {
			if (((SoundItem) soundAdapter.items.get(i)).id == selectedId) {
				soundAdapter.observable.notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * In background mode the overlay closes, a prefetch starts, and playback begins at once from
	 * the remote URL, with busy cleared. Otherwise the progress view is shown, a TaskRunnable
	 * starts ticking on mainHandler, and the prefetch result goes to a ResultDispatcher; busy
	 * stays set here.
	 */
	public final void loadSound(SoundItem sound, boolean background) {
		downloadOptions.setVisibility(View.GONE);
		if (background) {
			downloadOverlay.setVisibility(View.GONE);
			cancelProgressUpdates();
			downloadManager.prefetch(sound.resolvedAudioUrl, new BackgroundDownloadCallback(this, sound));
			startPlayback(sound.resolvedAudioUrl, sound.volume);
			busy = false;
		} else {
			downloadProgressLayout.setVisibility(View.VISIBLE);
			cancelProgressUpdates();
			progressPercent = 0;
			progressRunnable = new TaskRunnable(12, this);
			mainHandler.post(progressRunnable);
			downloadManager.prefetch(sound.resolvedAudioUrl, new ResultDispatcher(this, 12, sound));
		}
	}

	/**
	 * Looks up the download by the trimmed pendingDownloadUrl. While holding the futures map's
	 * lock, it removes the entries in inFlight and futures, cancels the HTTP call if it is not
	 * already canceled, and interrupts the future if it is still running. pendingDownloadUrl
	 * itself is not cleared.
	 */
	public final void cancelDownload() {
		if (!pendingDownloadUrl.isEmpty()) {
			AudioCacheManager manager = downloadManager;
			String url = pendingDownloadUrl;
			String key = (url == null) ? null : url.trim();
			if (key != null) {
				synchronized ((HashMap) manager.futures) {
					HttpCall call = (HttpCall) ((HashMap) manager.inFlight).remove(key);
					if (call != null && !call.canceled) {
						call.cancel();
					}
					Future future = (Future) ((HashMap) manager.futures).remove(key);
					if (future != null && !future.isDone()) {
						future.cancel(true);
					}
				}
			}
		}
		caching = false;
		downloadOverlay.setVisibility(View.GONE);
		// The options view is made visible again inside the now-hidden overlay, so the next time
		// the overlay opens it starts at the choice step.
		downloadOptions.setVisibility(View.VISIBLE);
		downloadProgressLayout.setVisibility(View.GONE);
		cancelProgressUpdates();
		busy = false;
		updatePreview();
		syncSelection();
	}

	public final void cancelProgressUpdates() {
		if (progressRunnable != null) {
			mainHandler.removeCallbacks(progressRunnable);
			progressRunnable = null;
		}
		// progressPercent is zeroed even when no runnable was pending.
		progressPercent = 0;
	}

	/**
	 * Percent shown in the preview label while caching; 0 shows the label without a number.
	 */
	public int cachePercent = 0;

	/**
	 * Rounds to the nearest pixel. At density 2.75, 14 dp gives 38.5, which Math.round turns into
	 * 39.
	 */
	public final int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	/**
	 * Stops the progress ticks and releases the player. Then, holding the inFlight lock, it
	 * cancels each in-flight call and empties the map. shutdownNow then interrupts the manager's
	 * executor tasks.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		cancelProgressUpdates();
		stopMediaPlayer();
		AudioCacheManager manager = downloadManager;
		synchronized ((HashMap) manager.inFlight) {
			for (HttpCall call : (Collection<HttpCall>) ((HashMap) manager.inFlight).values()) {
				if (!call.canceled) {
					call.cancel();
				}
			}
			((HashMap) manager.inFlight).clear();
		}
		((ExecutorService) manager.executor).shutdownNow();
	}

	/**
	 * Uses 1024 as the step between units. For example, 512 gives "512B", 1536 gives "1.5KB" and
	 * 1048576 gives "1.0MB"; zero or negative sizes give "0B". The decimal separator follows the
	 * default locale.
	 */
	public static String formatSize(SoundLibraryActivity context, long bytes) {
		if (bytes <= 0L) {
			return "0B";
		}
		if (bytes < 1024L) {
			return bytes + "B";
		}
		double kb = (double) bytes / 1024.0;
		if (kb < 1024.0) {
			return String.format(Locale.getDefault(), "%.1fKB", kb);
		}
		double mb = kb / 1024.0;
		return String.format(Locale.getDefault(), "%.1fMB", mb);
	}
}

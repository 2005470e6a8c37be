/*
 * Plays a video from the app's raw resources with a MediaController attached. The "video_res_id"
 * intent extra picks the resource and defaults to R.raw.voicesetting. Prepared, completion, error
 * and click listeners are attached to the VideoView, and an ActionRunnable is posted to run 200 ms
 * after setup. onDestroy hides the controller.
 */
package bravitra.winwintech.cn;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import unnamed.ActionRunnable;
import unnamed.BaseActivity;
import unnamed.PlaybackCompletionListener;
import unnamed.PreparedListener;
import unnamed.VideoErrorListener;
import unnamed.VideoGuideClickListener;

public class VideoGuideActivity extends BaseActivity {
	public static final int CLASS_ID;

	static {
		CLASS_ID = 0;
	}

	public VideoView videoView;
	public MediaController mediaController;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_guide);

		TextView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new VideoGuideClickListener(this, 0));

		videoView = findViewById(R.id.video_view);
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		int videoRes = getIntent().getIntExtra("video_res_id", R.raw.voicesetting);
		// Builds an android.resource URI from the package name and the numeric resource id.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + videoRes);
		videoView.setVideoURI(uri);

		videoView.setOnPreparedListener(new PreparedListener(this, 1));
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
		videoView.setOnErrorListener(new VideoErrorListener());
		videoView.setOnClickListener(new VideoGuideClickListener(this, 1));

		// Runs ActionRunnable(25, this) on the view's thread 200 ms after onCreate finishes setup.
		videoView.postDelayed(new ActionRunnable(25, this), 200);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The controller is hidden so that its popup is not left showing after the activity is
		// destroyed.
		if (mediaController != null) {
			mediaController.hide();
		}
	}
}

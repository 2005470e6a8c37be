/*
 * Runs twice on one object. On a worker thread it prepares one looping player per track path, sets
 * finished, and posts itself to the UI thread. The second run then takes the finished branch and
 * hands the players to the activity, so the prepared list carries over between the two runs.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.util.ArrayList;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Worker: prepares one looping MediaPlayer per selected background track at bgmVolume, then on the
 * UI thread adds them to activePlayers, starts them if reading is still on, and clears preloading.
 */
public final class VoicePreloadTask implements Runnable {
    public final ArticleDetailActivity activity;
    public final ArrayList paths;
    /**
     * Filled only in the worker pass and read only in the UI pass.
     */
    public final ArrayList prepared = new ArrayList();
    public boolean finished;

    public VoicePreloadTask(ArticleDetailActivity activity, ArrayList paths, int startIndex) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public final void run() {
        // The UI pass adds every player but starts it only if the activity is still playing.
        if (finished) {
            activity.preloading = false;
            for (Object item : prepared) {
                MediaPlayer player = (MediaPlayer) item;
                activity.activePlayers.add(player);
                if (activity.playing) player.start();
            }
            return;
        }
        // A path that fails to set up or prepare is released and skipped, so one bad track does
        // not stop the others.
        for (Object path : paths) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                player.setDataSource(ArticleDetailActivity.toAbsoluteUrl((String) path));
                player.setLooping(true);
                player.setVolume(activity.bgmVolume, activity.bgmVolume);
                player.setOnErrorListener(new MediaErrorListener(activity, 1));
                // prepare() blocks until the source is ready, which is why this pass runs off the
                // UI thread.
                player.prepare();
                prepared.add(player);
            } catch (Exception e) {
                player.release();
            }
        }
        // finished is set before posting, so the posted run takes the UI branch.
        finished = true;
        activity.runOnUiThread(this);
    }
}

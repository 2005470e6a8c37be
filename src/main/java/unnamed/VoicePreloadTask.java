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
    public final ArrayList prepared = new ArrayList();
    public boolean finished;

    public VoicePreloadTask(ArticleDetailActivity activity, ArrayList paths, int startIndex) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public final void run() {
        if (finished) {
            activity.preloading = false;
            for (Object o : prepared) {
                MediaPlayer p = (MediaPlayer) o;
                activity.activePlayers.add(p);
                if (activity.playing) p.start();
            }
            return;
        }
        for (Object o : paths) {
            MediaPlayer p = new MediaPlayer();
            try {
                p.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                p.setDataSource(ArticleDetailActivity.toAbsoluteUrl((String) o));
                p.setLooping(true);
                p.setVolume(activity.bgmVolume, activity.bgmVolume);
                p.setOnErrorListener(new MediaErrorListener(activity, 1));
                p.prepare();
                prepared.add(p);
            } catch (Exception e) {
                p.release();
            }
        }
        finished = true;
        activity.runOnUiThread(this);
    }
}

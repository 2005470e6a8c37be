// Stand-in for the support library's PlaybackStateCompat: the state values PlaybackService
// publishes, plus the cached framework PlaybackState built from them.
package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public final class PlaybackStateCompat {
    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

    public final int mState;
    public final long mPosition;
    public final long mBufferedPosition;
    public final float mSpeed;
    public final long mActions;
    public final CharSequence mErrorMessage;
    public final long mUpdateTime;
    public final List mCustomActions;
    public final long mActiveItemId;
    public final Bundle mExtras;
    public PlaybackState mStateFwk;

    public PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions, int errorCode,
            CharSequence errorMessage, long updateTime, List customActions, long activeItemId, Bundle extras) {
        // errorCode is dropped in this stub, while the library class keeps it as mErrorCode for
        // getErrorCode().
        this.mState = state;
        this.mPosition = position;
        this.mBufferedPosition = bufferedPosition;
        this.mSpeed = speed;
        this.mActions = actions;
        this.mErrorMessage = errorMessage;
        this.mUpdateTime = updateTime;
        this.mCustomActions = customActions;
        this.mActiveItemId = activeItemId;
        this.mExtras = extras;
    }

    public static final class CustomAction {
        public String mAction;
        public CharSequence mName;
        public int mIcon;
        public Bundle mExtras;
    }
}

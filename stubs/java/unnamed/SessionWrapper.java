// Stand-in for the support library's MediaSessionCompat.MediaSessionImplApi21: holds the framework
// MediaSession (mediaSession), its token, the last metadata and playback state, and the remote
// state listeners (callbacks) that PlaybackService broadcasts to under lock.
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionWrapper {
    public final MediaSession mediaSession;
    public final MediaSessionCompat.Token token;
    public final Object lock = new Object();
    public final RemoteCallbackList callbacks = new RemoteCallbackList();
    public final ExtraSession extraSession;
    public MediaMetadataCompat metadata;
    public PlaybackStateCompat playbackState;

    public SessionWrapper(Context context, String tag) {
        this.mediaSession = new MediaSession(context, tag);
        // The token carries no extra binder, while MediaSessionImplApi21 passes its ExtraSession
        // into the Token.
        this.token = new MediaSessionCompat.Token(mediaSession.getSessionToken());
        this.extraSession = new ExtraSession(this);
    }

    public final void setCallback(MediaSession.Callback callback, Handler handler) {
        mediaSession.setCallback(callback, handler);
    }

    /** The binder side of the compat session: keeps a reference back to the session impl. */
    public static final class ExtraSession {
        public final AtomicReference sessionRef;

        public ExtraSession(SessionWrapper impl) {
            this.sessionRef = new AtomicReference(impl);
        }
    }
}

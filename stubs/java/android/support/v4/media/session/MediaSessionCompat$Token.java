// Stand-in for the support library's MediaSessionCompat.Token: wraps the framework
// MediaSession.Token in mInner.
package android.support.v4.media.session;

public final class MediaSessionCompat$Token {
    public final Object mInner;

    public MediaSessionCompat$Token(Object inner) {
        this.mInner = inner;
    }
}

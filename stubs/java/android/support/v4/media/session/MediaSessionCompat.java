// Stand-in for the support library's MediaSessionCompat: its Token, which wraps the framework
// MediaSession.Token in mInner.
package android.support.v4.media.session;

public final class MediaSessionCompat {
    public static final class Token {
        public final Object mInner;

        public Token(Object inner) {
            this.mInner = inner;
        }
    }
}

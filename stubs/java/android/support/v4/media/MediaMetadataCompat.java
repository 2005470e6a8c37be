// Stand-in for the support library's MediaMetadataCompat: a Bundle of metadata plus the cached
// framework MediaMetadata built from it (PlaybackService converts and caches it).
package android.support.v4.media;

import android.media.MediaMetadata;
import android.os.Bundle;

import java.util.HashMap;

public final class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
    /** Key type: 0 long, 1 text, 2 bitmap, 3 rating. */
    public static final HashMap METADATA_KEYS_TYPE = new HashMap();

    static {
        // Only three keys get a type in this stub; the library's map covers every METADATA_KEY
        // constant.
        METADATA_KEYS_TYPE.put(METADATA_KEY_TITLE, 1);
        METADATA_KEYS_TYPE.put(MediaMetadata.METADATA_KEY_ARTIST, 1);
        METADATA_KEYS_TYPE.put(MediaMetadata.METADATA_KEY_DURATION, 0);
    }

    public final Bundle mBundle;
    public MediaMetadata mMetadataFwk;

    public MediaMetadataCompat(Bundle bundle) {
        this.mBundle = new Bundle(bundle);
    }
}

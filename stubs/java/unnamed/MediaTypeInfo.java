// Stand-in for OkHttp's media type (okhttp3.MediaType and its parse).
package unnamed;

import okhttp3.MediaType;

public final class MediaTypeInfo {
    public final MediaType type;

    public MediaTypeInfo(MediaType type) {
        this.type = type;
    }

    /**
     * Throws on a malformed value, where OkHttp's MediaType.parse returns null.
     */
    public static MediaTypeInfo parse(String value) {
        return new MediaTypeInfo(MediaType.get(value));
    }
}

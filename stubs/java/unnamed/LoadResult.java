// Stand-in for the image loader's request-handler result.
package unnamed;

import android.graphics.Bitmap;

public final class LoadResult {
    public final Bitmap bitmap;
    public final int loadedFrom;

    public LoadResult(Bitmap bitmap, int loadedFrom) {
        this.bitmap = bitmap;
        this.loadedFrom = loadedFrom;
    }
}

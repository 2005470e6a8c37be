// Stand-in for the image library's dispatcher: network/airplane-mode broadcasts are posted to its handler.
package unnamed;

import android.os.Handler;

public class ImageDispatcher {
    public final Handler handler;

    public ImageDispatcher(Handler handler) {
        this.handler = handler;
    }
}

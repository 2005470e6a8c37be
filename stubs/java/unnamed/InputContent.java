// Stand-in for androidx.core InputContentInfoCompat.InputContentInfoCompatImpl.
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContent {
    ClipDescription getDescription();

    Object getExtra();

    Uri getUri();

    Uri getFallbackUri();

    Source getTarget();

    void release();
}

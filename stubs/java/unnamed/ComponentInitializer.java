// Stand-in for androidx.startup.Initializer.
package unnamed;

import android.content.Context;

import java.util.List;

public interface ComponentInitializer {
    Object create(Context context);

    List dependencies();
}

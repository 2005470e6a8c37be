// Stand-in for kotlin.collections.EmptyMap.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyResults {
    public static final Map INSTANCE = Collections.emptyMap();
}

// Stand-in for kotlin.collections.EmptyList.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListConstants {
    public static final List EMPTY = Collections.emptyList();
}

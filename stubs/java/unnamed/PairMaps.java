// Stand-in for kotlin.collections' toMap(pairs).
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PairMaps {
    /**
     * Always a new LinkedHashMap, while Kotlin's toMap gives emptyMap or a singleton map for zero
     * or one pair.
     */
    public static Map toMap(List<ValuePair> pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}

// Stand-in for kotlin.collections' collectionSizeOrDefault(10).
package unnamed;

import java.util.Collection;

public final class CollectionHelper {
    public static int collectionSize(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}

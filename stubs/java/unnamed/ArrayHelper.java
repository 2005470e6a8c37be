// Stand-in for kotlin.collections' Array.filterNotNull/toList.
package unnamed;

import java.util.ArrayList;

public final class ArrayHelper {
    public static ArrayList toList(Object[] array) {
        ArrayList list = new ArrayList(array.length);
        for (Object o : array) {
            if (o != null) list.add(o);
        }
        return list;
    }
}

// Stand-in for androidx.collection.SimpleArrayMap (R8 name o60): insertion-ordered map with index
// access (d = indexOfKey, i = valueAt, g = removeAt).
package unnamed;

import java.util.ArrayList;

public class o60 {
    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();

    public o60(int capacity) {
    }

    public int d(Object key) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) == key || (key != null && key.equals(keys.get(i)))) return i;
        }
        return -1;
    }

    public Object get(Object key) {
        int i = d(key);
        return i >= 0 ? values.get(i) : null;
    }

    public Object put(Object key, Object value) {
        int i = d(key);
        if (i >= 0) return values.set(i, value);
        keys.add(key);
        values.add(value);
        return null;
    }

    public Object remove(Object key) {
        int i = d(key);
        return i >= 0 ? g(i) : null;
    }

    public Object i(int index) {
        return values.get(index);
    }

    public Object g(int index) {
        keys.remove(index);
        return values.remove(index);
    }
}

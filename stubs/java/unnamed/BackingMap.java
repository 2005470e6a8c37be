// Stand-in for the library's array-backed map (androidx.collection SimpleArrayMap) as its set
// view reads it: the key array and a size.
package unnamed;

public class BackingMap {
    public Object[] keys = new Object[4];
    public int size;
}

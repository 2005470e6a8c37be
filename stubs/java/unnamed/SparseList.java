// Stand-in for androidx.collection.LongSparseArray as the view-info store uses it: parallel key
// and value arrays, deleted slots hold EmptyMarker.MARKER until compaction (garbage).
package unnamed;

public final class SparseList {
    public Object[] keys = new Object[10];
    public Object[] values = new Object[10];
    public int count;
    public boolean garbage;

    public void gc() {
        int kept = 0;
        for (int i = 0; i < count; i++) {
            if (values[i] != EmptyMarker.MARKER) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < count; i++) {
            keys[i] = null;
            values[i] = null;
        }
        count = kept;
        garbage = false;
    }

    public int size() {
        if (garbage) gc();
        return count;
    }

    public Object keyAt(int index) {
        if (garbage) gc();
        return keys[index];
    }
}

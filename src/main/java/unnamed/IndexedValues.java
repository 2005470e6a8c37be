/*
 * Stores up to ten ints plus a bitmask of which indices were set; getMaxCount returns slot 4 only
 * if it was set.
 */
package unnamed;

public final class IndexedValues {
    public final int[] values = new int[10];
    public int flags;

    public final void setValue(int index, int value) {
        if (index < 0 || index >= values.length) {
            return;
        }
        flags = (1 << index) | flags;
        values[index] = value;
    }

    public final int getMaxCount() {
        return ((flags & 16) != 0) ? values[4] : 65535;
    }
}

package unnamed;

public final class IndexedValues {
    public final int[] values = new int[10];
    public int flags;

    public final void setValue(int i, int i2) {
        if (i < 0 || i >= values.length) {
            return;
        }
        flags = (1 << i) | flags;
        values[i] = i2;
    }

    public final int getMaxCount() {
        return ((flags & 16) != 0) ? values[4] : 65535;
    }
}

// Stand-in for androidx.core Pools.SimplePool.
package unnamed;

public final class Pool {
    public final Object[] items;
    public int size;

    public Pool(int maxSize) {
        this.items = new Object[maxSize];
    }

    public Object acquire() {
        if (size == 0) return null;
        Object item = items[--size];
        items[size] = null;
        return item;
    }

    /**
     * There is no check for an item already pooled, whereas SimplePool.release throws
     * IllegalStateException then.
     */
    public boolean release(Object item) {
        if (size < items.length) {
            items[size++] = item;
            return true;
        }
        return false;
    }
}

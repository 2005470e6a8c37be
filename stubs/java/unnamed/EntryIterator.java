// Stand-in for the array map's key iterator.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * remove() throws here, unlike the array map's iterator, which removes.
 */
public final class EntryIterator implements Iterator {
    public final BackingMap map;
    public int index;

    public EntryIterator(BackingMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return map.keys[index++];
    }
}

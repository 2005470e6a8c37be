// Stand-in for the library's iterator over an array held by the merged collection (target).
package unnamed;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator {
    public final Object array;
    public int index;

    public ArrayIterator(ResultDispatcher owner) {
        this.array = owner.target != null && owner.target.getClass().isArray() ? owner.target : new Object[0];
    }

    @Override
    public boolean hasNext() {
        return index < Array.getLength(array);
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return Array.get(array, index++);
    }
}

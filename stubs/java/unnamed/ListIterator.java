// Stand-in for the library's iterator over a list held by the merged collection (target).
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ListIterator implements Iterator {
    public final Iterator delegate;

    public ListIterator(ResultDispatcher owner) {
        this.delegate = owner.target instanceof List ? ((List) owner.target).iterator() : Collections.emptyIterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }
}

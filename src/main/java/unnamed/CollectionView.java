/*
 * A set view over a BackingMap whose iteration walks the map through EntryIterator and whose size
 * reads the map's size field directly.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A set view backed by a {@link BackingMap}.
 */
public final class CollectionView extends AbstractSet {

  public final BackingMap backingMap;

  public CollectionView(final BackingMap map) {
    backingMap = map;
  }

  @Override
  public final Iterator iterator() {
    return new EntryIterator(backingMap);
  }

  @Override
  public final int size() {
    return backingMap.size;
  }

}

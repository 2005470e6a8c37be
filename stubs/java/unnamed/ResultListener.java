// Stand-in for the library's iterable collection interface that the merged dispatcher
// implements for its list/array views.
package unnamed;

public interface ResultListener extends Iterable {
}

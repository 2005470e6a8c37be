// Stand-in for the library's small holder with a context and flags object (emoji metadata repo:
// root node in context; content-info compat: delegate and source in context/flags; transition
// value maps).
package unnamed;

public class CacheEntryProvider {
    public Object context;
    public Object flags;
}

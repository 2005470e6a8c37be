// Stand-in for a marker interface of the library that the merged dispatcher implements
// (declares no members of its own).
package unnamed;

public interface PrepareCallback {
}

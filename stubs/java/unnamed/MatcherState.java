// Stand-in for kotlin.text's MatcherMatchResult groups view.
package unnamed;

public final class MatcherState {
    public MatcherState(ResourceHolder owner) {
    }
}

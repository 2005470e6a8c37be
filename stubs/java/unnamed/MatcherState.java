// Stand-in for kotlin.text's MatcherMatchResult groups view.
package unnamed;

public final class MatcherState {
    public final ResourceHolder owner;

    public MatcherState(ResourceHolder owner) {
        this.owner = owner;
    }
}

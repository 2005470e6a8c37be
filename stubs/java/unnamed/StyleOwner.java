// Stand-in for the Material date picker class whose name the theme-attribute lookup reports.
package unnamed;

public final class StyleOwner {
}

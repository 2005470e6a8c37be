// Stand-in for the Material shadow renderer (nothing draws shadows here).
package unnamed;

public class ShadowRenderer {
}

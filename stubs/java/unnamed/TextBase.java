// Stand-in for kotlin.text's StringsKt facade base.
package unnamed;

public abstract class TextBase {
}

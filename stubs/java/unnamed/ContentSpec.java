// Stand-in for androidx.core ContentInfoCompat.
package unnamed;

public class ContentSpec {
}

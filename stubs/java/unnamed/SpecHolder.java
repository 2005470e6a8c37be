// Stand-in for androidx.core ContentInfoCompat.Compat (the content spec it hands out).
package unnamed;

public interface SpecHolder {
    ContentSpec getContentSpec();
}

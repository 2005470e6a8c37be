// Stand-in for AppCompat's R.styleable.AppCompatImageView (src, srcCompat, tint, tintMode); the
// platform src stands for srcCompat here.
package unnamed;

public final class ImageStyleables {
    public static final int[] IMAGE_VIEW_ATTRS = {
            android.R.attr.src, android.R.attr.src, android.R.attr.tint, android.R.attr.tintMode};
}

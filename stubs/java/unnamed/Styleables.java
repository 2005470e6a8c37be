// Stand-in for androidx.core's R.styleable.GradientColor / GradientColorItem (android attributes,
// in the index order the gradient parser reads).
package unnamed;

public final class Styleables {
    public static final int[] GRADIENT = {
            android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX,
            android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor,
            android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
    public static final int[] ITEM = {android.R.attr.color, android.R.attr.offset};
}

// Stand-in for ViewCompat.saveAttributeDataForStyleable (API 29 attribute inspection).
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class ViewAttributes {
    public static void record(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
        // Called directly, whereas ViewCompat does nothing below API 29.
        view.saveAttributeDataForStyleable(context, styleable, attrs, array, defStyleAttr, 0);
    }
}

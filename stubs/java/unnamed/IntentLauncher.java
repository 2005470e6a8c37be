// Stand-in for Material's IconHelper (text field end/start icon helpers).
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public final class IntentLauncher {
    public static void setLongClickListenerCompat(CheckableImageButton iconView, View.OnLongClickListener listener) {
        boolean clickable = iconView.hasOnClickListeners();
        iconView.setFocusable(clickable || listener != null);
        iconView.setClickable(clickable);
        iconView.setCheckable(clickable);
        iconView.setLongClickable(listener != null);
    }

    public static ImageView.ScaleType toScaleType(int value) {
        ImageView.ScaleType[] types = {ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
                ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};
        return value >= 0 && value < types.length ? types[value] : ImageView.ScaleType.CENTER;
    }

    public static void setupContentDescription(CheckableImageButton iconView, View.OnLongClickListener listener, CharSequence description) {
        iconView.setTooltipText(description);
    }

    public static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tint, PorterDuff.Mode mode) {
        Drawable drawable = iconView.getDrawable();
        if (drawable != null && tint != null) {
            drawable = drawable.mutate();
            drawable.setTintList(tint);
            if (mode != null) drawable.setTintMode(mode);
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Empty here, while Material's IconHelper refreshes the icon tint for the layout's current
     * drawable state.
     */
    public static void applyIconColors(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tint) {
    }
}

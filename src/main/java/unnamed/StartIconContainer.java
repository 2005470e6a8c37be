/*
 * A horizontal strip at the start of a TextInputLayout that holds a checkable start icon and a
 * prefix text view. The constructor reads styled attributes for the icon's tint, tint mode,
 * drawable, description, checkable flag, size and scale type, and for the prefix's appearance,
 * color and text, then adds both views. The strip shows while the icon is visible or while a
 * non-empty prefix is not hidden, and every visibility update asks the input layout to refresh its
 * dummy drawables. The prefix padding is recomputed from the edit text on each measure and
 * whenever the icon is shown or hidden.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import bravitra.winwintech.cn.R;

public final class StartIconContainer extends LinearLayout {
   public final TextInputLayout inputLayout;
   public final PrefixTextView prefixTextView;
   public final CheckableImageButton startIconView;
   public View.OnLongClickListener longClickListener;
   public ColorStateList iconTint;
   public PorterDuff.Mode iconTintMode;
   public int startIconSize;
   public ImageView.ScaleType scaleType;
   public CharSequence prefixText;
   public boolean hidden;

   public StartIconContainer(TextInputLayout layout, ResourceHolder attributes) {
      super(layout.getContext());
      this.inputLayout = layout;
      // The strip starts hidden; updateVisibility at the end of the constructor decides whether it
      // shows.
      this.setVisibility(View.GONE);
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
      CheckableImageButton iconView = (CheckableImageButton) LayoutInflater.from(this.getContext())
              .inflate(R.layout.design_text_input_start_icon, this, false);
      this.startIconView = iconView;
      PrefixTextView prefixView = new PrefixTextView(this.getContext(), null);
      this.prefixTextView = prefixView;
      // In right-to-left layouts the icon gets no end margin.
      if (ResourceUtils.isRtl(this.getContext())) {
         ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).setMarginEnd(0);
      }

      // Clears the click and long-click listeners; longClickListener is still null here, so both
      // compat calls receive null.
      View.OnLongClickListener previousListener = this.longClickListener;
      iconView.setOnClickListener(null);
      IntentLauncher.setLongClickListenerCompat(iconView, previousListener);
      this.longClickListener = null;
      iconView.setOnLongClickListener(null);
      IntentLauncher.setLongClickListenerCompat(iconView, null);
      TypedArray array = (TypedArray) attributes.storage;
      // Tint and tint mode are read before the drawable, so that setStartIconDrawable can apply
      // them.
      if (array.hasValue(70)) {
         this.iconTint = ResourceUtils.getColorAttr(this.getContext(), attributes, 70);
      }

      if (array.hasValue(71)) {
         this.iconTintMode = FileUtils.toPorterDuffMode(array.getInt(71, -1), null);
      }

      // The description and the checkable flag are read only when a start drawable is given;
      // checkable defaults to true.
      if (array.hasValue(67)) {
         this.setStartIconDrawable(attributes.getDrawableAt(67));
         if (array.hasValue(66)) {
            this.setStartIconContentDescription(array.getText(66));
         }

         iconView.setCheckable(array.getBoolean(65, true));
      }

      // The size defaults to the minimum touch target dimension; a negative value is logged and
      // then fails with a NullPointerException from throw null.
      int size = array.getDimensionPixelSize(68,
              this.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
      if (size < 0) {
         FailureLogger.error("startIconSize cannot be less than 0");
         throw null;
      }

      // The minimum width and height are set only when the size differs from the field, which
      // starts at 0.
      if (size != this.startIconSize) {
         this.startIconSize = size;
         iconView.setMinimumWidth(size);
         iconView.setMinimumHeight(size);
      }

      if (array.hasValue(69)) {
         iconView.setScaleType(this.scaleType = IntentLauncher.toScaleType(array.getInt(69, -1)));
      }

      prefixView.setVisibility(View.GONE);
      prefixView.setId(R.id.textinput_prefix_text);
      prefixView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // A polite live region, so prefix changes are announced.
      prefixView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
      prefixView.setTextAppearance(array.getResourceId(61, 0));
      if (array.hasValue(62)) {
         prefixView.setTextColor(attributes.getColorStateList(62));
      }

      CharSequence text = array.getText(60);
      // An empty prefix is stored as null so that updateVisibility hides the prefix view, while
      // the view still receives the raw text.
      this.prefixText = !TextUtils.isEmpty(text) ? text : null;
      prefixView.setText(text);
      this.updateVisibility();
      this.addView(iconView);
      this.addView(prefixView);
      iconView.setOnFocusableChangedListener(new FocusableChangeListener(8, this));
   }

   /**
    * Width taken before the text: the strip's start padding plus the prefix's start padding, plus
    * the icon's measured width and end margin when the icon is visible. For example, 8 + 0 + (48 +
    * 4) = 60.
    */
   public final int calculateWidth() {
      CheckableImageButton iconView = this.startIconView;
      int iconWidth;
      if (iconView.getVisibility() == View.VISIBLE) {
         int measuredWidth = iconView.getMeasuredWidth();
         iconWidth = ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).getMarginEnd() + measuredWidth;
      } else {
         iconWidth = 0;
      }

      int paddingStart = this.getPaddingStart();
      return this.prefixTextView.getPaddingStart() + paddingStart + iconWidth;
   }

   public final void setStartIconContentDescription(CharSequence description) {
      CheckableImageButton iconView = this.startIconView;
      // The descriptions are compared by reference, so an equal but separate CharSequence still
      // re-applies the description.
      if (iconView.getContentDescription() != description) {
         iconView.setContentDescription(description);
         IntentLauncher.setupContentDescription(iconView, this.longClickListener, description);
      }
   }

   public final void setStartIconDrawable(Drawable drawable) {
      CheckableImageButton iconView = this.startIconView;
      iconView.setImageDrawable(drawable);
      // A non-null drawable gets the stored tint and makes the icon visible; null hides the icon
      // and clears its listeners and description.
      if (drawable != null) {
         TextInputLayout layout = this.inputLayout;
         IntentLauncher.applyIconTint(layout, iconView, this.iconTint, this.iconTintMode);
         this.setStartIconVisible(true);
         IntentLauncher.applyIconColors(layout, iconView, this.iconTint);
         return;
      }

      this.setStartIconVisible(false);
      View.OnLongClickListener previousListener = this.longClickListener;
      iconView.setOnClickListener(null);
      IntentLauncher.setLongClickListenerCompat(iconView, previousListener);
      this.longClickListener = null;
      iconView.setOnLongClickListener(null);
      IntentLauncher.setLongClickListenerCompat(iconView, null);
      this.setStartIconContentDescription(null);
   }

   public final void setStartIconVisible(boolean visible) {
      CheckableImageButton iconView = this.startIconView;
      if ((iconView.getVisibility() == View.VISIBLE) != visible) {
         // Hiding a focused icon would drop focus, so focus passes to the edit text first when
         // there is one.
         if (!visible && iconView.hasFocus()) {
            EditText editText = this.inputLayout.getEditText();
            if (editText != null) {
               editText.requestFocus();
            }
         }

         iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
         this.updatePrefixPadding();
         this.updateVisibility();
      }
   }

   public final void updatePrefixPadding() {
      EditText editText = this.inputLayout.editText;
      if (editText == null) {
         return;
      }

      // With a visible icon the prefix needs no start padding; otherwise it takes the edit text's
      // start padding so the prefix lines up with typed text. Top and bottom follow the edit
      // text's compound padding.
      int start = this.startIconView.getVisibility() == View.VISIBLE ? 0 : editText.getPaddingStart();
      int top = editText.getCompoundPaddingTop();
      int end = this.getContext().getResources()
              .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
      int bottom = editText.getCompoundPaddingBottom();
      this.prefixTextView.setPaddingRelative(start, top, end, bottom);
   }

   public final void updateVisibility() {
      int prefixVisibility;
      if (this.prefixText != null && !this.hidden) {
         prefixVisibility = View.VISIBLE;
      } else {
         prefixVisibility = View.GONE;
      }

      // The strip stays visible while either the icon or the prefix shows.
      this.setVisibility(this.startIconView.getVisibility() == View.VISIBLE || prefixVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
      this.prefixTextView.setVisibility(prefixVisibility);
      this.inputLayout.updateDummyDrawables();
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Refreshing the padding after each measure keeps it in step with the edit text's current
      // padding.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.updatePrefixPadding();
   }
}

/*
 * A RatingBar built with the ratingBarStyle attribute. It applies resource tinting, then keeps a
 * helper initialised from the same attributes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import bravitra.winwintech.cn.R;

public final class TintedRatingBar extends RatingBar {
    public final DownloadCallback tintHelper;

    public TintedRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        ResourceTinter.apply(this, getContext());
        tintHelper = new DownloadCallback(this);
        tintHelper.init(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a tile bitmap present, the width is recomputed while the height from super is kept.
        // For a 24px tile and 5 stars, the requested width is 120, resolved against the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap sampleTile = (Bitmap) tintHelper.tileBitmap;
        if (sampleTile != null) {
            setMeasuredDimension(
                    View.resolveSizeAndState(sampleTile.getWidth() * getNumStars(), widthMeasureSpec, 0),
                    getMeasuredHeight()
            );
        }
    }
}

/*
 * Video view that sizes itself from the layout's measure specs and its current size rather than
 * from the video's dimensions, so it can stretch to fill.
 */
package bravitra.winwintech.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec), getDefaultSize(getHeight(), heightMeasureSpec));
    }
}

/*
 * Copies the four readings of a platform back-gesture event (touch position, progress and swipe
 * edge) into final fields through a helper singleton, and prints them in toString.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
   public final float touchX;
   public final float touchY;
   public final float progress;
   public final int swipeEdge;

   /**
    * The helper reads all four values before any field is assigned; because the fields are final,
    * this object keeps the values it had at construction.
    */
   public BackEventCompat(BackEvent event) {
      BackEventHelper helper = BackEventHelper.INSTANCE;
      float touchX = helper.touchX(event);
      float touchY = helper.touchY(event);
      float progress = helper.progress(event);
      int swipeEdge = helper.swipeEdge(event);
      this.touchX = touchX;
      this.touchY = touchY;
      this.progress = progress;
      this.swipeEdge = swipeEdge;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("BackEventCompat{touchX=");
      builder.append(this.touchX);
      builder.append(", touchY=");
      builder.append(this.touchY);
      builder.append(", progress=");
      builder.append(this.progress);
      builder.append(", swipeEdge=");
      builder.append(this.swipeEdge);
      builder.append('}');
      return builder.toString();
   }
}

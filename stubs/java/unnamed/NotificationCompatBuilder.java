// Stand-in for the support library's NotificationCompat.Builder: the fields PlaybackService fills;
// NotificationBuildHelper turns them into a framework Notification.Builder.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

public final class NotificationCompatBuilder {
    public Context context;
    public String channelId;
    public Notification notification;
    public ArrayList actions;
    public ArrayList personList;
    public ArrayList invisibleActions;
    public ArrayList people;
    public boolean showWhen;
    public boolean allowSystemActions;
    public boolean silent;
    public int visibility;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    /** ResourceHolder kind 11: the media style (compactActions, sessionToken). */
    public ResourceHolder style;

    /**
     * Only stores the style; NotificationCompat.Builder's setStyle also binds the style back to
     * this builder.
     */
    public final void setStyle(ResourceHolder style) {
        this.style = style;
    }
}

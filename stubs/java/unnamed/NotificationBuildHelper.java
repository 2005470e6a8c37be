// Stand-in for the support library's NotificationCompatBuilder (the build helper): copies the compat
// builder's values into a framework Notification.Builder (platformBuilder).
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

public final class NotificationBuildHelper {
    public final NotificationCompatBuilder compatBuilder;
    public final Notification.Builder platformBuilder;
    public int groupAlertBehavior;

    public NotificationBuildHelper(NotificationCompatBuilder builder) {
        this.compatBuilder = builder;
        Notification notification = builder.notification;
        Notification.Builder platform = new Notification.Builder(builder.context, builder.channelId);
        // Copies only these fields and calls API 29 and 31 setters with no SDK_INT check;
        // NotificationCompatBuilder guards them by version and also copies people and style.
        platform.setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentIntent(builder.contentIntent)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setShowWhen(builder.showWhen)
                .setVisibility(builder.visibility)
                .setAllowSystemGeneratedContextualActions(builder.allowSystemActions);
        if (builder.silent) {
            platform.setSilent(true);
        }
        for (Object item : builder.actions) {
            NotificationAction action = (NotificationAction) item;
            platform.addAction(new Notification.Action.Builder(Icon.createWithResource(builder.context, action.icon),
                    action.title, action.actionIntent).build());
        }
        this.platformBuilder = platform;
    }
}

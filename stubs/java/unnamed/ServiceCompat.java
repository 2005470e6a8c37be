// Stand-in for the support library's ServiceCompat API 29/34 helpers: startForeground with the
// media-playback service type.
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ServiceCompat {
    public static void startForegroundApi34(Service service, Notification notification) {
        // Fixed id 3001 and media-playback type, while ServiceCompat.startForeground takes both as
        // arguments.
        service.startForeground(3001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void startForegroundApi29(Service service, Notification notification) {
        service.startForeground(3001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}

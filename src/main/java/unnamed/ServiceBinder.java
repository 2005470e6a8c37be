/*
 * Binder that only carries the service reference; ServiceConnectionHandler kind 1 casts the
 * IBinder to this class, which works only when the client runs in the same process.
 */
package unnamed;

import android.os.Binder;

import bravitra.winwintech.cn.PlaybackService;

/** Local binder of PlaybackService: hands the bound activity the service itself. */
public final class ServiceBinder extends Binder {
    public final PlaybackService service;

    public ServiceBinder(PlaybackService service) {
        this.service = service;
    }
}

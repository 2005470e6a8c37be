/*
 * Returned when a client binds to TtsService, so a client in the same process can call the service
 * directly through the service field.
 */
package unnamed;

import android.os.Binder;

import bravitra.winwintech.cn.TtsService;

/**
 * Local binder of TtsService: hands the bound client the service itself.
 */
public final class TtsBinder extends Binder {
    public final TtsService service;

    public TtsBinder(TtsService service) {
        this.service = service;
    }
}

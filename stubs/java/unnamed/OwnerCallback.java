// Stand-in for the OpenID SDK's service connection: kind 2 hands the bound IOpenID proxy to its
// AudioCacheManager (OpenID query, field cacheDir) and wakes the waiters on its lock (futures).
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class OwnerCallback implements ServiceConnection {
    public final Object owner;

    public OwnerCallback(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioCacheManager query = (AudioCacheManager) owner;
        query.cacheDir = new OpenIdProxy(service);
        synchronized (query.futures) {
            query.futures.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((AudioCacheManager) owner).cacheDir = null;
    }
}

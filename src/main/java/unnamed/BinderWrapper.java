/*
 * Holds a settable binder reference and returns it unchanged from asBinder.
 */
package unnamed;

import android.os.IBinder;

public final class BinderWrapper implements BinderOwner {

    public IBinder binder;

    @Override // unnamed.BinderOwner
    public final IBinder asBinder() {
        return this.binder;
    }
}

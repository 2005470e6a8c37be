// Stand-in for android.os.IInterface as the library's binder holder sees it.
package unnamed;

import android.os.IBinder;

public interface BinderOwner {
    IBinder asBinder();
}

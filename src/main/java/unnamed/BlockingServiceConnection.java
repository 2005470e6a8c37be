/*
 * Turns Android's asynchronous service binding into a blocking call. Once this object is
 * registered as a ServiceConnection, onServiceConnected pushes the delivered IBinder into a queue.
 * takeBinder, called from another thread, waits on that queue for up to five seconds. The
 * connected flag allows one takeBinder call per instance, and mode is stored and switched on
 * without changing the outcome.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BlockingServiceConnection
implements ServiceConnection {
    public final int mode;
    public boolean connected;
    /**
     * Unbounded queue that hands the binder from the callback thread to the thread blocked in
     * takeBinder.
     */
    public final LinkedBlockingQueue binderQueue;

    public BlockingServiceConnection(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                this.connected = false;
                this.binderQueue = new LinkedBlockingQueue();
                break;
            }
            default: {
                this.connected = false;
                this.binderQueue = new LinkedBlockingQueue();
                break;
            }
        }
    }

    // Can only be called once; waits up to five seconds for the service to connect.
    public IBinder takeBinder() throws InterruptedException {
        switch (this.mode) {
            case 0: {
                if (this.connected) {
                    throw new IllegalStateException();
                }
                this.connected = true;
                // poll returns null when no binder arrives within five seconds, so callers must
                // handle a null binder. The flag is already set by then, so a second call still
                // throws.
                return (IBinder)this.binderQueue.poll(5L, TimeUnit.SECONDS);
            }
            default: {
                if (this.connected) {
                    throw new IllegalStateException();
                }
                this.connected = true;
                return (IBinder)this.binderQueue.poll(5L, TimeUnit.SECONDS);
            }
        }
    }

    private final void ignoreConnected(ComponentName componentName) {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.mode) {
            case 0: {
                try {
                    // An interrupt while adding is swallowed, and the binder is then not queued,
                    // so takeBinder times out with null.
                    this.binderQueue.put(iBinder);
                }
                catch (InterruptedException interruptedException) {}
                break;
            }
            default: {
                try {
                    this.binderQueue.put(iBinder);
                }
                catch (InterruptedException interruptedException) {}
                break;
            }
        }
    }

    private final void ignoreDisconnected(ComponentName componentName) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.mode) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
        }
    }
}

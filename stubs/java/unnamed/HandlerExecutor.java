// Stand-in for androidx.core's RequestExecutor.HandlerExecutor, the font request's callback executor
// (runs on the main thread).
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // A false result from post is ignored, while androidx throws RejectedExecutionException.
        handler.post(command);
    }
}

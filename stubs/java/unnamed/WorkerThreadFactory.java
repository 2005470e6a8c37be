// Stand-in for the arch executor's thread factory: numbered daemon worker threads.
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    public WorkerThreadFactory(int kind) {
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "arch_disk_io_" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}

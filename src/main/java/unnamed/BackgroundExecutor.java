/*
 * Holds a shared lock object and a fixed pool of four worker threads made by WorkerThreadFactory.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor extends TaskExecutorBase {

    public final Object lock = new Object();

    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory(0));
}

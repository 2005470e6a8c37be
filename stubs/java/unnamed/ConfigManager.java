// Stand-in for androidx.emoji2 EmojiCompat (config/state holder): load state and registered
// init callbacks under a read-write lock.
package unnamed;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ConfigManager {
    public static volatile ConfigManager instance;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final HashSet initCallbacks = new HashSet();
    public int state = 3;

    /**
     * Makes an instance on first call; EmojiCompat.get throws if init has not run.
     */
    public static ConfigManager get() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) instance = new ConfigManager();
            }
        }
        return instance;
    }

    public int getState() {
        lock.readLock().lock();
        try {
            return state;
        } finally {
            lock.readLock().unlock();
        }
    }
}

// Stand-in for androidx.arch.core's TaskExecutor base class.
package unnamed;

public abstract class TaskExecutorBase {
}

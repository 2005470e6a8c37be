/*
 * Holds, as an Object, the activity that owns a list.
 */
package unnamed;

/**
 * The screen that owns a list; row clicks reach the activity through it.
 */
public class ListHost {
    public final Object activity;

    public ListHost(Object activity) {
        this.activity = activity;
    }
}

/*
 * Callback contract notified of state, position and level changes.
 */
package unnamed;

public interface SeekListener {
    void onStateChanged(int state);

    void onPositionChanged(int position);

    void onLevelChanged(int level, float value);
}

// Stand-in for a library broadcast callback (SystemEventReceiver kind 0 forwards to it).
package unnamed;

public interface ReceiverTarget {
    void handleBroadcast();
}

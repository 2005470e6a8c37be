/*
 * Plain mutable holder with public fields; the strings stay null until set.
 */
package unnamed;

/** A live-chat guest session (ResultDispatcher.onJsonResult of get_session). */
public final class ChatSession {
    public String guestToken;
    public int channelId;
    public String agentName;
}

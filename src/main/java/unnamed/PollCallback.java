package unnamed;

/** JSON-RPC callback of the live-chat message poll (onJsonResult with the result). */
public interface PollCallback extends ResponseParser {
}

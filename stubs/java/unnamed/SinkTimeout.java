package unnamed;

// Stand-in for okio.Timeout (no deadline) used by file sinks.
public final class SinkTimeout extends okio.Timeout {
}

// Stand-in for okio.Timeout (no deadline) used by file sinks.
package unnamed;

public final class SinkTimeout extends okio.Timeout {
}

// Stand-in for OkHttp's timeout conversion helper (seconds to checked milliseconds).
package unnamed;

public final class Durations {
    public static long secondsToMillis(long seconds) {
        // No range check, unlike OkHttp's checkDuration, which rejects negative or oversized
        // values.
        return seconds * 1000L;
    }
}

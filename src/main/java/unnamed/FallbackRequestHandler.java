/*
 * Catch-all policy that accepts every request, then rejects it with an IllegalStateException
 * naming the request.
 */
package unnamed;

public final class FallbackRequestHandler extends NetworkPolicy {
    @Override
    public final boolean shouldApply(ResultHolder data) {
        return true;
    }

    @Override
    public final LoadResult createRequest(ResultHolder result, int networkPolicy) {
        throw new IllegalStateException("Unrecognized type of request: " + result);
    }
}

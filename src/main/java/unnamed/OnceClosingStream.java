/*
 * Wraps a source so that only the first close has an effect: that call sets the shared done flag
 * under the owner's lock, closes the delegate and notifies the owner, and later calls return at
 * once.
 */
package unnamed;

public final class OnceClosingStream extends ForwardingSource {
    public final StreamOwner lock;
    public final CloseState state;
    public OnceClosingStream(StreamOwner lock, CloseState state, Source delegate) {
        super(delegate);
        this.lock = lock;
        this.state = state;
    }

    @Override
    public final void close() {
        StreamOwner lock = this.lock;
        CloseState state = this.state;

        // Only the first close runs the completion below.
        synchronized (lock) {
            if (state.done)
                return;

            state.done = true;
        }

        super.close();
        this.state.owner.streamClosed();
    }
}

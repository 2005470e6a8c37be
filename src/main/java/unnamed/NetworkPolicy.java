/*
 * Base for request policies: subclasses decide whether they apply to a request and build its
 * LoadResult. By default the network type is 0 and no NetworkInfo matches, unless a subclass
 * overrides these.
 */
package unnamed;

import android.net.NetworkInfo;

public abstract class NetworkPolicy {

    public abstract boolean shouldApply(ResultHolder request);

    public abstract LoadResult createRequest(ResultHolder request, int policy);

    public int getNetworkType() {
        return 0;
    }

    public boolean matchesNetwork(NetworkInfo info) {
        return false;
    }
}

/*
 * Pairs a fixed ConfigManager with two volatile references that may be set later and read across
 * threads.
 */
package unnamed;

public final class ConfigHolder {
    public final ConfigManager config;
    public volatile ResourceHolder handler;
    public volatile CacheEntryProvider provider;

    public ConfigHolder(ConfigManager configManager) {
        this.config = configManager;
    }
}

// Stand-in for EmojiCompat.InitCallback.
package unnamed;

/**
 * Has no onInitialized or onFailed, unlike EmojiCompat.InitCallback.
 */
public abstract class InitCallback {
}

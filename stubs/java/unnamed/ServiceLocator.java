// Stand-in for the Alipay security SDK's service locator (com.alipay.tscenter internal): the shared RPC dispatcher.
package unnamed;

public final class ServiceLocator implements ServiceHolder {
    public static ResultDispatcher dispatcher;
}

// Stand-in for the Alipay SDK's background job (com.alipay.sdk internal).
package unnamed;

public interface CallableTask {
    Object call() throws Exception;
}

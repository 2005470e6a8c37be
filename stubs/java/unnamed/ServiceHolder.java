// Stand-in for the Alipay security SDK's service holder type (com.alipay.tscenter internal).
package unnamed;

public interface ServiceHolder {
}

// Stand-in for the OpenID SDK's remote service interface (com.heytap.openid.IOpenID).
package unnamed;

public interface OpenIdService {
}

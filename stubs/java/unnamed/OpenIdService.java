package unnamed;

// Stand-in for the OpenID SDK's remote service interface (com.heytap.openid.IOpenID).
public interface OpenIdService {
}

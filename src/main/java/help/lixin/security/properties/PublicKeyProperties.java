package help.lixin.security.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * JWT公钥配置属性
 *
 */
@ConfigurationProperties(prefix = "oauth")
public class PublicKeyProperties {

    /**
     * 固定的JWT公钥
     */
    private String publicKey;
    /**
     * 认证服务获取公钥的地址
     */
    private String publicKeyEndpointUrl;

    private String clientId;

    private String clientSecret;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKeyEndpointUrl() {
        return publicKeyEndpointUrl;
    }

    public void setPublicKeyEndpointUrl(String publicKeyEndpointUrl) {
        this.publicKeyEndpointUrl = publicKeyEndpointUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}

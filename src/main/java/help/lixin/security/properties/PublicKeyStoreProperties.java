/*
 * Holds the oauth-prefixed settings that locate the cached public key file. Each getter stores its
 * default into the field on the first read while unset, so later reads and the config class all
 * see the same value.
 */
package help.lixin.security.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * JWT公钥缓存配置属性
 *
 */
@ConfigurationProperties(prefix = "oauth")
public class PublicKeyStoreProperties {

    /**
     * 本地磁盘家目录
     */
    private String publicKeyStoreHome;
    /**
     * 默认缓存的公钥存放目录名称
     */
    private String publicKeyStoreDir;

    /**
     * File name of the cached key inside the store directory.
     */
    private String publicKeyName;

    /**
     * Defaults to the JVM's user.home system property.
     */
    public String getPublicKeyStoreHome() {
        if (null == publicKeyStoreHome) {
            publicKeyStoreHome = System.getProperty("user.home");
        }
        return publicKeyStoreHome;
    }

    public void setPublicKeyStoreHome(String publicKeyStoreHome) {
        this.publicKeyStoreHome = publicKeyStoreHome;
    }

    /**
     * Defaults to ".sso"; the config class may later append the application name through the
     * setter.
     */
    public String getPublicKeyStoreDir() {
        if (null == publicKeyStoreDir) {
            publicKeyStoreDir = ".sso";
        }
        return publicKeyStoreDir;
    }

    public void setPublicKeyStoreDir(String publicKeyStoreDir) {
        this.publicKeyStoreDir = publicKeyStoreDir;
    }

    /**
     * Defaults to "jwt-publickey".
     */
    public String getPublicKeyName() {
        if (null == publicKeyName) {
            publicKeyName = "jwt-publickey";
        }
        return publicKeyName;
    }

    public void setPublicKeyName(String publicKeyName) {
        this.publicKeyName = publicKeyName;
    }
}

/*
 * Builds the public key service that JWT checks read from. When the oauth endpoint URL, client id
 * and client secret properties are all present, a remote fetcher is created and wrapped in a
 * disk-caching service registered as the primary publicKeyService bean. Without them, the fallback
 * bean serves a key taken directly from PublicKeyProperties and stops startup if no key is
 * configured. The caching bean also rewrites the shared store-directory property before building
 * its file path.
 */
package help.lixin.security.config;

import help.lixin.security.properties.PublicKeyProperties;
import help.lixin.security.properties.PublicKeyStoreProperties;
import help.lixin.security.service.IPublicKeyService;
import help.lixin.security.service.impl.LocalStorePublicKeyService;
import help.lixin.security.service.impl.RemotePublicKeyService;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.web.client.RestTemplate;

/**
 * 依据配置创建本地文件XX-publickey
 *
 */
@Configuration
@EnableConfigurationProperties({PublicKeyProperties.class, PublicKeyStoreProperties.class})
public class ResourceServerPublicKeyConfig {
    // Supplies the remote endpoint URL and credentials, and the key used by the fallback bean.
    @Autowired
    private PublicKeyProperties publicKeyProperties;
    @Autowired
    private PublicKeyStoreProperties publicKeyStoreProperties;

    // Created only when all three oauth properties are non-null and no bean is already named
    // remotePublicKeyService. The RestTemplate is optional, so the service receives null when no
    // RestTemplate bean exists.
    @Bean
    @ConditionalOnMissingBean(name = "remotePublicKeyService")
    @ConditionalOnExpression("#{null != environment['oauth.publicKeyEndpointUrl']  &&  null != environment['oauth.clientId']  &&  null != environment['oauth.clientSecret'] }")
    public IPublicKeyService remotePublicKeyService(@Autowired(required = false) RestTemplate restTemplate) {
        RemotePublicKeyService remotePublicKeyService = new RemotePublicKeyService();
        remotePublicKeyService.setPublicKeyEndpointUrl(publicKeyProperties.getPublicKeyEndpointUrl());
        remotePublicKeyService.setClientId(publicKeyProperties.getClientId());
        remotePublicKeyService.setClientSecret(publicKeyProperties.getClientSecret());
        remotePublicKeyService.setRestTemplate(restTemplate);
        return remotePublicKeyService;
    }

    // Primary bean under the same three properties. It caches the remote key on disk, so the
    // endpoint is called only while the local file is missing. Registered as publicKeyService, so
    // the fallback below is skipped.
    @Bean(name = "publicKeyService")
    @Primary
    @ConditionalOnMissingBean(name = "publicKeyService")
    @ConditionalOnExpression("#{null != environment['oauth.publicKeyEndpointUrl']  &&  null != environment['oauth.clientId']  &&  null != environment['oauth.clientSecret'] }")
    public IPublicKeyService localStorePublicKeyService(Environment environment, IPublicKeyService remotePublicKeyService) {
        String appName = environment.getProperty("spring.application.name");
        String publicKeyStoreDir = publicKeyStoreProperties.getPublicKeyStoreDir();

        // With an application name, each app gets its own cache folder. For example, ".sso" and
        // "orders" become ".sso/orders" on Unix.
        if (null != appName) {
            publicKeyStoreDir = String.format("%s%s%s", publicKeyStoreDir, File.separator, appName);
            // The extended directory is written back into the shared properties bean, so later
            // readers of getPublicKeyStoreDir see the suffixed value.
            publicKeyStoreProperties.setPublicKeyStoreDir(publicKeyStoreDir);
        }

        // With the defaults, the key file resolves to something like
        // "<user.home>/.sso/orders/jwt-publickey".
        LocalStorePublicKeyService localStorePublicKeyService = new LocalStorePublicKeyService(
                publicKeyStoreProperties.getPublicKeyStoreHome(),
                publicKeyStoreDir,
                publicKeyStoreProperties.getPublicKeyName());
        // The remote service is consulted only when the cache file does not exist yet.
        localStorePublicKeyService.setPublicKeyService(remotePublicKeyService);

        return localStorePublicKeyService;
    }

    // Used when no bean named publicKeyService exists. This covers the case where the remote
    // properties are not all set.
    @Bean
    @ConditionalOnMissingBean(name = "publicKeyService")
    @Primary
    public IPublicKeyService publicKeyService() {
        //仔细检查配置,jwt认证必须与认证服务使用同意公钥与私钥
        if (null == publicKeyProperties.getPublicKey()) {
            // Thrown during bean creation, so the application context fails to start rather than
            // running without a key.
            throw new RuntimeException("缺少JWT公钥,系统将退出.");
        }

        // The key is captured once, and the lambda returns this same string on every call.
        final String publicKey = publicKeyProperties.getPublicKey();
        return () -> {
            return publicKey;
        };
    }

}

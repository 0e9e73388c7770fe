package help.lixin.security.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withUnauthorizedRequest;

import help.lixin.security.service.IPublicKeyService;
import help.lixin.security.service.IWhiteListService;
import help.lixin.security.service.impl.LocalStorePublicKeyService;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The library's beans as an application gets them: through auto-configuration, no import.
 */
class SecurityAutoConfigurationTest {

    private static final String URL = "http://auth.test/oauth/token_key";

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(Application.class);

    @Test
    void fixedPublicKeyOrStartupFailure() {
        runner.withPropertyValues("oauth.publicKey=fixed-key")
                .run(context -> assertThat(context.getBean(IPublicKeyService.class).getPublicKey()).isEqualTo("fixed-key"));
        runner.run(context -> assertThat(context).getFailure().rootCause().hasMessage("缺少JWT公钥,系统将退出."));
    }

    @Test
    void whiteListIsConfiguredEntriesThenDefaults() {
        runner.withPropertyValues("oauth.publicKey=k", "oauth.white-list=/api/public/**,,/health")
                .run(context -> assertThat(context.getBean(IWhiteListService.class).whiteList())
                        .containsExactly("/api/public/**", "/health", "/auth/**", "/favicon.ico", "/authorized"));
        runner.withPropertyValues("oauth.publicKey=k")
                .run(context -> assertThat(context.getBean(IWhiteListService.class).whiteList())
                        .containsExactly("/auth/**", "/favicon.ico", "/authorized"));
    }

    @Test
    void applicationsOwnWhiteListServiceWins() {
        runner.withPropertyValues("oauth.publicKey=k", "oauth.white-list=/api/public/**")
                .withUserConfiguration(OwnWhiteList.class)
                .run(context -> assertThat(context.getBean(IWhiteListService.class).whiteList()).containsExactly("/own/**"));
    }

    @Test
    void remoteKeyIsFetchedOnceThenReadFromDisk(@TempDir Path home) {
        remote(home).run(context -> {
            MockRestServiceServer server = MockRestServiceServer.bindTo(context.getBean(RestTemplate.class)).build();
            server.expect(ExpectedCount.once(), requestTo(URL))
                    .andExpect(method(HttpMethod.GET))
                    .andExpect(header(HttpHeaders.AUTHORIZATION, "Basic b3JkZXItY2xpZW50OnMzY3JldA==")) // order-client:s3cret
                    .andRespond(withSuccess("{\"alg\":\"SHA256withRSA\",\"value\":\"remote-key\"}", MediaType.APPLICATION_JSON));

            IPublicKeyService publicKeyService = context.getBean(IPublicKeyService.class);
            assertThat(((LocalStorePublicKeyService) publicKeyService).getPublicKeyService())
                    .isSameAs(context.getBean("remotePublicKeyService"));
            assertThat(publicKeyService.getPublicKey()).isEqualTo("remote-key");
            assertThat(home.resolve(".sso/order/jwt-publickey")).hasContent("remote-key");
            assertThat(publicKeyService.getPublicKey()).isEqualTo("remote-key");
            server.verify();
        });
    }

    @Test
    void remoteKeyWinsOverFixedKey(@TempDir Path home) {
        remote(home).withPropertyValues("oauth.publicKey=fixed-key").run(context -> {
            MockRestServiceServer.bindTo(context.getBean(RestTemplate.class)).build()
                    .expect(requestTo(URL)).andRespond(withSuccess("{\"value\":\"remote-key\"}", MediaType.APPLICATION_JSON));
            assertThat(context.getBean(IPublicKeyService.class).getPublicKey()).isEqualTo("remote-key");
        });
    }

    @Test
    void rejectedCredentialsFailAndWriteNoFile(@TempDir Path home) {
        remote(home).run(context -> {
            MockRestServiceServer.bindTo(context.getBean(RestTemplate.class)).build()
                    .expect(requestTo(URL)).andRespond(withUnauthorizedRequest());
            assertThatThrownBy(context.getBean(IPublicKeyService.class)::getPublicKey)
                    .isInstanceOf(HttpClientErrorException.Unauthorized.class);
            assertThat(home.resolve(".sso")).doesNotExist();
        });
    }

    private ApplicationContextRunner remote(Path home) {
        return runner.withUserConfiguration(RestTemplateConfig.class)
                .withPropertyValues("oauth.publicKeyEndpointUrl=" + URL, "oauth.clientId=order-client",
                        "oauth.clientSecret=s3cret", "spring.application.name=order",
                        "oauth.publicKeyStoreHome=" + home);
    }

    @Configuration(proxyBeanMethods = false)
    @EnableAutoConfiguration
    static class Application {
    }

    @Configuration(proxyBeanMethods = false)
    static class RestTemplateConfig {
        @Bean
        RestTemplate restTemplate() {
            return new RestTemplate();
        }
    }

    @Configuration(proxyBeanMethods = false)
    static class OwnWhiteList {
        @Bean
        IWhiteListService ownWhiteListService() {
            return () -> List.of("/own/**");
        }
    }
}

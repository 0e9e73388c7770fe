package help.lixin.security.service.impl;

import help.lixin.security.service.IPublicKeyService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * <h1>从认证服务获取jwt public key</h1>
 *
 */
public class RemotePublicKeyService implements IPublicKeyService {

    private Logger logger = LoggerFactory.getLogger(RemotePublicKeyService.class);
    private String publicKeyEndpointUrl;
    private String clientId;
    private String clientSecret;
    private RestTemplate restTemplate;

    public void setPublicKeyEndpointUrl(String publicKeyEndpointUrl) {
        this.publicKeyEndpointUrl = publicKeyEndpointUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * GET the endpoint with HTTP Basic clientId:clientSecret and return the "value" field of the
     * answer, e.g. {"alg":"SHA256withRSA","value":"-----BEGIN PUBLIC KEY-----..."}. An error answer
     * propagates as the RestTemplate's exception.
     */
    @Override
    public String getPublicKey() throws Exception {
        if (null == restTemplate) {
            restTemplate = new RestTemplate();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setBasicAuth(clientId, clientSecret);
        if (logger.isDebugEnabled()) {
            logger.debug("从认证服务获取公钥:[{}]", publicKeyEndpointUrl);
        }
        Map<?, ?> body = restTemplate.exchange(publicKeyEndpointUrl, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        return (String) body.get("value");
    }
}

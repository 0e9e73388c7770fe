/*
 * Registers the default whitelist service, unless another IWhiteListService bean exists. It is fed
 * the raw oauth.white-list property string.
 */
package help.lixin.security.config;

import help.lixin.security.service.IWhiteListService;
import help.lixin.security.service.impl.WhiteListService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 不需要授权访问的路径
 *
 */
@Configuration
public class WhiteListConfig {

    /**
     * An absent property defaults to an empty string, so the service then returns only its
     * built-in paths.
     */
    @Bean
    @ConditionalOnMissingBean
    public IWhiteListService whiteListService(@Value("${oauth.white-list:}") String whiteList) {
        return new WhiteListService(whiteList);
    }
}

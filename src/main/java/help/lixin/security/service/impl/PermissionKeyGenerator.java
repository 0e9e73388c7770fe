/*
 * Builds Spring cache keys from the method name plus the elements of the first argument, joined by
 * underscores, when that argument is a List. Any other arguments never affect the key.
 */
package help.lixin.security.service.impl;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.interceptor.KeyGenerator;

/**
 * 使用方法名与第一个参数(列表)拼接作为key
 *
 */
public class PermissionKeyGenerator implements KeyGenerator {

    private Logger logger = LoggerFactory.getLogger(PermissionKeyGenerator.class);

    @Override
    public Object generate(Object target, Method method, Object... params) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(method.getName());

        // For example, loadPermissionListByRoles(["admin","user"]) gives
        // "loadPermissionListByRoles_admin_user", and an empty list gives
        // "loadPermissionListByRoles_".
        if (params.length > 0) {
            Object param = params[0];
            // A non-list or absent first argument leaves only the method name, so such calls share
            // one key.
            if (param instanceof List) {
                // The cast is unchecked, and joining needs CharSequence elements; other element
                // types fail with ClassCastException.
                List<String> list = (List<String>) param;
                keyBuilder.append("_").append(list.stream().collect(Collectors.joining("_")));
            }
        }
        String key = keyBuilder.toString();
        logger.info("KeyGenerator value:[{}]", key);
        return key;
    }
}

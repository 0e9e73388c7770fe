package help.lixin.security.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import help.lixin.security.service.IPermissionListService;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

class PermissionKeyGeneratorTest {

    @Test
    void keyIsMethodNameAndRolesOfAListArgumentOnly() throws Exception {
        Method method = IPermissionListService.class.getMethod("loadPermissionListByRoles", List.class);
        PermissionKeyGenerator generator = new PermissionKeyGenerator();
        assertThat(generator.generate(null, method, List.of("admin", "user"))).isEqualTo("loadPermissionListByRoles_admin_user");
        assertThat(generator.generate(null, method, "admin")).isEqualTo("loadPermissionListByRoles");
    }
}

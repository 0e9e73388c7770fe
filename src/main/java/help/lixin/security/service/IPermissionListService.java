/*
 * Contract for resolving the permission strings granted to a list of roles.
 */
package help.lixin.security.service;

import java.util.List;

public interface IPermissionListService {

    /**
     * 加载指定角色的所有权限
     *
     * @param roles
     * @return
     */
    List<String> loadPermissionListByRoles(List<String> roles);

}

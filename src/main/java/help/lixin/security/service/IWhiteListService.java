/*
 * Contract returning path patterns that skip token authentication.
 */
package help.lixin.security.service;

import java.util.List;

public interface IWhiteListService {

    List<String> whiteList();

}

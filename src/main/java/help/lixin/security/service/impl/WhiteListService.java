package help.lixin.security.service.impl;

import help.lixin.security.service.IWhiteListService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Merges the comma-separated configured paths with a built-in default list and returns a fresh
 * list on each call.
 */
public class WhiteListService implements IWhiteListService {

    /**
     * These defaults are always appended after any configured entries, and the setter can replace
     * them.
     */
    private List<String> defaultWhiteList = Arrays.asList("/auth/**",
            "/favicon.ico",
            "/authorized"
    );

    private String whiteListString;

    public WhiteListService(String whiteListString) {
        this.whiteListString = whiteListString;
    }

    public void setWhiteListString(String whiteListString) {
        this.whiteListString = whiteListString;
    }

    public String getWhiteListString() {
        return whiteListString;
    }

    public void setDefaultWhiteList(List<String> defaultWhiteList) {
        this.defaultWhiteList = defaultWhiteList;
    }

    /**
     * 白名单: TOKEN认证不在本认证范围内,可已自由访问
     * <p>
     * 该方法可以使用缓存,加快读取速度
     *
     * @return
     */
    @Override
    public List<String> whiteList() {
        // A new list is built each time, so callers can modify the result without touching the
        // defaults.
        List<String> whiteList = new ArrayList<>(0);
        // A null or empty string yields only the defaults.
        if (null != getWhiteListString() && !getWhiteListString().isEmpty()) {
            // For example, " /a , ,/b" becomes ["/a","/b"] and then gains the three defaults.
            // Duplicates are kept.
            whiteList.addAll(Arrays.stream(getWhiteListString().split(","))
                    .map(String::trim)
                    .filter(item -> null != item && item.length() > 0)
                    .collect(Collectors.toList()));
        }
        whiteList.addAll(defaultWhiteList);
        return whiteList;
    }

}

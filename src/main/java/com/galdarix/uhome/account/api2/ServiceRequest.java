/*
 * Mutable holder filled through setters and read by UhomeApi when it builds, authorizes and times
 * the HTTP call.
 */
package com.galdarix.uhome.account.api2;

import java.util.HashMap;
import java.util.Map;

/**
 * 云端请求描述: 地址, 令牌, 参数, 方法, 超时(秒).
 * The address is either a full url (setUrl) or a path, which may itself be a full url.
 */
public class ServiceRequest {
    /**
     * Takes precedence over path in getUrl when both are set.
     */
    private String url;
    private String path;
    private String token;
    /**
     * Starts as an empty mutable map; setParams may replace it with null, which UhomeApi treats as
     * no parameters.
     */
    private Map<String, Object> params = new HashMap<>();
    private HttpMethod method = HttpMethod.POST;
    private boolean secure;
    private boolean cacheable;
    /**
     * In seconds; UhomeApi applies it as the timeout of the whole call.
     */
    private long timeout = 15L;

    public String getUrl() {
        return url != null ? url : path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}

/*
 * Base for HTTP service classes: each subclass supplies its base URL, and each instance holds its
 * own environment mode, starting at PRODUCT, that callers can read and switch.
 */
package com.galdarix.uhome.goodair.http;

public abstract class BaseService {

    protected abstract String getBaseUrl();

    /**
     * 当前服务器环境，默认为上线环境。
     */
    private EnvironmentMode mMode = EnvironmentMode.PRODUCT;
    public static final String TEST_IP = "203.0.113.10";
    public static final String YZ_IP = "203.0.113.11";
    public static final String YS_IP = "203.0.113.12";
    /**
     * Resolves to the TEST_IP host on port 7760.
     */
    public static final String NEW_TEST_URL = "http://" + TEST_IP + ":7760";

    public static enum EnvironmentMode {
        DEVELOP, //开发环境
        DEBUG,   //测试环境
        YANSHOU, //验收环境
        PRODUCT, //上线环境
        TEST     //新测试环境
    }

    public EnvironmentMode getEnvironmentMode() {
        return mMode;
    }

    /**
     * Changes only this instance; other service objects keep their own mode.
     */
    public void setEnvironmentMode(EnvironmentMode mode) {
        this.mMode = mode;
    }
}

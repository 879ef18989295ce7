package com.galdarix.uhome.goodair.utils;

/**
 * Account type codes. The numbers are not contiguous: 6 and 7 are skipped, uhome uses 99, and
 * foreign platforms start at 5001.
 */
public final class AccType {
    /**
     * the type of Haier accounts.
     */
    public static final int ACCTYPE_HAIER = 0;

    /**
     * the type of qq accounts.
     */
    public static final int ACCTYPE_QQ = 1;

    /**
     * the type of wechat accounts.
     */
    public static final int ACCTYPE_WEIXIN = 2;

    /**
     * the type of microblog accounts.
     */
    public static final int ACCTYPE_XINLANG = 3;

    /**
     * the type of douban accounts.
     */
    public static final int ACCTYPE_DOUBAN = 4;

    /**
     * the type of renren accounts.
     */
    public static final int ACCTYPE_RENREN = 5;

    /**
     * the type of baidu accounts.
     */
    public static final int ACCTYPE_BAIDU = 8;

    /**
     * the type of ali accounts.
     */
    public static final int ACCTYPE_ALI = 9;

    /**
     * the type of jingdong accounts.
     */
    public static final int ACCTYPE_JINGDONG = 10;

    /**
     * the type of weixin gongzhong accounts.
     */
    public static final int ACCTYPE_WEIXINGONGZHONG = 11;

    /**
     * the type of facebook accounts.
     */
    public static final int FACEBOOK = 5001;

    /**
     * the type of twitter accounts.
     */
    public static final int TWITTER = 5002;

    /**
     * the type of uhome accounts.
     */
    public static final int ACCTYPE_UHOME = 99;
}

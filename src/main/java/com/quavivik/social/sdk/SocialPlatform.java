package com.quavivik.social.sdk;

/**
 * The third-party platforms that an account can log in with or bind, each with the number the
 * account service knows it by (Weibo's 1001 as SSOUtil binds it).
 */
public enum SocialPlatform {
    PLATFORM_NULL(0),
    PLATFORM_SINA(1001),
    PLATFORM_QQ(1002),
    PLATFORM_WEIXIN(1003);

    private final int value;

    SocialPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The platform with the given number, or PLATFORM_NULL.
     */
    public static SocialPlatform valueOf(int value) {
        for (SocialPlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return PLATFORM_NULL;
    }
}

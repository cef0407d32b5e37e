/*
 * Gives typed accessors over configuration lookups: each URL getter reads one key from the
 * ConfigManager singleton on every call, so nothing is cached here and values follow the current
 * config. getUserToken instead returns AppConfig6's user agent string.
 */
package app.core;

/**
 * 保存URL相关数据
 */
public class UrlConfig {
    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getWebUrl() {
        return ConfigManager.getInstance().getConfig("ct_web_url");
    }

    public String getWebUrlV6() {
        return ConfigManager.getInstance().getConfig("ct_web_url_v6");
    }

    public String getSchoolCheckEvaluationUrl() {
        return ConfigManager.getInstance().getConfig("school_check_evaluation_url");
    }

    public String getPayUrl() {
        return ConfigManager.getInstance().getConfig("ct_pay_url");
    }

    public String getUserToken() {
        return AppConfig6.getInstance().getUserAgent();
    }

    public String getZoneUrl() {
        return ConfigManager.getInstance().getConfig("ct_zone_url");
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    static class InstanceHolder {
        public static final UrlConfig INSTANCE = new UrlConfig();

        private InstanceHolder() {
        }
    }
}

/*
 * Value object whose final fields are filled once from a Builder: setters each store one value and
 * return the builder for chaining, and build() passes the builder to the private constructor.
 * Nothing here checks the values; flags, sets, region and extra parameters are only stored and
 * handed back.
 */
package app.core;

import java.util.HashMap;
import java.util.Set;

public class LoginConfig {
    private final boolean quickLogin;
    private final boolean phoneLogin;
    private final boolean mailLogin;
    /**
     * Null when the matching builder setter was never called; the same holds for the other sets,
     * the region and the map.
     */
    private final Set<String> thirdPartyLogins;
    private final Set<String> phoneLoginTypes;
    private final Set<String> registerTypes;
    private final String defaultRegion;
    private final boolean rememberAccount;
    private final HashMap<String, String> extraParams;

    /**
     * Takes the references to the sets and map, not copies of their contents, so later changes
     * made through those references show up in every LoginConfig built from them.
     */
    private LoginConfig(Builder builder) {
        this.quickLogin = builder.quickLogin;
        this.phoneLogin = builder.phoneLogin;
        this.mailLogin = builder.mailLogin;
        this.thirdPartyLogins = builder.thirdPartyLogins;
        this.phoneLoginTypes = builder.phoneLoginTypes;
        this.registerTypes = builder.registerTypes;
        this.defaultRegion = builder.defaultRegion;
        this.rememberAccount = builder.rememberAccount;
        this.extraParams = builder.extraParams;
    }


    public boolean isQuickLogin() {
        return quickLogin;
    }

    public boolean isPhoneLogin() {
        return phoneLogin;
    }

    public boolean isMailLogin() {
        return mailLogin;
    }

    public Set<String> getThirdPartyLogins() {
        return thirdPartyLogins;
    }

    public Set<String> getPhoneLoginTypes() {
        return phoneLoginTypes;
    }

    public Set<String> getRegisterTypes() {
        return registerTypes;
    }

    public String getDefaultRegion() {
        return defaultRegion;
    }

    /**
     * Returns the same HashMap the builder received, so changes made through it are visible to
     * every holder of this config.
     */
    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public boolean isRememberAccount() {
        return rememberAccount;
    }

    /**
     * Fields that are never set keep Java defaults: false for flags and null for sets, region and
     * map. The builder can be reused; each build() makes a new LoginConfig from the values held at
     * that moment.
     */
    public static final class Builder {
        private boolean quickLogin;
        private boolean phoneLogin;
        private boolean mailLogin;
        private Set<String> thirdPartyLogins;
        private Set<String> phoneLoginTypes;
        private Set<String> registerTypes;
        private String defaultRegion;
        private boolean rememberAccount;
        private HashMap<String, String> extraParams;

        public Builder setQuickLogin(boolean val) {
            quickLogin = val;
            return this;
        }

        public Builder setPhoneLogin(boolean val) {
            phoneLogin = val;
            return this;
        }

        public Builder setMailLogin(boolean val) {
            mailLogin = val;
            return this;
        }

        public Builder setThirdPartyLogins(Set<String> val) {
            thirdPartyLogins = val;
            return this;
        }

        public Builder setPhoneLoginTypes(Set<String> val) {
            phoneLoginTypes = val;
            return this;
        }

        public Builder setRegisterTypes(Set<String> val) {
            registerTypes = val;
            return this;
        }

        public Builder setDefaultRegion(String val) {
            defaultRegion = val;
            return this;
        }

        public Builder setRememberAccount(boolean val) {
            rememberAccount = val;
            return this;
        }

        public Builder setExtraParams(HashMap<String, String> val) {
            extraParams = val;
            return this;
        }

        public LoginConfig build() {
            return new LoginConfig(this);
        }
    }

    /**
     * Plain string constants; nothing in this class limits the sets above to these values.
     */
    public static class ThirdPartyType {
        public static final String WEIBO = "weibo";
        public static final String WECHAT = "wechat";
        public static final String QQ = "qq";
    }

    public static class LoginType {
        public static final String PHONE = "phone";
        public static final String MAIL = "mail";
    }

    /**
     * PHONE and MAIL have the same strings as in LoginType, so a value alone does not show which
     * group it came from.
     */
    public static class RegisterType {
        public static final String PHONE = "phone";
        public static final String MAIL = "mail";
        public static final String TRIAL = "trial";
        public static final String USERNAME = "username";
    }
}

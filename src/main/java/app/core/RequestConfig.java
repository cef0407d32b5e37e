/*
 * Request settings built through Builder, whose timeout starts at 10000 and whose params start
 * empty. build passes the builder's map without copying, so calling param on that builder again
 * changes configs already built; timeout accepts null.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {

    private static Long DEFAULT_TIMEOUT = 10000L;
    public Long timeout;

    public Map<String, String> params;

    private RequestConfig(Builder builder) {
        timeout = builder.timeout;
        params = builder.params;
    }


    public static final class Builder {
        private Long timeout;
        private Map<String, String> params;

        public Builder() {
            timeout = RequestConfig.DEFAULT_TIMEOUT;
            params = new HashMap<>();
        }

        public Builder timeout(Long val) {
            timeout = val;
            return this;
        }

        public Builder param(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}

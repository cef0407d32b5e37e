/*
 * Carries per-request connection settings: retry count, connect and read timeouts, pool
 * concurrency, idle connection timeout and a target server name. Values are collected in the
 * Builder, which starts from fixed defaults and replaces any timeout under 1000 with the default
 * of 10000, and build copies them into an options object that exposes only getters.
 */
package app.core;

public final class HttpConnectOptions {

    /**
     * 重试次数
     */
    private int retryCount;

    /**
     * 连接超时
     */
    private int connectTimeout;

    /**
     * 读取时间超时
     */
    private int readTimeout;

    /**
     * 线程池并发数量
     */
    private int concurrency;

    /**
     * http idle connection
     */
    private int idleTimeout;

    /**
     * 选择哪个服务器
     */
    private String targetName;


    /**
     * Copies each value once, so changing the builder afterwards does not alter an options object
     * already built.
     */
    public HttpConnectOptions(Builder builder) {
        this.retryCount = builder.getRetryCount();
        this.connectTimeout = builder.getConnectTimeout();
        this.readTimeout = builder.getReadTimeout();
        this.concurrency = builder.getConcurrency();
        this.idleTimeout = builder.getIdleTimeout();
        this.targetName = builder.getTargetName();
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Returns the same stored value as getReadTimeout.
     */
    public int getReadTimeoutRaw() {
        return this.readTimeout;
    }

    public int getConcurrency() {
        return this.concurrency;
    }


    public int getIdleTimeout() {
        return idleTimeout;
    }

    public String getTargetName() {
        return targetName;
    }


    public static HttpConnectOptions createDefault() {
        // Yields retry count 10, connect and read timeouts 10000, concurrency 3, idle timeout 1500
        // and target name "BaseApiTarget".
        return new Builder().build();
    }




    /**
     * Builder
     */
    public static class Builder {

        /**
         * 默认连接超时时间
         */
        private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
        /**
         * 默认重试次数
         */
        private static final int DEFAULT_RETRY_COUNT = 10;
        /**
         * 默认线程池并发数量
         */
        private static final int DEFAULT_CONCURRENCY = 3;

        /**
         * 默认闲置连接超时
         */
        private static final int DEFAULT_IDLE_TIMEOUT = 1500;

        private static final String DEFAULT_TARGET_NAME = "BaseApiTarget";

        /**
         * 重试次数
         */
        private int retryCount = DEFAULT_RETRY_COUNT;
        /**
         * 连接超时
         */
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        /**
         * The read timeout shares the connect default.
         */
        private int readTimeout = DEFAULT_CONNECT_TIMEOUT;
        /**
         * 线程池并发数量
         */
        private int concurrency = DEFAULT_CONCURRENCY;


        /**
         * Http 网络无请求空闲保持时间
         */
        private int idleTimeout = DEFAULT_IDLE_TIMEOUT;

        /**
         * 服务器名称
         */
        private String targetName = DEFAULT_TARGET_NAME;


        /**
         * 设置readTimeout和connectTimeout为同一个值
         */
        public Builder setTimeouts(int value) {
            // Values below 1000 fall back to 10000: setTimeouts(500) sets both timeouts to 10000,
            // while setTimeouts(3000) sets both to 3000. The setters below repeat the same check,
            // so it holds on each path.
            if (value < 1000) value = DEFAULT_CONNECT_TIMEOUT;
            setConnectTimeout(value);
            setReadTimeout(value);
            return this;
        }

        /**
         * @return the retryCount
         */
        public int getRetryCount() {
            return retryCount;
        }

        /**
         * @param retryCount the retryCount to set
         */
        public Builder setRetryCount(int retryCount) {
            // Not checked, so zero or negative counts are stored as given.
            this.retryCount = retryCount;
            return this;
        }

        /**
         * @return the connectTimeout
         */
        public int getConnectTimeout() {
            return connectTimeout;
        }

        /**
         * @param connectTimeout the connectTimeout to set
         */
        public Builder setConnectTimeout(int connectTimeout) {
            // Example: setConnectTimeout(999) stores 10000, while setConnectTimeout(1000) stores
            // 1000.
            if (connectTimeout < 1000) connectTimeout = DEFAULT_CONNECT_TIMEOUT;
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * @return the readTimeout
         */
        public int getReadTimeout() {
            return readTimeout;
        }

        /**
         * @param readTimeout the readTimeout to set
         */
        public Builder setReadTimeout(int readTimeout) {
            if (readTimeout < 1000) readTimeout = DEFAULT_CONNECT_TIMEOUT;
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * @return the concurrency
         */
        public int getConcurrency() {
            return concurrency;
        }

        /**
         * @param concurrency the concurrency to set
         */
        public Builder setConcurrency(int concurrency) {
            // Stored without bounds checks.
            this.concurrency = concurrency;
            return this;
        }

        public int getIdleTimeout() {
            return idleTimeout;
        }

        public Builder setIdleTimeout(int idleTimeout) {
            // Stored without bounds checks, unlike the timeouts.
            this.idleTimeout = idleTimeout;
            return this;
        }

        public String getTargetName() {
            return targetName;
        }

        public Builder setTargetName(String targetName) {
            // Accepts null, which replaces the default name.
            this.targetName = targetName;
            return this;
        }

        /**
         * @return build
         */
        public HttpConnectOptions build() {
            // Each call makes a new options object, so one builder can produce several snapshots
            // with different settings.
            return new HttpConnectOptions(this);
        }

    }
}

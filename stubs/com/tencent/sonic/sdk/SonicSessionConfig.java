// Stand-in for the VasSonic SDK (not served): per-session settings.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    final boolean autoStartWhenCreate;
    final boolean supportLocalServer;

    private SonicSessionConfig(Builder builder) {
        autoStartWhenCreate = builder.autoStartWhenCreate;
        supportLocalServer = builder.supportLocalServer;
    }

    public static class Builder {

        private boolean autoStartWhenCreate = true;
        private boolean supportLocalServer;

        public Builder setAutoStartWhenCreate(boolean autoStartWhenCreate) {
            this.autoStartWhenCreate = autoStartWhenCreate;
            return this;
        }

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}

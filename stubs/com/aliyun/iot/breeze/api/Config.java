// Stand-in for the BLE (Breeze) SDK's settings: debug, logging and log level, made with a Builder.
package com.aliyun.iot.breeze.api;

public class Config {
    public final boolean debug;
    public final boolean log;
    public final int logLevel;

    private Config(Builder builder) {
        debug = builder.debug;
        log = builder.log;
        logLevel = builder.logLevel;
    }

    public static class Builder {
        private boolean debug;
        private boolean log;
        private int logLevel;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}

package com.aliyun.alink.router;

public final class R {
    public final static class string {
        public static final int app_name = 2131755467;
    }
}

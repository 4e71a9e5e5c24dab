package com.aliyun.alink.linksdk.loguploader;

/** Auto-generated resource IDs. */
public final class R {

    public static final class mipmap {

        public static final int ic_launcher = 2131623937;

        public static final int ic_launcher_round = 2131623938;
    }

    public static final class raw {

        public static final int version = 2131689483;
    }

    public static final class string {

        public static final int app_name = 2131755467;
    }
}

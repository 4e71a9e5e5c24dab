package com.aliyun.iot.aep.sdk.scan;

public final class R {
    public R() {
    }

    public static final class id {
        public static final int imageview_resultview_view = 2131296794;
        public static final int textview_resultview_des = 2131297773;

        public id() {
        }
    }

    public static final class layout {
        public static final int view_showalbumpic = 2131493454;

        public layout() {
        }
    }

    public static final class raw {
        public static final int beep = 2131689474;

        public raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755467;
        public static final int nofoundbarcode = 2131756356;

        public string() {
        }
    }

    public static final class drawable {
        public static final int rect_round_white_bg = 2131231527;

        public drawable() {
        }
    }

    public static final class color {
        public static final int possible_result_points = 2131100174;
        public static final int encode_view = 2131100024;
        public static final int transparent = 2131100234;
        public static final int color_white_gray = 2131099895;
        public static final int result_view = 2131100186;
        public static final int color_gray = 2131099889;
        public static final int viewfinder_mask = 2131100241;
        public static final int status_text = 2131100205;
        public static final int color_white = 2131099894;
        public static final int color_tranblack = 2131099893;
        public static final int contents_text = 2131099946;
        public static final int scancolor = 2131100194;
        public static final int result_text = 2131100185;
        public static final int viewfinder_laser = 2131100240;
        public static final int result_minor_text = 2131100183;
        public static final int result_points = 2131100184;

        public color() {
        }
    }
}

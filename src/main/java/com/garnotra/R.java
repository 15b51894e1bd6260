package com.garnotra;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int color = 2131034160;
        public static final int gray = 2131034218;
        public static final int green = 2131034219;
        public static final int ic_launcher_background = 2131034222;
        public static final int red = 2131034888;
        public static final int white = 2131034903;

        private color() {
        }
    }

    public static final class drawable {
        public static final int abisalim = 2131165303;
        public static final int abisalim_land = 2131165304;
        public static final int baseline_music_note_24 = 2131165307;
        public static final int baseline_pause_24 = 2131165308;
        public static final int baseline_play_arrow_24 = 2131165309;
        public static final int bg = 2131165310;
        public static final int bg_land = 2131165311;
        public static final int bg_notification = 2131165312;
        public static final int circle = 2131165321;
        public static final int fb_live = 2131165346;
        public static final int ic_launcher_foreground = 2131165359;
        public static final int ic_share = 2131165368;
        public static final int ic_switch = 2131165369;
        public static final int live = 2131165371;
        public static final int pause = 2131165444;
        public static final int play = 2131165445;
        public static final int radio = 2131165446;
        public static final int round_layout = 2131165447;

        private drawable() {
        }
    }

    public static final class font {
        public static final int medium = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static final int btn_action = 2131296347;
        public static final int img_background = 2131296461;
        public static final int img_status = 2131296462;
        public static final int lay_share = 2131296472;
        public static final int lay_switch = 2131296473;
        public static final int progress_circular = 2131296594;
        public static final int txt_mosque_name = 2131296713;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492892;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820591;
        public static final int default_notification_channel_id = 2131820610;
        public static final int gcm_defaultSenderId = 2131820626;
        public static final int google_api_key = 2131820627;
        public static final int google_app_id = 2131820628;
        public static final int google_crash_reporting_api_key = 2131820629;
        public static final int google_storage_bucket = 2131820630;
        public static final int loading = 2131820634;
        public static final int please_add_storage_permissions_to_app = 2131820740;
        public static final int project_id = 2131820741;
        public static final int there_is_a_problem_with_the_internet = 2131820749;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Base = 2131886630;

        private style() {
        }
    }

}

package jp.norrilor.kurousa.android.app.ChojugigaWidget;

public final class R {
    private R() {}

    public static final class array {
        public static int array_template_name = 2130903040;
        public static int reply_entries = 2130903041;
        public static int reply_values = 2130903042;

        private array() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int ic_launcher_background = 2131099744;
        public static int white = 2131100424;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230866;
        public static int ic_launcher_foreground = 2131230867;
        public static int image_main1 = 2131230876;
        public static int thum_tmp001 = 2131230952;
        public static int thum_tmp002 = 2131230953;

        private drawable() {}
    }

    public static final class id {
        public static int adView = 2131296326;
        public static int adView2 = 2131296327;
        public static int app_name = 2131296339;
        public static int backgnd_list = 2131296347;
        public static int button_customize = 2131296360;
        public static int button_setwp = 2131296361;
        public static int check_box = 2131296374;
        public static int imageDownload = 2131296486;
        public static int imageView = 2131296487;
        public static int layoutSetting = 2131296500;
        public static int linearLayout = 2131296507;
        public static int list_view = 2131296510;
        public static int list_view_item_date = 2131296511;
        public static int main = 2131296515;
        public static int radio_button = 2131296634;
        public static int settings = 2131296672;
        public static int textMemoView = 2131296730;
        public static int textView = 2131296735;
        public static int textView_Privacy = 2131296736;
        public static int textView_Website = 2131296737;
        public static int textView_copyright = 2131296738;
        public static int textView_customize = 2131296739;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int check_listbox = 2131492894;
        public static int my_appwidget = 2131492966;
        public static int select_listbox_template = 2131492992;
        public static int settings_activity = 2131492993;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static int alert_failed_show_ad = 2131755035;
        public static int app_name = 2131755037;
        public static int attachment_summary_off = 2131755039;
        public static int attachment_summary_on = 2131755040;
        public static int attachment_title = 2131755041;
        public static int color_design_title = 2131755059;
        public static int color_hue_summary = 2131755060;
        public static int color_hue_title = 2131755061;
        public static int copy_right_title = 2131755064;
        public static int customize_display_hand = 2131755065;
        public static int customize_display_hand_off = 2131755066;
        public static int customize_display_hand_on = 2131755067;
        public static int customize_header = 2131755068;
        public static int messages_header = 2131755116;
        public static int reply_title = 2131755186;
        public static int settings_customize = 2131755191;
        public static int settings_customize_tips = 2131755192;
        public static int settings_setwidget = 2131755193;
        public static int settings_setwidget_tips = 2131755194;
        public static int signature_title = 2131755197;
        public static int sync_header = 2131755200;
        public static int sync_title = 2131755201;
        public static int title_activity_settings = 2131755202;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_MyWidget = 2131820664;
        public static int Theme_MyWidget = 2131821206;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int my_appwidget_info = 2131951619;
        public static int root_preferences = 2131951620;

        private xml() {}
    }
}

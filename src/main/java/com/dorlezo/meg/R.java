package com.dorlezo.meg;

/**
 * Provides R class Android SDK
 */
public final class R {
    public static final class array {
        public static final int blacklist_items = 0x7f040000;
        public static final int subject = 0x7f040001;
        public static final int support_email = 0x7f040002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int customFeedback = 0x7f050000;
        public static final int default_accept_tc = 0x7f050001;
        public static final int disableLogin = 0x7f050002;
        public static final int enable_apk_updates = 0x7f050003;
        public static final int enable_content_updates = 0x7f050004;
        public static final int ga_autoActivityTracking = 0x7f050005;
        public static final int ga_debug = 0x7f050006;
        public static final int ga_reportUncaughtExceptions = 0x7f050007;
    }
    public static final class color {
        public static final int Black = 0x7f060000;
        public static final int DarkGray = 0x7f060001;
        public static final int DimGray = 0x7f060002;
        public static final int Gray = 0x7f060003;
        public static final int LightGrey = 0x7f060004;
        public static final int LightSkyBlue = 0x7f060005;
        public static final int White = 0x7f060006;
        public static final int customButtonColor = 0x7f060007;
        public static final int customButtonColorActive = 0x7f060008;
        public static final int customButtonColorEnd = 0x7f060009;
        public static final int customButtonColorEndActive = 0x7f06000a;
        public static final int customButtonColorStart = 0x7f06000b;
        public static final int customButtonColorStartActive = 0x7f06000c;
        public static final int customNavBarBottomColor = 0x7f06000d;
        public static final int customNavBarColor = 0x7f06000e;
        public static final int lighterSlateGrey = 0x7f06000f;
        public static final int transparent2 = 0x7f060010;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int arrowdown = 0x7f020000;
        public static final int arrowright = 0x7f020001;
        public static final int back = 0x7f020002;
        public static final int border = 0x7f020003;
        public static final int button = 0x7f020004;
        public static final int button_blue = 0x7f020005;
        public static final int button_selector = 0x7f020006;
        public static final int buttonactive = 0x7f020007;
        public static final int chevronright = 0x7f020008;
        public static final int doctors = 0x7f020009;
        public static final int doctors_small = 0x7f02000a;
        public static final int dot_background = 0x7f02000b;
        public static final int dots = 0x7f02000c;
        public static final int edit_box_bg = 0x7f02000d;
        public static final int edit_text_box = 0x7f02000e;
        public static final int headerbackground = 0x7f02000f;
        public static final int home = 0x7f020010;
        public static final int ic_launcher = 0x7f020011;
        public static final int ic_search = 0x7f020012;
        public static final int icon = 0x7f020013;
        public static final int indicator = 0x7f020014;
        public static final int info_icon = 0x7f020015;
        public static final int innerbutton = 0x7f020016;
        public static final int logo = 0x7f020017;
        public static final int notification_icon = 0x7f020018;
        public static final int placeholder_icon = 0x7f020019;
        public static final int search_inner = 0x7f02001a;
        public static final int searchbar = 0x7f02001b;
        public static final int sectionlist = 0x7f02001c;
        public static final int sectionlist_pressed = 0x7f02001d;
        public static final int sectionlist_selector = 0x7f02001e;
        public static final int settingsselector = 0x7f02001f;
        public static final int single_item_bg = 0x7f020020;
        public static final int splash_login = 0x7f020021;
        public static final int splash_screen = 0x7f020022;
        public static final int staricon = 0x7f020023;
        public static final int white_background = 0x7f020024;
    }
    public static final class id {
        public static final int btRight = 0x7f0b0025;
        public static final int bt_settings_large = 0x7f0b0043;
        public static final int bt_settings_medium = 0x7f0b0042;
        public static final int bt_settings_small = 0x7f0b0041;
        public static final int btnAddFavourite = 0x7f0b0021;
        public static final int btnLogin = 0x7f0b001d;
        public static final int btnLogout = 0x7f0b0007;
        public static final int btnTermsAccept = 0x7f0b0032;
        public static final int btnTermsReject = 0x7f0b0031;
        public static final int buttonLayout = 0x7f0b002f;
        public static final int chevron = 0x7f0b003e;
        public static final int doctors_img = 0x7f0b0038;
        public static final int editSearch = 0x7f0b000a;
        public static final int email = 0x7f0b001a;
        public static final int expandable_list_view_settings = 0x7f0b003f;
        public static final int fragment = 0x7f0b0012;
        public static final int grid_item_background = 0x7f0b0034;
        public static final int grid_item_frame = 0x7f0b0033;
        public static final int grid_item_image = 0x7f0b0035;
        public static final int grid_item_text = 0x7f0b0036;
        public static final int gv_sections = 0x7f0b0039;
        public static final int homeButtonRight = 0x7f0b0023;
        public static final int ibLeft = 0x7f0b0024;
        public static final int ibRight = 0x7f0b0022;
        public static final int imageView1 = 0x7f0b000e;
        public static final int info_fragment = 0x7f0b0008;
        public static final int ivBorder = 0x7f0b0011;
        public static final int iv_splash_img = 0x7f0b0014;
        public static final int lblListHeader = 0x7f0b0027;
        public static final int linear_grid = 0x7f0b0037;
        public static final int ll_login_parent = 0x7f0b0015;
        public static final int login = 0x7f0b001c;
        public static final int login_form = 0x7f0b0018;
        public static final int login_status = 0x7f0b0016;
        public static final int login_status_message = 0x7f0b0017;
        public static final int lvInformation = 0x7f0b0028;
        public static final int lvSearchItems = 0x7f0b000c;
        public static final int lvSections = 0x7f0b002a;
        public static final int no_results = 0x7f0b000b;
        public static final int pageStatus = 0x7f0b003a;
        public static final int password = 0x7f0b001b;
        public static final int progressMessage = 0x7f0b002b;
        public static final int relFaveBar = 0x7f0b0020;
        public static final int rel_home_parent = 0x7f0b0009;
        public static final int rel_section_header = 0x7f0b000d;
        public static final int rel_splash_parent = 0x7f0b0013;
        public static final int reloadButton = 0x7f0b002c;
        public static final int scrollView = 0x7f0b002e;
        public static final int settings_button_layout = 0x7f0b0040;
        public static final int tvChangeLog = 0x7f0b0006;
        public static final int tvCmsDocVersion = 0x7f0b0003;
        public static final int tvCurrentAppVersion = 0x7f0b0000;
        public static final int tvCurrentDocVersion = 0x7f0b0005;
        public static final int tvCurrentDocVersionHeader = 0x7f0b0004;
        public static final int tvDocLoadDate = 0x7f0b0001;
        public static final int tvGetAccess = 0x7f0b001e;
        public static final int tvIntro = 0x7f0b003c;
        public static final int tvLastUpdate = 0x7f0b0002;
        public static final int tvSettingsText = 0x7f0b0026;
        public static final int tvUpdate = 0x7f0b002d;
        public static final int tvVersion = 0x7f0b0019;
        public static final int tv_section_header = 0x7f0b000f;
        public static final int tv_section_header_search = 0x7f0b0010;
        public static final int tv_section_item_text = 0x7f0b003d;
        public static final int webViewContent = 0x7f0b0029;
        public static final int wvTable = 0x7f0b001f;
        public static final int wvUrl = 0x7f0b0044;
        public static final int wv_list_header = 0x7f0b003b;
        public static final int wv_termsconditions = 0x7f0b0030;
    }
    public static final class integer {
        public static final int ga_sessionTimeout = 0x7f080000;
        public static final int version_code = 0x7f080001;
    }
    public static final class layout {
        public static final int about_fragment = 0x7f030000;
        public static final int activity_information_fragment = 0x7f030001;
        public static final int activity_search = 0x7f030002;
        public static final int activity_section_fragment = 0x7f030003;
        public static final int activity_splash = 0x7f030004;
        public static final int asset_fragment = 0x7f030005;
        public static final int custom_action_bar_layout = 0x7f030006;
        public static final int expandable_list_child = 0x7f030007;
        public static final int expandable_list_group = 0x7f030008;
        public static final int fragment_information_list = 0x7f030009;
        public static final int fragment_section_content = 0x7f03000a;
        public static final int fragment_section_list = 0x7f03000b;
        public static final int fragment_status = 0x7f03000c;
        public static final int fragment_tc = 0x7f03000d;
        public static final int fragment_tc_splash = 0x7f03000e;
        public static final int grid_item = 0x7f03000f;
        public static final int grid_layout = 0x7f030010;
        public static final int header_layout = 0x7f030011;
        public static final int introduction_fragment = 0x7f030012;
        public static final int section_list_item = 0x7f030013;
        public static final int settings_fragment = 0x7f030014;
        public static final int square_grid_item = 0x7f030015;
        public static final int web_view_fragment = 0x7f030016;
    }
    public static final class string {
        public static final int accept_terms_and_conditions = 0x7f090000;
        public static final int action_sign_in_register = 0x7f090001;
        public static final int action_sign_in_short = 0x7f090002;
        public static final int add_to_favourites = 0x7f090003;
        public static final int analytics_key = 0x7f090004;
        public static final int apk_update = 0x7f090005;
        public static final int apk_update_prompt = 0x7f090006;
        public static final int apk_update_title = 0x7f090007;
        public static final int apk_update_warning = 0x7f090008;
        public static final int app_name = 0x7f090009;
        public static final int application_label = 0x7f09000a;
        public static final int bugsense_key = 0x7f09000b;
        public static final int cannot_update_slow_network = 0x7f09000c;
        public static final int change_log = 0x7f09000d;
        public static final int close = 0x7f09000e;
        public static final int contactAdminLogin = 0x7f09000f;
        public static final int content_update = 0x7f090010;
        public static final int content_update_confirmation = 0x7f090011;
        public static final int current_app_version = 0x7f090012;
        public static final int current_doc_version = 0x7f090013;
        public static final int default_password = 0x7f090014;
        public static final int default_username = 0x7f090015;
        public static final int doc_version = 0x7f090016;
        public static final int document_load_data = 0x7f090017;
        public static final int eguide_slug = 0x7f090018;
        public static final int error = 0x7f090019;
        public static final int error_accept_terms = 0x7f09001a;
        public static final int error_field_required = 0x7f09001b;
        public static final int error_invalid_password = 0x7f09001c;
        public static final int error_retry_text = 0x7f09001d;
        public static final int feedback_title = 0x7f09001e;
        public static final int forceLogoutMessage = 0x7f09001f;
        public static final int ga_trackingId = 0x7f090020;
        public static final int grid_layout = 0x7f090021;
        public static final int heading_layout = 0x7f090022;
        public static final int img = 0x7f090023;
        public static final int large = 0x7f090024;
        public static final int last_update_check = 0x7f090025;
        public static final int left_button = 0x7f090026;
        public static final int login_progress_signing_in = 0x7f090027;
        public static final int logout = 0x7f090028;
        public static final int no_result = 0x7f090029;
        public static final int normal = 0x7f09002a;
        public static final int prompt_email = 0x7f09002b;
        public static final int prompt_password = 0x7f09002c;
        public static final int retry = 0x7f09002d;
        public static final int right_button = 0x7f09002e;
        public static final int search = 0x7f09002f;
        public static final int search_requires_minimum_3_letters = 0x7f090030;
        public static final int small = 0x7f090031;
        public static final int title_activity_section_fragment = 0x7f090032;
        public static final int update = 0x7f090033;
        public static final int updating_application = 0x7f090034;
        public static final int updating_content = 0x7f090035;
        public static final int version_name = 0x7f090036;
        public static final int website_url = 0x7f090037;
        public static final int wrapper = 0x7f090038;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int Buttonstyle = 0x7f0a0002;
        public static final int Theme = 0x7f0a0003;
        public static final int Theme_MyAppTheme = 0x7f0a0004;
        public static final int about_text_field = 0x7f0a0005;
        public static final int about_text_header = 0x7f0a0006;
        public static final int innerbutton = 0x7f0a0007;
        public static final int search = 0x7f0a0008;
    }
}

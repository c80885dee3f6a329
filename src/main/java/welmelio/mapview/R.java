package welmelio.mapview;

public final class R {

    private R() {}

    public static final class id {
        public static final int map = 2131296595;
        public static final int terrain = 2131296795;
        public static final int satellite = 2131296713;
        public static final int none = 2131296630;
        public static final int hybrid = 2131296553;
        public static final int normal = 2131296631;

        public static final int mapview = 2131296596;

        public static final int balloon_main_layout = 2131296379;
        public static final int balloon_item_title = 2131296378;
        public static final int balloon_item_snippet = 2131296377;
        public static final int balloon_disclosure = 2131296376;

        public static final int mapview_balloon_inner_layout = 2131296598;
        public static final int mapview_balloon_close = 2131296597;

        public static final int progress_bar = 2131296691;

        public static final int hide_radares = 2131296542;
        public static final int show_radares = 2131296747;
        public static final int show_camaras = 2131296745;
        public static final int hide_route = 2131296543;
        public static final int hide_me = 2131296541;
        public static final int show_me = 2131296746;
        public static final int show_route = 2131296748;
        public static final int hide_camaras = 2131296540;

        private id() {}
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230930;

        public static final int mapview_balloon_overlay_unfocused = 2131231032;
        public static final int mapview_ic_launcher = 2131231034;
        public static final int mapview_android_marker = 2131231026;
        public static final int mapview_apple_marker = 2131231027;
        public static final int mapview_balloon_overlay_focused = 2131231031;
        public static final int mapview_balloon_overlay_bg_selector = 2131231029;
        public static final int mapview_ic_maps_indicator_current_position_anim1 = 2131231036;
        public static final int mapview_ic_maps_indicator_current_position_anim2 = 2131231037;
        public static final int mapview_ic_maps_indicator_current_position_anim3 = 2131231038;
        public static final int mapview_ic_action_search = 2131231033;
        public static final int mapview_balloon_overlay_close = 2131231030;
        public static final int mapview_balloon_disclosure = 2131231028;
        public static final int mapview_ic_maps_indicator_current_position = 2131231035;

        private drawable() {}
    }

    public static final class layout {
        public static final int activity_main = 2131492904;

        public static final int mapview_activity_main = 2131493014;
        public static final int mapview_balloon_overlay = 2131493015;
        public static final int mapview_layout_buttons = 2131493016;
        public static final int mapview_main_template = 2131493017;

        private layout() {}
    }

    public static final class menu {
        public static final int mapview_menu_example = 2131558402;

        private menu() {}
    }

    public static final class string {

        public static final int mapview_app_name = 2131689926;

        public static final int mapview_menu_settings = 2131689938;
        public static final int mapview_title_activity_main = 2131689939;
        public static final int mapview_map_api_key = 2131689937;
        public static final int mapview_directions_distance_text = 2131689927;
        public static final int mapview_directions_duration_text = 2131689928;
        public static final int mapview_directions_status_ok = 2131689932;
        public static final int mapview_directions_status_not_found = 2131689931;
        public static final int mapview_directions_status_zero_results = 2131689936;
        public static final int mapview_directions_status_max_waypoints_exceeded = 2131689930;
        public static final int mapview_directions_status_invalid_request = 2131689929;
        public static final int mapview_directions_status_over_query_limit = 2131689933;
        public static final int mapview_directions_status_request_denied = 2131689934;

        public static final int mapview_directions_status_unknown_error = 2131689935;
        public static final int common_google_play_services_update_text = 2131689656;
        public static final int common_google_play_services_update_title = 2131689657;
        public static final int common_google_play_services_update_button = 2131689655;
        public static final int common_signin_button_text_long = 2131689662;
        public static final int common_signin_button_text = 2131689661;
        public static final int common_google_play_services_install_button = 2131689648;
        public static final int common_google_play_services_install_title = 2131689650;
        public static final int common_google_play_services_unknown_issue = 2131689653;
        public static final int common_google_play_services_unsupported_text = 2131689654;
        public static final int common_google_play_services_enable_text = 2131689646;
        public static final int common_google_play_services_enable_title = 2131689647;
        public static final int common_google_play_services_enable_button = 2131689645;

        private string() {}
    }

    public static final class style {
        public static final int mapview_AppTheme = 2131755568;

        private style() {}
    }

    public static final class attr {
        public static final int cameraTargetLat = 2130968669;
        public static final int useViewLifecycle = 2130969094;
        public static final int uiRotateGestures = 2130969087;
        public static final int cameraTilt = 2130968671;
        public static final int mapType = 2130968899;
        public static final int uiZoomGestures = 2130969092;
        public static final int uiCompass = 2130969085;
        public static final int zOrderOnTop = 2130969107;
        public static final int cameraTargetLng = 2130968670;
        public static final int uiTiltGestures = 2130969090;
        public static final int uiZoomControls = 2130969091;
        public static final int uiScrollGestures = 2130969088;
        public static final int cameraBearing = 2130968666;
        public static final int cameraZoom = 2130968672;

        private attr() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361801;

        private integer() {}
    }

    public static final class dimen {
        public static final int mapview_padding_large = 2131165352;
        public static final int mapview_padding_medium = 2131165353;
        public static final int mapview_padding_small = 2131165354;

        private dimen() {}
    }

    public static final class styleable {
        public static final int[] MapAttrs = {
                2130968617, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670,
                2130968671, 2130968672, 2130968866, 2130968867, 2130968868, 2130968869,
                2130968896, 2130968899, 2130969085, 2130969086, 2130969087, 2130969088,
                2130969089, 2130969090, 2130969091, 2130969092, 2130969094, 2130969107 };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;

        private styleable() {}
    }
}

/*
 * Integer resource identifiers for strings, grouped under StringResources; ShareIntentHelper
 * passes fr_share_choose_application to Resources.getString for the chooser title. Being static
 * final ints with constant initializers, they are compile-time constants that javac copies into
 * every class using them, so changing one here takes effect only when those classes are
 * recompiled. Each value must equal the id the app's compiled resources give that string, or
 * getString returns a different string or throws Resources.NotFoundException.
 */
package com.torverex.share;

public final class ShareResources {

    /**
     * Plain constants with no behaviour; the class is only a namespace for the identifiers.
     */
    public static final class StringResources {
        public static final int abc_action_bar_home_description = 2131558400;
        public static final int abc_action_bar_up_description = 2131558401;
        public static final int abc_action_menu_overflow_description = 2131558402;
        public static final int abc_action_mode_done = 2131558403;
        public static final int abc_activity_chooser_view_see_all = 2131558404;
        public static final int abc_activitychooserview_choose_application = 2131558405;
        public static final int abc_capital_off = 2131558406;
        public static final int abc_capital_on = 2131558407;
        public static final int abc_font_family_body_1_material = 2131558408;
        public static final int abc_font_family_body_2_material = 2131558409;
        public static final int abc_font_family_button_material = 2131558410;
        public static final int abc_font_family_caption_material = 2131558411;
        public static final int abc_font_family_display_1_material = 2131558412;
        public static final int abc_font_family_display_2_material = 2131558413;
        public static final int abc_font_family_display_3_material = 2131558414;
        public static final int abc_font_family_display_4_material = 2131558415;
        public static final int abc_font_family_headline_material = 2131558416;
        public static final int abc_font_family_menu_material = 2131558417;
        public static final int abc_font_family_subhead_material = 2131558418;
        public static final int abc_font_family_title_material = 2131558419;
        public static final int abc_search_hint = 2131558420;
        public static final int abc_searchview_description_clear = 2131558421;
        public static final int abc_searchview_description_query = 2131558422;
        public static final int abc_searchview_description_search = 2131558423;
        public static final int abc_searchview_description_submit = 2131558424;
        public static final int abc_searchview_description_voice = 2131558425;
        public static final int abc_shareactionprovider_share_with = 2131558426;
        public static final int abc_shareactionprovider_share_with_application = 2131558427;
        public static final int abc_toolbar_collapse_description = 2131558428;
        public static final int adjustable_description = 2131558429;
        public static final int app_name = 2131558430;
        public static final int catalyst_copy_button = 2131558434;
        public static final int catalyst_debugjs = 2131558435;
        public static final int catalyst_debugjs_nuclide = 2131558436;
        public static final int catalyst_debugjs_nuclide_failure = 2131558437;
        public static final int catalyst_debugjs_off = 2131558438;
        public static final int catalyst_dismiss_button = 2131558439;
        public static final int catalyst_element_inspector = 2131558440;
        public static final int catalyst_heap_capture = 2131558441;
        public static final int catalyst_hot_module_replacement = 2131558442;
        public static final int catalyst_hot_module_replacement_off = 2131558443;
        public static final int catalyst_jsload_error = 2131558444;
        public static final int catalyst_live_reload = 2131558445;
        public static final int catalyst_live_reload_off = 2131558446;
        public static final int catalyst_loading_from_url = 2131558447;
        public static final int catalyst_perf_monitor = 2131558448;
        public static final int catalyst_perf_monitor_off = 2131558449;
        public static final int catalyst_poke_sampling_profiler = 2131558450;
        public static final int catalyst_reload_button = 2131558451;
        public static final int catalyst_reloadjs = 2131558452;
        public static final int catalyst_remotedbg_error = 2131558453;
        public static final int catalyst_remotedbg_message = 2131558454;
        public static final int catalyst_report_button = 2131558455;
        public static final int catalyst_settings = 2131558456;
        public static final int catalyst_settings_title = 2131558457;
        public static final int fr_base_choose_browser = 2131558478;
        public static final int fr_base_choose_photo = 2131558479;
        public static final int fr_base_take_photo = 2131558480;
        public static final int fr_build_time = 2131558481;
        public static final int fr_optional_modules = 2131558483;
        /**
         * Read by ShareIntentHelper.shareImage as the title of the share chooser, so this value
         * must resolve in the app's resources at runtime.
         */
        public static final int fr_share_choose_application = 2131558484;
        public static final int image_button_description = 2131558487;
        public static final int image_description = 2131558488;
        public static final int link_description = 2131558489;
        public static final int search_description = 2131558495;
        public static final int search_menu_title = 2131558496;
        public static final int status_bar_notification_info_overflow = 2131558497;
    }
}

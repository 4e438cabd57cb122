/*
 * Holds the int resource ids that the checkbox view passes to Android: a layout to inflate, two
 * view ids to look up inside it, and three drawables for the checked, unchecked and disabled
 * looks. The ids sit in three nested holder classes by resource type, Drawable, Id and Layout, and
 * are read as static fields such as ResourceIds.Drawable.checkbox_checked. Most fields are
 * compile-time constants. The six checkbox fields are blank finals assigned in each holder's
 * static block, so reading one of them first runs that holder's class initializer.
 */
package com.torverex.checkbox;

/**
 * Resource ids used by the checkbox view.
 * The checkbox's own ids are set in static blocks so they are not inlined as constants.
 */
public final class ResourceIds {

  /**
   * Drawable ids for ImageView.setImageResource. CheckboxView reads only the three checkbox_
   * entries, from setChecked and setEnabled.
   */
  public static final class Drawable {
    /**
     * Set with a literal, so this is a constant variable. Code that names it has the number copied
     * in at compile time, and reading it neither touches this class at run time nor starts its
     * static block.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

    public static final int abc_action_bar_item_background_material = 2131165191;

    public static final int abc_btn_borderless_material = 2131165192;

    public static final int abc_btn_check_material = 2131165193;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;

    public static final int abc_btn_colored_material = 2131165196;

    public static final int abc_btn_default_mtrl_shape = 2131165197;

    public static final int abc_btn_radio_material = 2131165198;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;

    public static final int abc_cab_background_internal_bg = 2131165203;

    public static final int abc_cab_background_top_material = 2131165204;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165205;

    public static final int abc_control_background_material = 2131165206;

    public static final int abc_dialog_material_background = 2131165207;

    public static final int abc_edit_text_material = 2131165208;

    public static final int abc_ic_ab_back_material = 2131165209;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;

    public static final int abc_ic_clear_material = 2131165211;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;

    public static final int abc_ic_go_search_api_material = 2131165213;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;

    public static final int abc_ic_menu_overflow_material = 2131165216;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;

    public static final int abc_ic_search_api_material = 2131165220;

    public static final int abc_ic_star_black_16dp = 2131165221;

    public static final int abc_ic_star_black_36dp = 2131165222;

    public static final int abc_ic_star_black_48dp = 2131165223;

    public static final int abc_ic_star_half_black_16dp = 2131165224;

    public static final int abc_ic_star_half_black_36dp = 2131165225;

    public static final int abc_ic_star_half_black_48dp = 2131165226;

    public static final int abc_ic_voice_search_api_material = 2131165227;

    public static final int abc_item_background_holo_dark = 2131165228;

    public static final int abc_item_background_holo_light = 2131165229;

    public static final int abc_list_divider_mtrl_alpha = 2131165230;

    public static final int abc_list_focused_holo = 2131165231;

    public static final int abc_list_longpressed_holo = 2131165232;

    public static final int abc_list_pressed_holo_dark = 2131165233;

    public static final int abc_list_pressed_holo_light = 2131165234;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165235;

    public static final int abc_list_selector_background_transition_holo_light = 2131165236;

    public static final int abc_list_selector_disabled_holo_dark = 2131165237;

    public static final int abc_list_selector_disabled_holo_light = 2131165238;

    public static final int abc_list_selector_holo_dark = 2131165239;

    public static final int abc_list_selector_holo_light = 2131165240;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;

    public static final int abc_popup_background_mtrl_mult = 2131165242;

    public static final int abc_ratingbar_indicator_material = 2131165243;

    public static final int abc_ratingbar_material = 2131165244;

    public static final int abc_ratingbar_small_material = 2131165245;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165250;

    public static final int abc_seekbar_thumb_material = 2131165251;

    public static final int abc_seekbar_tick_mark_material = 2131165252;

    public static final int abc_seekbar_track_material = 2131165253;

    public static final int abc_spinner_mtrl_am_alpha = 2131165254;

    public static final int abc_spinner_textfield_background_material = 2131165255;

    public static final int abc_switch_thumb_material = 2131165256;

    public static final int abc_switch_track_mtrl_alpha = 2131165257;

    public static final int abc_tab_indicator_material = 2131165258;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165259;

    public static final int abc_text_cursor_material = 2131165260;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;

    public static final int abc_text_select_handle_left_mtrl_light = 2131165262;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;

    public static final int abc_text_select_handle_right_mtrl_light = 2131165266;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165267;

    public static final int abc_textfield_default_mtrl_alpha = 2131165268;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;

    public static final int abc_textfield_search_material = 2131165271;

    /**
     * Like every literal-initialized field here, this can serve as a switch case label or an
     * annotation value. The blank checkbox fields below cannot, because they are not constant
     * expressions.
     */
    public static final int abc_vector_test = 2131165272;

    /**
     * Blank final: having no initializer, Java requires it to be assigned exactly once in the
     * static block below, or compilation fails. CheckboxView's setChecked reads it when the flag
     * is true.
     */
    public static final int checkbox_checked;

    /**
     * Shown only by setEnabled(false) while the box is checked. A later setChecked call on the
     * still-disabled box replaces it with the checked or unchecked image.
     */
    public static final int checkbox_disabled;

    /**
     * Serves both the plain unchecked state and a disabled unchecked box, so on an unchecked box
     * the disabled and enabled looks are the same.
     */
    public static final int checkbox_unchecked;

    public static final int notification_action_background = 2131165353;

    public static final int notification_bg = 2131165354;

    public static final int notification_bg_low = 2131165355;

    public static final int notification_bg_low_normal = 2131165356;

    public static final int notification_bg_low_pressed = 2131165357;

    public static final int notification_bg_normal = 2131165358;

    public static final int notification_bg_normal_pressed = 2131165359;

    public static final int notification_icon_background = 2131165360;

    public static final int notification_template_icon_bg = 2131165361;

    public static final int notification_template_icon_low_bg = 2131165362;

    public static final int notification_tile_bg = 2131165363;

    public static final int notify_panel_notification_icon_bg = 2131165364;

    public static final int tooltip_frame_dark = 2131165591;

    public static final int tooltip_frame_light = 2131165592;

    static {
      // Runs once, when Drawable is first initialized, for example when CheckboxView's setChecked
      // first reads one of these fields. These numbers are read at run time rather than copied
      // into callers, so a change here reaches CheckboxView without recompiling it.
      checkbox_checked = 2131165275;
      // The three assignments read nothing from one another, so their order within the block does
      // not change any value.
      checkbox_disabled = 2131165276;
      checkbox_unchecked = 2131165278;
    }
  }

  /**
   * View ids passed to findViewById inside the tree inflated from Layout.layout_checkbox.
   * CheckboxView looks up only checkbox_button and checkbox_text here.
   */
  public static final class Id {
    public static final int accessibility_hint = 2131230726;

    public static final int accessibility_role = 2131230727;

    public static final int action_bar = 2131230729;

    public static final int action_bar_activity_content = 2131230730;

    public static final int action_bar_container = 2131230731;

    public static final int action_bar_root = 2131230732;

    public static final int action_bar_spinner = 2131230733;

    public static final int action_bar_subtitle = 2131230734;

    public static final int action_bar_title = 2131230735;

    public static final int action_container = 2131230736;

    public static final int action_context_bar = 2131230737;

    public static final int action_divider = 2131230738;

    public static final int action_image = 2131230739;

    public static final int action_menu_divider = 2131230740;

    public static final int action_menu_presenter = 2131230741;

    public static final int action_mode_bar = 2131230742;

    public static final int action_mode_bar_stub = 2131230743;

    public static final int action_mode_close_button = 2131230744;

    public static final int action_text = 2131230745;

    public static final int actions = 2131230746;

    public static final int activity_chooser_view_content = 2131230747;

    public static final int add = 2131230748;

    public static final int alertTitle = 2131230751;

    public static final int async = 2131230754;

    public static final int blocking = 2131230758;

    public static final int bottom = 2131230759;

    public static final int buttonPanel = 2131230760;

    public static final int catalyst_redbox_title = 2131230762;

    public static final int center = 2131230763;

    public static final int centerCrop = 2131230764;

    public static final int centerInside = 2131230765;

    /**
     * A literal constant separate from checkbox_button below. CheckboxView's lookups name
     * checkbox_button and checkbox_text, not this field.
     */
    public static final int checkbox = 2131230771;

    /**
     * Passed to root.findViewById and assigned to an ImageView. If the inflated tree has no view
     * with this id, the field stays null and the first setChecked or setEnabled throws
     * NullPointerException. A view of another type throws ClassCastException at the assignment in
     * the constructor.
     */
    public static final int checkbox_button;

    /**
     * Names the TextView behind setText, setTextSize, setTextColor and getPaint. If the lookup
     * finds nothing, each of those calls throws NullPointerException.
     */
    public static final int checkbox_text;

    public static final int choose_image = 2131230774;

    public static final int chronometer = 2131230775;

    public static final int contentPanel = 2131230780;

    public static final int custom = 2131230782;

    public static final int customPanel = 2131230783;

    public static final int decor_content_parent = 2131230785;

    public static final int default_activity_button = 2131230786;

    public static final int edit_query = 2131230795;

    public static final int end = 2131230797;

    public static final int expand_activities_button = 2131230802;

    public static final int expanded_menu = 2131230803;

    public static final int fitBottomStart = 2131230807;

    public static final int fitCenter = 2131230808;

    public static final int fitEnd = 2131230809;

    public static final int fitStart = 2131230810;

    public static final int fitXY = 2131230811;

    public static final int focusCrop = 2131230813;

    public static final int forever = 2131230814;

    public static final int fps_text = 2131230815;

    public static final int home = 2131230831;

    public static final int icon = 2131230833;

    public static final int icon_group = 2131230834;

    public static final int image = 2131230837;

    public static final int info = 2131230839;

    public static final int italic = 2131230841;

    public static final int item_touch_helper_previous_elevation = 2131230842;

    public static final int left = 2131230844;

    public static final int line1 = 2131230846;

    public static final int line3 = 2131230847;

    public static final int listMode = 2131230848;

    public static final int list_item = 2131230849;

    public static final int message = 2131230852;

    public static final int multiply = 2131230855;

    public static final int none = 2131230858;

    public static final int normal = 2131230859;

    public static final int notification_background = 2131230860;

    public static final int notification_main_column = 2131230861;

    public static final int notification_main_column_container = 2131230862;

    public static final int parentPanel = 2131230866;

    public static final int progress_circular = 2131230870;

    public static final int progress_horizontal = 2131230871;

    public static final int radio = 2131230872;

    public static final int react_test_id = 2131230873;

    public static final int right = 2131230875;

    public static final int right_icon = 2131230876;

    public static final int right_side = 2131230877;

    public static final int rn_frame_file = 2131230878;

    public static final int rn_frame_method = 2131230879;

    public static final int rn_redbox_copy_button = 2131230880;

    public static final int rn_redbox_dismiss_button = 2131230881;

    public static final int rn_redbox_line_separator = 2131230882;

    public static final int rn_redbox_loading_indicator = 2131230883;

    public static final int rn_redbox_reload_button = 2131230884;

    public static final int rn_redbox_report_button = 2131230885;

    public static final int rn_redbox_report_label = 2131230886;

    public static final int rn_redbox_stack = 2131230887;

    public static final int screen = 2131230891;

    public static final int scrollIndicatorDown = 2131230893;

    public static final int scrollIndicatorUp = 2131230894;

    public static final int scrollView = 2131230895;

    public static final int search_badge = 2131230897;

    public static final int search_bar = 2131230898;

    public static final int search_button = 2131230899;

    public static final int search_close_btn = 2131230900;

    public static final int search_edit_frame = 2131230901;

    public static final int search_go_btn = 2131230902;

    public static final int search_mag_icon = 2131230903;

    public static final int search_plate = 2131230904;

    public static final int search_src_text = 2131230905;

    public static final int search_voice_btn = 2131230906;

    public static final int select_dialog_listview = 2131230907;

    public static final int shortcut = 2131230908;

    public static final int spacer = 2131230916;

    public static final int split_action_bar = 2131230918;

    public static final int src_atop = 2131230921;

    public static final int src_in = 2131230922;

    public static final int src_over = 2131230923;

    public static final int start = 2131230925;

    public static final int submenuarrow = 2131230927;

    public static final int submit_area = 2131230928;

    public static final int tabMode = 2131230929;

    public static final int tag_native_root_help_id = 2131230930;

    public static final int tag_transition_group = 2131230931;

    public static final int take_photo = 2131230932;

    public static final int text = 2131230933;

    public static final int text2 = 2131230934;

    public static final int textSpacerNoButtons = 2131230935;

    public static final int textSpacerNoTitle = 2131230936;

    public static final int time = 2131230940;

    public static final int title = 2131230941;

    public static final int titleDividerNoCustom = 2131230942;

    public static final int title_template = 2131230943;

    public static final int top = 2131230944;

    public static final int topPanel = 2131230945;

    public static final int uniform = 2131230952;

    public static final int up = 2131230953;

    public static final int view_tag_instance_handle = 2131230957;

    public static final int view_tag_native_id = 2131230958;

    public static final int wrap_content = 2131230963;

    static {
      // Assigned once at class initialization, under the same rule as the Drawable block.
      checkbox_button = 2131230772;
      // Both assignments finish before another thread can read either field, because the JVM holds
      // other threads back until Id's initialization completes.
      checkbox_text = 2131230773;
    }
  }

  /**
   * Layout ids for LayoutInflater.inflate. CheckboxView inflates only layout_checkbox, once per
   * instance, in its constructor.
   */
  public static final class Layout {
    public static final int abc_action_bar_title_item = 2131361792;

    public static final int abc_action_bar_up_container = 2131361793;

    public static final int abc_action_menu_item_layout = 2131361794;

    public static final int abc_action_menu_layout = 2131361795;

    public static final int abc_action_mode_bar = 2131361796;

    public static final int abc_action_mode_close_item_material = 2131361797;

    public static final int abc_activity_chooser_view = 2131361798;

    public static final int abc_activity_chooser_view_list_item = 2131361799;

    public static final int abc_alert_dialog_button_bar_material = 2131361800;

    public static final int abc_alert_dialog_material = 2131361801;

    public static final int abc_alert_dialog_title_material = 2131361802;

    public static final int abc_dialog_title_material = 2131361803;

    public static final int abc_expanded_menu_layout = 2131361804;

    public static final int abc_list_menu_item_checkbox = 2131361805;

    public static final int abc_list_menu_item_icon = 2131361806;

    public static final int abc_list_menu_item_layout = 2131361807;

    public static final int abc_list_menu_item_radio = 2131361808;

    public static final int abc_popup_menu_header_item_layout = 2131361809;

    public static final int abc_popup_menu_item_layout = 2131361810;

    public static final int abc_screen_content_include = 2131361811;

    public static final int abc_screen_simple = 2131361812;

    public static final int abc_screen_simple_overlay_action_mode = 2131361813;

    public static final int abc_screen_toolbar = 2131361814;

    public static final int abc_search_dropdown_item_icons_2line = 2131361815;

    public static final int abc_search_view = 2131361816;

    public static final int abc_select_dialog_material = 2131361817;

    public static final int abc_tooltip = 2131361818;

    public static final int dev_loading_view = 2131361836;

    public static final int fps_view = 2131361837;

    /**
     * Blank final assigned in the static block below. inflate throws Resources.NotFoundException
     * if this names no layout in the app's resources, and the inflated tree must contain the two
     * Id views that CheckboxView looks up.
     */
    public static final int layout_checkbox;

    public static final int notification_action = 2131361849;

    public static final int notification_action_tombstone = 2131361850;

    public static final int notification_template_custom_big = 2131361857;

    public static final int notification_template_icon_group = 2131361858;

    public static final int notification_template_part_chronometer = 2131361862;

    public static final int notification_template_part_time = 2131361863;

    public static final int redbox_item_frame = 2131361864;

    public static final int redbox_item_title = 2131361865;

    public static final int redbox_view = 2131361866;

    public static final int select_dialog_item_material = 2131361867;

    public static final int select_dialog_multichoice_material = 2131361868;

    public static final int select_dialog_singlechoice_material = 2131361869;

    public static final int select_image_dialog = 2131361870;

    /**
     * Like the other literal fields in this file, its value is copied into code compiled against
     * it. An edit here reaches that code only when it is recompiled, whereas layout_checkbox is
     * read at run time.
     */
    public static final int support_simple_spinner_dropdown_item = 2131361871;

    static {
      // During CheckboxView construction, Layout is initialized first by the inflate call, and
      // then Id by the two findViewById lookups. Drawable waits until the first setChecked or
      // setEnabled call.
      layout_checkbox = 2131361846;
    }
  }
}

/*
 * Holds integer ids for dimension resources as public static final int fields, declared in
 * ascending order of both name (by character code) and value, so no two fields share an id. Most
 * are compile-time constants set at declaration; the rest are blank finals assigned once in the
 * static initializer at the end, which runs when the class is first initialized. Constants are
 * copied into calling classes when those classes are compiled and may serve as switch labels or
 * annotation values; the blank finals are read at run time and may not. There are no methods or
 * instance state, and no dimension values are stored here.
 */
package app.ui.dimen;

/**
 * Dimension resource ids.
 */
public final class Dimens{
    /**
     * Each value from here down to appcompat_dialog_background_inset is one more than the last:
     * 0x7f07030b minus 0x7f0702bc is 0x4f, or 79, giving 80 values for the 80 fields in this run.
     * Because the initializer is a constant expression, any class reading this field gets the
     * number built in when it is compiled, so changing a value here leaves already-compiled
     * callers using the old number until they are rebuilt.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0702bc;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f0702bd;
    public static final int abc_action_bar_default_height_material = 0x7f0702be;
    public static final int abc_action_bar_default_padding_end_material = 0x7f0702bf;
    public static final int abc_action_bar_default_padding_start_material = 0x7f0702c0;
    public static final int abc_action_bar_elevation_material = 0x7f0702c1;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0702c2;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0702c3;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0702c4;
    public static final int abc_action_bar_stacked_max_height = 0x7f0702c5;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0702c6;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0702c7;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0702c8;
    public static final int abc_action_button_min_height_material = 0x7f0702c9;
    public static final int abc_action_button_min_width_material = 0x7f0702ca;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0702cb;
    public static final int abc_alert_dialog_button_bar_height = 0x7f0702cc;
    public static final int abc_alert_dialog_button_dimen = 0x7f0702cd;
    public static final int abc_button_inset_horizontal_material = 0x7f0702ce;
    public static final int abc_button_inset_vertical_material = 0x7f0702cf;
    public static final int abc_button_padding_horizontal_material = 0x7f0702d0;
    public static final int abc_button_padding_vertical_material = 0x7f0702d1;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f0702d2;
    /**
     * Since 'f' sorts before 't', this camel-case name still falls between
     * abc_cascading_menus_min_smallest_width and abc_control_corner_material; a new field keeps
     * the file's order only if it is placed by the same character-by-character comparison.
     */
    public static final int abc_config_prefDialogWidth = 0x7f0702d3;
    public static final int abc_control_corner_material = 0x7f0702d4;
    public static final int abc_control_inset_material = 0x7f0702d5;
    public static final int abc_control_padding_material = 0x7f0702d6;
    public static final int abc_dialog_corner_radius_material = 0x7f0702d7;
    public static final int abc_dialog_fixed_height_major = 0x7f0702d8;
    public static final int abc_dialog_fixed_height_minor = 0x7f0702d9;
    public static final int abc_dialog_fixed_width_major = 0x7f0702da;
    public static final int abc_dialog_fixed_width_minor = 0x7f0702db;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0702dc;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f0702dd;
    public static final int abc_dialog_min_width_major = 0x7f0702de;
    public static final int abc_dialog_min_width_minor = 0x7f0702df;
    public static final int abc_dialog_padding_material = 0x7f0702e0;
    public static final int abc_dialog_padding_top_material = 0x7f0702e1;
    public static final int abc_dialog_title_divider_material = 0x7f0702e2;
    public static final int abc_disabled_alpha_material_dark = 0x7f0702e3;
    public static final int abc_disabled_alpha_material_light = 0x7f0702e4;
    public static final int abc_dropdownitem_icon_width = 0x7f0702e5;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0702e6;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0702e7;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0702e8;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0702e9;
    public static final int abc_edit_text_inset_top_material = 0x7f0702ea;
    public static final int abc_floating_window_z = 0x7f0702eb;
    public static final int abc_list_item_height_large_material = 0x7f0702ec;
    public static final int abc_list_item_height_material = 0x7f0702ed;
    public static final int abc_list_item_height_small_material = 0x7f0702ee;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0702ef;
    public static final int abc_panel_menu_list_width = 0x7f0702f0;
    public static final int abc_progress_bar_height_material = 0x7f0702f1;
    public static final int abc_search_view_preferred_height = 0x7f0702f2;
    public static final int abc_search_view_preferred_width = 0x7f0702f3;
    public static final int abc_seekbar_track_background_height_material = 0x7f0702f4;
    public static final int abc_seekbar_track_progress_height_material = 0x7f0702f5;
    public static final int abc_select_dialog_padding_start_material = 0x7f0702f6;
    public static final int abc_switch_padding = 0x7f0702f7;
    /**
     * The abc_text_size_ fields form an 18-field stretch from 0x7f0702f8 to 0x7f070309, 0x11 or 17
     * single steps, ordered so that body_1 and body_2 come before button and display_1 through
     * display_4 come before headline.
     */
    public static final int abc_text_size_body_1_material = 0x7f0702f8;
    public static final int abc_text_size_body_2_material = 0x7f0702f9;
    public static final int abc_text_size_button_material = 0x7f0702fa;
    public static final int abc_text_size_caption_material = 0x7f0702fb;
    public static final int abc_text_size_display_1_material = 0x7f0702fc;
    public static final int abc_text_size_display_2_material = 0x7f0702fd;
    public static final int abc_text_size_display_3_material = 0x7f0702fe;
    public static final int abc_text_size_display_4_material = 0x7f0702ff;
    public static final int abc_text_size_headline_material = 0x7f070300;
    public static final int abc_text_size_large_material = 0x7f070301;
    public static final int abc_text_size_medium_material = 0x7f070302;
    public static final int abc_text_size_menu_header_material = 0x7f070303;
    public static final int abc_text_size_menu_material = 0x7f070304;
    public static final int abc_text_size_small_material = 0x7f070305;
    public static final int abc_text_size_subhead_material = 0x7f070306;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070307;
    public static final int abc_text_size_title_material = 0x7f070308;
    public static final int abc_text_size_title_material_toolbar = 0x7f070309;
    public static final int action_bar_size = 0x7f07030a;
    public static final int appcompat_dialog_background_inset = 0x7f07030b;
    /**
     * From here the values stop moving in single steps: 0x7f07030e is three above the 0x7f07030b
     * just before it, and the next field jumps two more to 0x7f070310, so no field of this class
     * holds the values in between; code that walks ids numerically cannot expect each step to land
     * on a field.
     */
    public static final int cardview_compat_inset_shadow = 0x7f07030e;
    public static final int cardview_default_elevation = 0x7f070310;
    public static final int cardview_default_radius = 0x7f070311;
    /**
     * After 0x7f070311 the values jump by 0x29, or 41, to 0x7f07033a, and single steps resume: the
     * eight fields from here take 0x33a through 0x341 in their last three hex digits.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07033a;
    public static final int compat_button_inset_vertical_material = 0x7f07033b;
    public static final int compat_button_padding_horizontal_material = 0x7f07033c;
    public static final int compat_button_padding_vertical_material = 0x7f07033d;
    public static final int compat_control_corner_material = 0x7f07033e;
    public static final int compat_notification_large_icon_max_height = 0x7f07033f;
    public static final int compat_notification_large_icon_max_width = 0x7f070340;
    /**
     * default_dimension, at 0x7f070341, is the last constant before the design_ group, whose first
     * value 0x7f070342 is one step higher but is assigned in the static block rather than at its
     * declaration.
     */
    public static final int default_dimension = 0x7f070341;

    /**
     * Having no initializer, this is a blank final rather than a constant variable: the compiler
     * demands that the static block assign it exactly once, and a read from another class loads it
     * at run time, which first triggers this class's initialization. It cannot be a switch case
     * label or an annotation element value, unlike the constants above, and a changed value
     * reaches callers without recompiling them.
     */
    public static final int design_appbar_elevation;
    public static final int design_bottom_navigation_active_item_max_width;
    public static final int design_bottom_navigation_active_item_min_width;
    /**
     * Constants and blank finals interleave from here on, and each blank final's assigned value
     * fills the slot its position leaves: the three fields above take 0x7f070342, 0x7f070343 and
     * 0x7f070344 in the static block, just below this field's 0x7f070345, so ascending value order
     * holds across both kinds.
     */
    public static final int design_bottom_navigation_active_text_size = 0x7f070345;
    public static final int design_bottom_navigation_elevation = 0x7f070346;
    public static final int design_bottom_navigation_height;
    public static final int design_bottom_navigation_icon_size;
    public static final int design_bottom_navigation_item_max_width;
    public static final int design_bottom_navigation_item_min_width;
    public static final int design_bottom_navigation_margin;
    public static final int design_bottom_navigation_shadow_height = 0x7f07034c;
    public static final int design_bottom_navigation_text_size = 0x7f07034d;
    public static final int design_bottom_sheet_elevation = 0x7f07034e;
    public static final int design_bottom_sheet_modal_elevation = 0x7f07034f;
    /**
     * Turning a blank final like this into a constant means adding its value here and deleting its
     * line in the static block, since assigning a final twice does not compile; dropping an
     * initializer elsewhere without adding an assignment below does not compile either. Its value,
     * 0x7f070350, sits between 0x7f07034f above and 0x7f070351 below.
     */
    public static final int design_bottom_sheet_peek_height_min;
    public static final int design_fab_border_width = 0x7f070351;
    public static final int design_fab_elevation = 0x7f070352;
    public static final int design_fab_image_size = 0x7f070353;
    public static final int design_fab_size_mini;
    public static final int design_fab_size_normal;
    public static final int design_fab_translation_z_hovered_focused = 0x7f070356;
    public static final int design_fab_translation_z_pressed = 0x7f070357;
    public static final int design_navigation_elevation = 0x7f070358;
    public static final int design_navigation_icon_padding = 0x7f070359;
    public static final int design_navigation_icon_size;
    public static final int design_navigation_item_horizontal_padding = 0x7f07035b;
    public static final int design_navigation_item_icon_padding = 0x7f07035c;
    public static final int design_navigation_max_width = 0x7f07035d;
    public static final int design_navigation_padding_bottom = 0x7f07035e;
    public static final int design_navigation_separator_vertical_padding = 0x7f07035f;
    public static final int design_snackbar_action_inline_max_width = 0x7f070360;
    public static final int design_snackbar_action_text_color_alpha = 0x7f070361;
    public static final int design_snackbar_background_corner_radius = 0x7f070362;
    public static final int design_snackbar_elevation = 0x7f070363;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070364;
    public static final int design_snackbar_max_width = 0x7f070365;
    public static final int design_snackbar_min_width = 0x7f070366;
    public static final int design_snackbar_padding_horizontal = 0x7f070367;
    /**
     * design_snackbar_padding_vertical and its _2lines sibling are adjacent blank finals with
     * 0x7f070368 and 0x7f070369; the shorter name sorts first because it is a prefix of the longer
     * one.
     */
    public static final int design_snackbar_padding_vertical;
    public static final int design_snackbar_padding_vertical_2lines;
    public static final int design_snackbar_text_size = 0x7f07036a;
    public static final int design_tab_max_width = 0x7f07036b;
    public static final int design_tab_scrollable_min_width;
    public static final int design_tab_text_size = 0x7f07036d;
    public static final int design_tab_text_size_2line;
    public static final int design_textinput_caption_translate_y;
    /**
     * The design_ run ends on the line above: from 0x7f070342 to 0x7f07036f the difference is
     * 0x2d, or 45, matching its 46 fields at one step each. The five fields starting here continue
     * straight on to 0x7f070374.
     */
    public static final int disabled_alpha_material_dark = 0x7f070370;
    public static final int disabled_alpha_material_light = 0x7f070371;
    public static final int fastscroll_default_thickness = 0x7f070372;
    public static final int fastscroll_margin = 0x7f070373;
    public static final int fastscroll_minimum_range = 0x7f070374;
    /**
     * Values skip from 0x7f070374 to 0x7f070377 here, then ten fields take single steps up to
     * 0x7f070380 on item_touch_helper_swipe_escape_velocity.
     */
    public static final int highlight_alpha_material_colored = 0x7f070377;
    public static final int highlight_alpha_material_dark = 0x7f070378;
    public static final int highlight_alpha_material_light = 0x7f070379;
    public static final int hint_alpha_material_dark = 0x7f07037a;
    public static final int hint_alpha_material_light = 0x7f07037b;
    public static final int hint_pressed_alpha_material_dark = 0x7f07037c;
    public static final int hint_pressed_alpha_material_light = 0x7f07037d;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07037e;
    /**
     * The name with _max_ sorts before the plain swipe_escape_velocity since 'm' precedes 'v',
     * matching its lower value 0x7f07037f against 0x7f070380.
     */
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07037f;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f070380;
    /**
     * A skip of two, from 0x7f070380 to 0x7f070382, opens the five material_ fields ending at
     * 0x7f070386.
     */
    public static final int material_emphasis_disabled = 0x7f070382;
    public static final int material_emphasis_high_type = 0x7f070383;
    public static final int material_emphasis_medium = 0x7f070384;
    public static final int material_text_view_test_line_height = 0x7f070385;
    public static final int material_text_view_test_line_height_override = 0x7f070386;
    /**
     * The mtrl_ group starts after the largest jump between neighbouring fields in this class,
     * 0x45 or 69 from 0x7f070386 to 0x7f0703cb; from here to
     * mtrl_transition_shared_axis_slide_distance, 163 fields take 163 consecutive values ending at
     * 0x7f07046d, counting the blank finals at their assigned values.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom;
    public static final int mtrl_alert_dialog_background_inset_end;
    public static final int mtrl_alert_dialog_background_inset_start;
    public static final int mtrl_alert_dialog_background_inset_top;
    /**
     * This field holds 0x7f0703cf, one above the four inset fields before it, which receive
     * 0x7f0703cb through 0x7f0703ce in that same order in the static block.
     */
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0703cf;
    public static final int mtrl_badge_horizontal_edge_offset;
    public static final int mtrl_badge_long_text_horizontal_padding;
    public static final int mtrl_badge_radius;
    public static final int mtrl_badge_text_horizontal_edge_offset;
    public static final int mtrl_badge_text_size = 0x7f0703d4;
    public static final int mtrl_badge_with_text_radius;
    /**
     * The capital 'O' in fabOffsetEndMode has a lower character code than '_', so this field
     * sorts, and is numbered, ahead of mtrl_bottomappbar_fab_bottom_margin: 0x7f0703d6 against
     * that field's 0x7f0703d7.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0703d6;
    public static final int mtrl_bottomappbar_fab_bottom_margin;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0703d8;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0703d9;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0703da;
    public static final int mtrl_bottomappbar_height = 0x7f0703db;
    public static final int mtrl_btn_corner_radius = 0x7f0703dc;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0703dd;
    public static final int mtrl_btn_disabled_elevation = 0x7f0703de;
    public static final int mtrl_btn_disabled_z = 0x7f0703df;
    public static final int mtrl_btn_elevation = 0x7f0703e0;
    public static final int mtrl_btn_focused_z = 0x7f0703e1;
    public static final int mtrl_btn_hovered_z = 0x7f0703e2;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0703e3;
    public static final int mtrl_btn_icon_padding = 0x7f0703e4;
    public static final int mtrl_btn_inset = 0x7f0703e5;
    public static final int mtrl_btn_letter_spacing = 0x7f0703e6;
    public static final int mtrl_btn_padding_bottom = 0x7f0703e7;
    public static final int mtrl_btn_padding_left = 0x7f0703e8;
    public static final int mtrl_btn_padding_right = 0x7f0703e9;
    public static final int mtrl_btn_padding_top = 0x7f0703ea;
    public static final int mtrl_btn_pressed_z = 0x7f0703eb;
    public static final int mtrl_btn_stroke_size = 0x7f0703ec;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f0703ed;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f0703ee;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f0703ef;
    public static final int mtrl_btn_text_size = 0x7f0703f0;
    public static final int mtrl_btn_z = 0x7f0703f1;
    public static final int mtrl_calendar_action_height = 0x7f0703f2;
    public static final int mtrl_calendar_action_padding = 0x7f0703f3;
    public static final int mtrl_calendar_bottom_padding;
    public static final int mtrl_calendar_content_padding;
    public static final int mtrl_calendar_day_corner = 0x7f0703f6;
    public static final int mtrl_calendar_day_height;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f0703f8;
    public static final int mtrl_calendar_day_today_stroke = 0x7f0703f9;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f0703fa;
    /**
     * mtrl_calendar_day_width precedes mtrl_calendar_days_of_week_height because '_' comes before
     * 's'; their static-block values 0x7f0703fb and 0x7f0703fc follow the same order.
     */
    public static final int mtrl_calendar_day_width;
    public static final int mtrl_calendar_days_of_week_height;
    public static final int mtrl_calendar_dialog_background_inset;
    public static final int mtrl_calendar_header_content_padding = 0x7f0703fe;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f0703ff;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f070400;
    public static final int mtrl_calendar_header_height = 0x7f070401;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f070402;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f070403;
    public static final int mtrl_calendar_header_text_padding = 0x7f070404;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070405;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f070406;
    public static final int mtrl_calendar_landscape_header_width = 0x7f070407;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070408;
    public static final int mtrl_calendar_month_horizontal_padding;
    public static final int mtrl_calendar_month_vertical_padding;
    public static final int mtrl_calendar_navigation_bottom_padding;
    public static final int mtrl_calendar_navigation_height;
    public static final int mtrl_calendar_navigation_top_padding;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f07040e;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f07040f;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070410;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070411;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f070412;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f070413;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f070414;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070415;
    public static final int mtrl_calendar_year_corner = 0x7f070416;
    public static final int mtrl_calendar_year_height = 0x7f070417;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070418;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f070419;
    public static final int mtrl_calendar_year_width = 0x7f07041a;
    public static final int mtrl_card_checked_icon_margin;
    public static final int mtrl_card_checked_icon_size;
    public static final int mtrl_card_corner_radius = 0x7f07041d;
    public static final int mtrl_card_dragged_z = 0x7f07041e;
    public static final int mtrl_card_elevation = 0x7f07041f;
    public static final int mtrl_card_spacing = 0x7f070420;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070421;
    public static final int mtrl_chip_text_size = 0x7f070422;
    /**
     * Three of the next four fields are blank finals; only
     * mtrl_exposed_dropdown_menu_popup_vertical_offset, at 0x7f070425, is a constant, lying
     * between 0x7f070424 and 0x7f070426 assigned below.
     */
    public static final int mtrl_edittext_rectangle_top_offset;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070425;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070427;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070428;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070429;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f07042a;
    public static final int mtrl_extended_fab_elevation = 0x7f07042b;
    public static final int mtrl_extended_fab_end_padding = 0x7f07042c;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f07042d;
    public static final int mtrl_extended_fab_icon_size = 0x7f07042e;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f07042f;
    public static final int mtrl_extended_fab_min_height = 0x7f070430;
    public static final int mtrl_extended_fab_min_width = 0x7f070431;
    public static final int mtrl_extended_fab_start_padding = 0x7f070432;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f070433;
    public static final int mtrl_extended_fab_top_padding = 0x7f070434;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f070435;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070436;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070437;
    public static final int mtrl_fab_elevation = 0x7f070438;
    public static final int mtrl_fab_min_touch_target;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f07043a;
    public static final int mtrl_fab_translation_z_pressed = 0x7f07043b;
    public static final int mtrl_high_ripple_default_alpha = 0x7f07043c;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f07043d;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f07043e;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f07043f;
    /**
     * At 0x7f070440 this field separates the high_ripple and low_ripple groups, since "la" sorts
     * after "hi" and before "lo".
     */
    public static final int mtrl_large_touch_target = 0x7f070440;
    public static final int mtrl_low_ripple_default_alpha = 0x7f070441;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f070442;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f070443;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f070444;
    public static final int mtrl_min_touch_target_size = 0x7f070445;
    public static final int mtrl_navigation_elevation = 0x7f070446;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070447;
    public static final int mtrl_navigation_item_icon_padding = 0x7f070448;
    public static final int mtrl_navigation_item_icon_size = 0x7f070449;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f07044a;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f07044b;
    public static final int mtrl_shape_corner_size_large_component = 0x7f07044c;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f07044d;
    /**
     * This is the one blank final among the three corner sizes, so a switch over all three could
     * use only the large and medium ids as case labels.
     */
    public static final int mtrl_shape_corner_size_small_component;
    public static final int mtrl_slider_halo_radius = 0x7f07044f;
    public static final int mtrl_slider_label_padding = 0x7f070450;
    public static final int mtrl_slider_label_radius = 0x7f070451;
    public static final int mtrl_slider_label_square_side = 0x7f070452;
    public static final int mtrl_slider_thumb_elevation = 0x7f070453;
    public static final int mtrl_slider_thumb_radius = 0x7f070454;
    public static final int mtrl_slider_track_height = 0x7f070455;
    public static final int mtrl_slider_track_side_padding = 0x7f070456;
    public static final int mtrl_slider_track_top = 0x7f070457;
    public static final int mtrl_slider_widget_height = 0x7f070458;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f070459;
    public static final int mtrl_snackbar_background_corner_radius;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f07045b;
    public static final int mtrl_snackbar_margin = 0x7f07045c;
    public static final int mtrl_switch_thumb_elevation = 0x7f07045d;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f07045e;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f07045f;
    /**
     * These four text-input fields are consecutive blank finals given 0x7f070460 through
     * 0x7f070463 in the static block, so every read of them from another class goes through a
     * field load rather than an inlined number.
     */
    public static final int mtrl_textinput_box_label_cutout_padding;
    public static final int mtrl_textinput_box_stroke_width_default;
    public static final int mtrl_textinput_box_stroke_width_focused;
    public static final int mtrl_textinput_counter_margin_start;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f070464;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070465;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f070466;
    public static final int mtrl_toolbar_default_height = 0x7f070467;
    public static final int mtrl_tooltip_arrowSize = 0x7f070468;
    public static final int mtrl_tooltip_cornerSize = 0x7f070469;
    public static final int mtrl_tooltip_minHeight = 0x7f07046a;
    public static final int mtrl_tooltip_minWidth = 0x7f07046b;
    public static final int mtrl_tooltip_padding = 0x7f07046c;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f07046d;
    /**
     * The single-step pattern breaks once more: 0x7f07046f is two above the 0x7f07046d that ends
     * the mtrl_ run, and the fifteen notification_ fields then rise by one each to 0x7f07047d.
     */
    public static final int notification_action_icon_size = 0x7f07046f;
    public static final int notification_action_text_size = 0x7f070470;
    public static final int notification_big_circle_margin = 0x7f070471;
    public static final int notification_content_margin_start = 0x7f070472;
    public static final int notification_large_icon_height = 0x7f070473;
    public static final int notification_large_icon_width = 0x7f070474;
    public static final int notification_main_column_padding_top = 0x7f070475;
    public static final int notification_media_narrow_margin = 0x7f070476;
    public static final int notification_right_icon_size = 0x7f070477;
    public static final int notification_right_side_padding_top = 0x7f070478;
    public static final int notification_small_icon_background_padding = 0x7f070479;
    public static final int notification_small_icon_size_as_large = 0x7f07047a;
    public static final int notification_subtext_size = 0x7f07047b;
    public static final int notification_top_pad = 0x7f07047c;
    public static final int notification_top_pad_large_text = 0x7f07047d;
    /**
     * This value jumps 0x10, or 16, from 0x7f07047d to 0x7f07048d, and the tooltip_ fields below
     * resume two further on at 0x7f07048f.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f07048d;
    public static final int tooltip_corner_radius = 0x7f07048f;
    public static final int tooltip_horizontal_padding = 0x7f070490;
    public static final int tooltip_margin = 0x7f070491;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070492;
    public static final int tooltip_precise_anchor_threshold = 0x7f070493;
    public static final int tooltip_vertical_padding = 0x7f070494;
    public static final int tooltip_y_offset_non_touch = 0x7f070495;
    /**
     * The last and largest id, 0x7f070496, is still below 0x80000000, so every value in this class
     * is a positive int and signed comparison orders them the same way as their declarations.
     */
    public static final int tooltip_y_offset_touch = 0x7f070496;

    static {
        // Runs once, when the class is first initialized, giving each blank final its only value;
        // reading one of the constant fields from another class does not trigger it, since those
        // reads are compiled to the number itself. Assignments here follow ascending value order,
        // though their order does not change the result because none reads another. Omitting a
        // line leaves its field unassigned, which the compiler rejects.
        design_appbar_elevation = 0x7f070342;
        design_bottom_navigation_active_item_max_width = 0x7f070343;
        design_bottom_navigation_active_item_min_width = 0x7f070344;
        design_bottom_navigation_height = 0x7f070347;
        design_bottom_navigation_icon_size = 0x7f070348;
        design_bottom_navigation_item_max_width = 0x7f070349;
        design_bottom_navigation_item_min_width = 0x7f07034a;
        design_bottom_navigation_margin = 0x7f07034b;
        design_bottom_sheet_peek_height_min = 0x7f070350;
        design_fab_size_mini = 0x7f070354;
        design_fab_size_normal = 0x7f070355;
        design_navigation_icon_size = 0x7f07035a;
        design_snackbar_padding_vertical = 0x7f070368;
        design_snackbar_padding_vertical_2lines = 0x7f070369;
        design_tab_scrollable_min_width = 0x7f07036c;
        design_tab_text_size_2line = 0x7f07036e;
        design_textinput_caption_translate_y = 0x7f07036f;
        // The four inset assignments run bottom, end, start, top, the same alphabetical order as
        // their declarations, and take four consecutive values.
        mtrl_alert_dialog_background_inset_bottom = 0x7f0703cb;
        mtrl_alert_dialog_background_inset_end = 0x7f0703cc;
        mtrl_alert_dialog_background_inset_start = 0x7f0703cd;
        mtrl_alert_dialog_background_inset_top = 0x7f0703ce;
        mtrl_badge_horizontal_edge_offset = 0x7f0703d0;
        mtrl_badge_long_text_horizontal_padding = 0x7f0703d1;
        mtrl_badge_radius = 0x7f0703d2;
        mtrl_badge_text_horizontal_edge_offset = 0x7f0703d3;
        mtrl_badge_with_text_radius = 0x7f0703d5;
        mtrl_bottomappbar_fab_bottom_margin = 0x7f0703d7;
        // Jumping from content_padding's 0x7f0703f5 to day_height's 0x7f0703f7 leaves 0x7f0703f6
        // to mtrl_calendar_day_corner, a constant declared between them.
        mtrl_calendar_bottom_padding = 0x7f0703f4;
        mtrl_calendar_content_padding = 0x7f0703f5;
        mtrl_calendar_day_height = 0x7f0703f7;
        mtrl_calendar_day_width = 0x7f0703fb;
        mtrl_calendar_days_of_week_height = 0x7f0703fc;
        mtrl_calendar_dialog_background_inset = 0x7f0703fd;
        mtrl_calendar_month_horizontal_padding = 0x7f070409;
        mtrl_calendar_month_vertical_padding = 0x7f07040a;
        mtrl_calendar_navigation_bottom_padding = 0x7f07040b;
        mtrl_calendar_navigation_height = 0x7f07040c;
        mtrl_calendar_navigation_top_padding = 0x7f07040d;
        // These two take 0x7f07041b and 0x7f07041c, directly below the constant 0x7f07041d of
        // mtrl_card_corner_radius.
        mtrl_card_checked_icon_margin = 0x7f07041b;
        mtrl_card_checked_icon_size = 0x7f07041c;
        mtrl_edittext_rectangle_top_offset = 0x7f070423;
        mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070424;
        mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070426;
        mtrl_fab_min_touch_target = 0x7f070439;
        // The remaining blank finals, from mtrl_shape_corner_size_small_component on, take
        // 0x7f07044e, 0x7f07045a and 0x7f070460 through 0x7f070463, each fitting the gap left
        // among the constants declared around its field.
        mtrl_shape_corner_size_small_component = 0x7f07044e;
        mtrl_snackbar_background_corner_radius = 0x7f07045a;
        mtrl_textinput_box_label_cutout_padding = 0x7f070460;
        mtrl_textinput_box_stroke_width_default = 0x7f070461;
        mtrl_textinput_box_stroke_width_focused = 0x7f070462;
        mtrl_textinput_counter_margin_start = 0x7f070463;
    }
}

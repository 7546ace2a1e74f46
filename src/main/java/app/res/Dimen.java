/*
 * Declares a fixed table of named int constants, 117 in all, each a distinct value whose upper
 * sixteen bits are 0x7f07 and whose lower bits rise strictly from 0x02bc to 0x0496 as the names
 * run in alphabetical order. No method reads or writes them; other code refers to a constant by
 * its name and receives the int. Because every field is a static final int initialized with a
 * literal, the Java compiler copies each value into the class files that use it, so editing a
 * value here takes effect elsewhere only after those callers are recompiled.
 */
package app.res;

/**
 * The class is final and holds no instance state, so each field is read statically as Dimen.name.
 * The constants can serve as switch case labels because they are compile-time constants, and since
 * every value is distinct no two labels would collide.
 */
public final class Dimen {
    /**
     * The abc_ run occupies 78 consecutive values from 0x7f0702bc through 0x7f070309, each one
     * above its predecessor, so abc_action_bar_content_inset_with_nav is 0x7f0702bc + 1 =
     * 0x7f0702bd. Every value in the class is positive, since the top byte 0x7f is below 0x80, so
     * comparing or sorting these ints raises no sign issues.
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
    /**
     * The compat_ run picks up at 0x7f07033a, 49 above abc_text_size_title_material_toolbar
     * (0x7f070309). Values are therefore not contiguous across groups, so no constant should be
     * derived by adding an offset to another. Its own seven entries do run consecutively up to
     * 0x7f070340.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07033a;
    public static final int compat_button_inset_vertical_material = 0x7f07033b;
    public static final int compat_button_padding_horizontal_material = 0x7f07033c;
    public static final int compat_button_padding_vertical_material = 0x7f07033d;
    public static final int compat_control_corner_material = 0x7f07033e;
    public static final int compat_notification_large_icon_max_height = 0x7f07033f;
    public static final int compat_notification_large_icon_max_width = 0x7f070340;
    /**
     * These two sit at 0x7f070370 and 0x7f070371, a jump of 48 from 0x7f070340. They share their
     * suffixes with abc_disabled_alpha_material_dark and _light but hold different values, so the
     * two pairs are not interchangeable.
     */
    public static final int disabled_alpha_material_dark = 0x7f070370;
    public static final int disabled_alpha_material_light = 0x7f070371;
    /**
     * The highlight_ and hint_ entries form one consecutive run of seven, 0x7f070377 to
     * 0x7f07037d. Within each pair dark comes before light, as the alphabet places it, and
     * highlight_alpha_material_colored precedes both.
     */
    public static final int highlight_alpha_material_colored = 0x7f070377;
    public static final int highlight_alpha_material_dark = 0x7f070378;
    public static final int highlight_alpha_material_light = 0x7f070379;
    public static final int hint_alpha_material_dark = 0x7f07037a;
    public static final int hint_alpha_material_light = 0x7f07037b;
    public static final int hint_pressed_alpha_material_dark = 0x7f07037c;
    public static final int hint_pressed_alpha_material_light = 0x7f07037d;
    /**
     * The notification_ run jumps 242, from 0x7f07037d to 0x7f07046f, and then counts up fifteen
     * values without gaps to notification_top_pad_large_text = 0x7f07047d. notification_top_pad
     * precedes that last entry because a shorter prefix sorts first.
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
     * The tooltip_ run is the last group and starts 18 above the end of the notification_ run, at
     * 0x7f07048f. Its eight values run consecutively to 0x7f070496, the largest value in the
     * class.
     */
    public static final int tooltip_corner_radius = 0x7f07048f;
    public static final int tooltip_horizontal_padding = 0x7f070490;
    public static final int tooltip_margin = 0x7f070491;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070492;
    public static final int tooltip_precise_anchor_threshold = 0x7f070493;
    public static final int tooltip_vertical_padding = 0x7f070494;
    public static final int tooltip_y_offset_non_touch = 0x7f070495;
    public static final int tooltip_y_offset_touch = 0x7f070496;

}

/*
 * Holds a flat table of int identifiers, one public static final field per name, with no methods
 * and no instance state. The values start at 2131296256 and rise by exactly one per field in
 * declaration order, ending at 2131297156, so the 901 fields carry 901 distinct values. Most
 * fields get a literal where they are declared. The rest are blank finals that receive their
 * values in the static initializer at the bottom, and those values fill the gaps in the same run.
 * Callers read the fields by name and can tell any two names apart by comparing their ints.
 */
package app.ui.ids;

/**
 * View id constants.
 */
public final class ViewIds {
    /**
     * ALT holds the lowest value in the run. Names are sorted by character code, so upper-case
     * names come first and lower-case names follow. Each value equals 2131296256 plus the field's
     * position in this list: the fifth field, CW270, is 2131296256 + 4 = 2131296260.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CTRL = 2131296259;
    /**
     * CW270 sorts before CW90 because the character '2' comes before '9', even though 270 is the
     * larger number. The ids follow that text order: 2131296260, then 2131296261.
     */
    public static final int CW270 = 2131296260;
    public static final int CW90 = 2131296261;
    public static final int FUNCTION = 2131296262;
    /**
     * This is a blank final with no initializer here. Its value, 2131296263, is set in the static
     * initializer and fills the gap between FUNCTION (2131296262) and META (2131296264). Unlike
     * its literal neighbours it is not a constant expression. It cannot serve as a switch case
     * label, it is not inlined into other classes, and reading it from outside forces this class
     * to be initialized first.
     */
    public static final int LinearLayout1;
    public static final int META = 2131296264;
    /**
     * A field with a literal initializer, like this one, is a constant variable. The compiler
     * copies 2131296265 into every class that reads NO_DEBUG, so a changed value here reaches
     * those classes only after they are recompiled as well.
     */
    public static final int NO_DEBUG = 2131296265;
    public static final int SHIFT = 2131296266;
    public static final int SHOW_ALL = 2131296267;
    public static final int SHOW_PATH = 2131296268;
    public static final int SHOW_PROGRESS = 2131296269;
    public static final int SYM = 2131296270;
    public static final int TOP_END = 2131296271;
    public static final int TOP_START = 2131296272;
    /**
     * Lower-case names start here, after every upper-case one, because 'a' has a higher character
     * code than any capital letter. accelerate takes 2131296273, one past TOP_START.
     */
    public static final int accelerate = 2131296273;
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * The accessibility_custom_action_ suffixes are ordered as text, not as numbers. _0 is
     * 2131296275 and _1 is 2131296276, but _10 is 2131296277 and _2 is only 2131296287. An id
     * therefore cannot be derived by adding the suffix to the _0 value; each one has to be read by
     * name.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    /**
     * The run of _1x names ends here and _2 resumes. Likewise _3 (2131296298) comes after _20
     * through _29, and the run closes with _9 at 2131296306.
     */
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    public static final int accessibility_custom_action_9 = 2131296306;
    /**
     * action0 precedes every action_ name because the digit '0' has a lower character code than
     * '_'. That gives action0 2131296307 and action_addtoplaylist 2131296308.
     */
    public static final int action0 = 2131296307;
    public static final int action_addtoplaylist = 2131296308;
    public static final int action_addtoqueue = 2131296309;
    public static final int action_album = 2131296310;
    public static final int action_artist = 2131296311;
    public static final int action_asc = 2131296312;
    /**
     * The action_bar names sit together, from action_bar through action_bar_title at 2131296313 to
     * 2131296319. A name that is a prefix of another always sorts ahead of it, so the bare
     * action_bar leads the group.
     */
    public static final int action_bar = 2131296313;
    public static final int action_bar_activity_content = 2131296314;
    public static final int action_bar_container = 2131296315;
    public static final int action_bar_root = 2131296316;
    public static final int action_bar_spinner = 2131296317;
    public static final int action_bar_subtitle = 2131296318;
    public static final int action_bar_title = 2131296319;
    public static final int action_clear_queue = 2131296320;
    public static final int action_container = 2131296321;
    public static final int action_context_bar = 2131296322;
    public static final int action_count = 2131296323;
    public static final int action_date = 2131296324;
    public static final int action_decoder = 2131296325;
    public static final int action_delete = 2131296326;
    public static final int action_delete_playlist = 2131296327;
    public static final int action_details = 2131296328;
    public static final int action_divider = 2131296329;
    public static final int action_duration = 2131296330;
    public static final int action_edit_tag = 2131296331;
    public static final int action_equalizer = 2131296332;
    public static final int action_exclude = 2131296333;
    public static final int action_extention = 2131296334;
    public static final int action_fav = 2131296335;
    public static final int action_hide = 2131296336;
    public static final int action_image = 2131296337;
    public static final int action_include = 2131296338;
    public static final int action_location = 2131296339;
    public static final int action_lock = 2131296340;
    public static final int action_make_ringtone = 2131296341;
    public static final int action_menu_divider = 2131296342;
    public static final int action_menu_presenter = 2131296343;
    public static final int action_mode_bar = 2131296344;
    public static final int action_mode_bar_stub = 2131296345;
    public static final int action_mode_close_button = 2131296346;
    public static final int action_music = 2131296347;
    public static final int action_network = 2131296348;
    public static final int action_new_playlist = 2131296349;
    public static final int action_next = 2131296350;
    public static final int action_night = 2131296351;
    public static final int action_number_of_album = 2131296352;
    public static final int action_number_of_track = 2131296353;
    public static final int action_openfolder = 2131296354;
    /**
     * action_play (2131296355) comes before action_play_as_vid and action_play_pause, and those
     * come before action_playall and action_playnext. '_' sorts below every lower-case letter, so
     * all action_play_ names precede action_playall.
     */
    public static final int action_play = 2131296355;
    public static final int action_play_as_vid = 2131296356;
    public static final int action_play_pause = 2131296357;
    public static final int action_playall = 2131296358;
    public static final int action_playnext = 2131296359;
    public static final int action_popup = 2131296360;
    public static final int action_prev = 2131296361;
    public static final int action_preview = 2131296362;
    public static final int action_queue = 2131296363;
    public static final int action_quit = 2131296364;
    public static final int action_refresh = 2131296365;
    public static final int action_remove_from_playlist = 2131296366;
    public static final int action_remove_from_queue = 2131296367;
    public static final int action_rename = 2131296368;
    public static final int action_search = 2131296369;
    public static final int action_selectall = 2131296370;
    public static final int action_send = 2131296371;
    public static final int action_set_ringtone = 2131296372;
    public static final int action_setcolor = 2131296373;
    public static final int action_settings = 2131296374;
    public static final int action_shareapp = 2131296375;
    public static final int action_show_info = 2131296376;
    public static final int action_size = 2131296377;
    public static final int action_sleep = 2131296378;
    public static final int action_sort = 2131296379;
    public static final int action_text = 2131296380;
    public static final int action_title = 2131296381;
    public static final int action_track = 2131296382;
    public static final int action_unlock = 2131296383;
    public static final int action_vidcut = 2131296384;
    public static final int action_videos = 2131296385;
    public static final int action_vidtomp3 = 2131296386;
    public static final int action_year = 2131296387;
    /**
     * actions sorts after the whole action_ block because '_' is lower than 's'. Its id,
     * 2131296388, is one past action_year.
     */
    public static final int actions = 2131296388;
    public static final int activity_chooser_view_content = 2131296389;
    public static final int ad_attribution = 2131296390;
    public static final int ad_background_image_view = 2131296391;
    public static final int ad_body = 2131296392;
    public static final int ad_call_to_action = 2131296393;
    public static final int ad_choices_container = 2131296394;
    /**
     * ad_container is a blank final, 2131296395, assigned in the static initializer between
     * ad_choices_container (2131296394) and ad_headline (2131296396). Only constant expressions
     * are allowed as case labels, so code that tests for this id has to compare with if-else
     * rather than a switch.
     */
    public static final int ad_container;
    public static final int ad_headline = 2131296396;
    public static final int ad_icon = 2131296397;
    public static final int ad_image_view = 2131296398;
    public static final int ad_in_progress_label = 2131296399;
    public static final int ad_label = 2131296400;
    public static final int ad_media = 2131296401;
    public static final int ad_skip_button = 2131296402;
    public static final int ad_skip_text = 2131296403;
    public static final int ad_unit = 2131296404;
    public static final int ad_view = 2131296405;
    /**
     * add follows all the ad_ names: 'ad_' and 'add' first differ at the third character, and '_'
     * is lower than 'd'.
     */
    public static final int add = 2131296406;
    public static final int adjacent = 2131296407;
    public static final int adjust_height = 2131296408;
    public static final int adjust_width = 2131296409;
    public static final int album = 2131296410;
    /**
     * albumArt comes directly after album because a name that extends another sorts after it. The
     * capital 'A' inside does not move it ahead of album.
     */
    public static final int albumArt = 2131296411;
    public static final int alertTitle = 2131296412;
    public static final int aligned = 2131296413;
    public static final int all = 2131296414;
    public static final int always = 2131296415;
    public static final int anchored = 2131296416;
    public static final int animateToEnd = 2131296417;
    public static final int animateToStart = 2131296418;
    public static final int artist = 2131296419;
    public static final int artistalbum = 2131296420;
    public static final int asConfigured = 2131296421;
    public static final int async = 2131296422;
    public static final int audio_list_view = 2131296423;
    public static final int auto = 2131296424;
    public static final int autoComplete = 2131296425;
    public static final int autoCompleteToEnd = 2131296426;
    public static final int autoCompleteToStart = 2131296427;
    public static final int background_image_view = 2131296428;
    public static final int background_linear = 2131296429;
    public static final int background_place_holder_image_view = 2131296430;
    /**
     * backwardDoubleTapTextView is set to 2131296431 in the static initializer. Its partner name
     * forwardDoubleTapTextView gets 2131296619, so no fixed offset links the two.
     */
    public static final int backwardDoubleTapTextView;
    public static final int barrier = 2131296432;
    public static final int baseline = 2131296433;
    public static final int bass_knob = 2131296434;
    public static final int beginning = 2131296435;
    public static final int bg_play = 2131296436;
    public static final int blocking = 2131296437;
    public static final int blurred_background_image_view = 2131296438;
    public static final int bottom = 2131296439;
    /**
     * bottomNavigation, bottomNavigationHolder and bottom_shadow are three consecutive blank
     * finals that take 2131296440 to 2131296442 from the static initializer. bottomNavigation
     * sorts before bottom_shadow because 'N' is lower than '_'.
     */
    public static final int bottomNavigation;
    public static final int bottomNavigationHolder;
    public static final int bottom_shadow;
    public static final int bounce = 2131296443;
    public static final int btn_cancel = 2131296444;
    public static final int btn_cut = 2131296445;
    public static final int btn_dlt = 2131296446;
    /**
     * The btn_ names mix both kinds of field. btn_hide, btn_holder, btn_paste and btn_share carry
     * literal values, while the others in this stretch are blank finals assigned later. Only the
     * literal ones can appear as case labels. Values still run without gaps from btn_cancel at
     * 2131296444 to btn_zoom_out at 2131296467.
     */
    public static final int btn_editart;
    public static final int btn_forward;
    public static final int btn_hide = 2131296449;
    public static final int btn_holder = 2131296450;
    public static final int btn_ok;
    public static final int btn_paste = 2131296452;
    public static final int btn_play;
    public static final int btn_repeat;
    public static final int btn_rewind;
    /**
     * btn_rpt_a and btn_rpt_b come before the btn_rpt_left_ and btn_rpt_rght_ names because 'a'
     * and 'b' sort before 'l' and 'r'. Within each side max precedes min, giving left_max
     * 2131296458 and left_min 2131296459.
     */
    public static final int btn_rpt_a;
    public static final int btn_rpt_b;
    public static final int btn_rpt_left_max;
    public static final int btn_rpt_left_min;
    public static final int btn_rpt_rght_max;
    public static final int btn_rpt_rght_min;
    public static final int btn_save;
    public static final int btn_share = 2131296463;
    public static final int btn_shuffle;
    public static final int btn_xtrct;
    public static final int btn_zoom_in;
    public static final int btn_zoom_out;
    public static final int button = 2131296468;
    public static final int buttonPanel = 2131296469;
    /**
     * button_0 to button_3 hold 2131296470 to 2131296473, so button_0 + n equals button_n for n
     * from 0 to 3. That relation follows from the four values as written; nothing in the class
     * enforces it.
     */
    public static final int button_0 = 2131296470;
    public static final int button_1 = 2131296471;
    public static final int button_2 = 2131296472;
    public static final int button_3 = 2131296473;
    public static final int button_play_pause_toggle = 2131296474;
    public static final int cancel_action = 2131296475;
    public static final int cancel_button = 2131296476;
    public static final int card_img;
    /**
     * The cast_button_type_ names form a contiguous block from 2131296478 to 2131296486. Inside
     * it, forward_30_seconds precedes mute_toggle and rewind_30_seconds precedes skip_next purely
     * by letter order.
     */
    public static final int cast_button_type_closed_caption = 2131296478;
    public static final int cast_button_type_custom = 2131296479;
    public static final int cast_button_type_empty = 2131296480;
    public static final int cast_button_type_forward_30_seconds = 2131296481;
    public static final int cast_button_type_mute_toggle = 2131296482;
    public static final int cast_button_type_play_pause_toggle = 2131296483;
    public static final int cast_button_type_rewind_30_seconds = 2131296484;
    public static final int cast_button_type_skip_next = 2131296485;
    public static final int cast_button_type_skip_previous = 2131296486;
    public static final int cast_featurehighlight_help_text_body_view = 2131296487;
    public static final int cast_featurehighlight_help_text_header_view = 2131296488;
    public static final int cast_featurehighlight_view = 2131296489;
    public static final int cast_mini_holder = 2131296490;
    public static final int cast_notification_id = 2131296491;
    public static final int cast_seek_bar = 2131296492;
    /**
     * The casty_ names come after every cast_ name: 'cast_' and 'casty' first differ at the fifth
     * character, and '_' is lower than 'y'.
     */
    public static final int casty_media_route_menu_item = 2131296493;
    public static final int casty_mini_controller = 2131296494;
    public static final int center = 2131296495;
    public static final int center_horizontal = 2131296496;
    public static final int center_vertical = 2131296497;
    public static final int chain = 2131296498;
    public static final int chains = 2131296499;
    /**
     * check_finishlast is a blank final, 2131296500, set between chains (2131296499) and checkbox
     * (2131296501). It sorts ahead of checkbox because '_' is lower than 'b'.
     */
    public static final int check_finishlast;
    public static final int checkbox = 2131296501;
    public static final int checked = 2131296502;
    public static final int chip = 2131296503;
    /**
     * chip1 to chip3 follow chip and precede chip_group, since digits sort below '_'. chip is
     * 2131296503, chip1 is 2131296504 and chip_group is 2131296507.
     */
    public static final int chip1 = 2131296504;
    public static final int chip2 = 2131296505;
    public static final int chip3 = 2131296506;
    public static final int chip_group = 2131296507;
    public static final int chronometer = 2131296508;
    public static final int clarity_knob = 2131296509;
    public static final int clear_text = 2131296510;
    public static final int clickable_area = 2131296511;
    public static final int clip_horizontal = 2131296512;
    public static final int clip_vertical = 2131296513;
    public static final int close = 2131296514;
    public static final int close_button = 2131296515;
    public static final int collapseActionView = 2131296516;
    public static final int collapse_view = 2131296517;
    public static final int collapsed = 2131296518;
    public static final int color_picker = 2131296519;
    public static final int color_picker_checkmark = 2131296520;
    public static final int color_picker_swatch = 2131296521;
    public static final int color_view = 2131296522;
    public static final int confirm_button = 2131296523;
    public static final int container = 2131296524;
    public static final int container_all = 2131296525;
    public static final int container_current = 2131296526;
    public static final int container_layout;
    public static final int content = 2131296528;
    public static final int contentPanel = 2131296529;
    public static final int controlbtn_holder = 2131296530;
    /**
     * controller3D comes before controllerBass because '3' sorts below 'B'. controllers follows at
     * 2131296533, since 's' is higher than both.
     */
    public static final int controller3D = 2131296531;
    public static final int controllerBass = 2131296532;
    public static final int controllers = 2131296533;
    public static final int controls = 2131296534;
    public static final int controls1 = 2131296535;
    public static final int controlsholder = 2131296536;
    public static final int coordinator = 2131296537;
    public static final int cos = 2131296538;
    /**
     * currenttime is a blank final with 2131296539 from the static initializer. It sits between
     * 2131296538 and custom at 2131296540.
     */
    public static final int currenttime;
    public static final int custom = 2131296540;
    public static final int customPanel = 2131296541;
    public static final int customize_sub = 2131296542;
    public static final int cut = 2131296543;
    public static final int dark = 2131296544;
    public static final int date_picker_actions = 2131296545;
    public static final int decelerate = 2131296546;
    public static final int decelerateAndComplete = 2131296547;
    public static final int decor_content_parent = 2131296548;
    public static final int default_activity_button = 2131296549;
    public static final int delay_sub = 2131296550;
    public static final int deltaRelative = 2131296551;
    public static final int design_bottom_sheet = 2131296552;
    public static final int design_menu_item_action_area = 2131296553;
    public static final int design_menu_item_action_area_stub = 2131296554;
    public static final int design_menu_item_text = 2131296555;
    public static final int design_navigation_view = 2131296556;
    public static final int dev_view = 2131296557;
    public static final int dialog_button = 2131296558;
    public static final int dialog_holder = 2131296559;
    public static final int dimensions = 2131296560;
    public static final int direct = 2131296561;
    public static final int disableHome = 2131296562;
    public static final int disablePostScroll = 2131296563;
    public static final int disableScroll = 2131296564;
    public static final int down_sub = 2131296565;
    public static final int dragDown = 2131296566;
    public static final int dragEnd = 2131296567;
    public static final int dragLeft = 2131296568;
    public static final int dragRight = 2131296569;
    public static final int dragStart = 2131296570;
    public static final int dragUp = 2131296571;
    public static final int dropdown_menu = 2131296572;
    public static final int easeIn = 2131296573;
    public static final int easeInOut = 2131296574;
    public static final int easeOut = 2131296575;
    public static final int edit_query = 2131296576;
    /**
     * In the edt_ block, edt_composer and edt_genre have literal values. edt_album, edt_artist,
     * edt_lyric, edt_title, edt_track and edt_year are blank finals. All eight still occupy one
     * unbroken range, 2131296577 to 2131296584.
     */
    public static final int edt_album;
    public static final int edt_artist;
    public static final int edt_composer = 2131296579;
    public static final int edt_genre = 2131296580;
    public static final int edt_lyric;
    public static final int edt_title;
    public static final int edt_track;
    public static final int edt_year;
    public static final int end = 2131296585;
    public static final int end_padder = 2131296586;
    public static final int end_text = 2131296587;
    public static final int end_text_container = 2131296588;
    /**
     * endmarker (2131296589) and startmarker (2131296981) are both blank finals. Their values lie
     * far apart because each sits at its own alphabetical place in the run.
     */
    public static final int endmarker;
    public static final int enterAlways = 2131296590;
    public static final int enterAlwaysCollapsed = 2131296591;
    public static final int equalizerContainer = 2131296592;
    public static final int equalizer_switch = 2131296593;
    public static final int exitUntilCollapsed = 2131296594;
    public static final int expand_activities_button = 2131296595;
    /**
     * expandable_holder and expandable_scrollview are assigned 2131296596 and 2131296597 in the
     * static initializer, just below expanded at 2131296598.
     */
    public static final int expandable_holder;
    public static final int expandable_scrollview;
    public static final int expanded = 2131296598;
    public static final int expanded_controller_layout = 2131296599;
    public static final int expanded_menu = 2131296600;
    /**
     * fab_save is set later to 2131296601. As with every blank final here, outside code never sees
     * it unassigned, because its first access from outside completes the static initializer before
     * the read.
     */
    public static final int fab_save;
    public static final int fade = 2131296602;
    /**
     * ffwd_imgbtn and filename take 2131296603 and 2131296604 from the static initializer.
     * rew_imgbtn, whose name pairs with ffwd_imgbtn, sits much later at 2131296896.
     */
    public static final int ffwd_imgbtn;
    public static final int filename;
    public static final int fill = 2131296605;
    public static final int fill_horizontal = 2131296606;
    public static final int fill_vertical = 2131296607;
    public static final int filled = 2131296608;
    public static final int fitToContents = 2131296609;
    public static final int fixed = 2131296610;
    public static final int flip = 2131296611;
    public static final int floating = 2131296612;
    public static final int folder_edit_btn = 2131296613;
    public static final int folder_editext = 2131296614;
    public static final int folder_go_btn = 2131296615;
    public static final int folder_root_btn = 2131296616;
    public static final int font_metrics = 2131296617;
    public static final int forever = 2131296618;
    public static final int forwardDoubleTapTextView;
    /**
     * fragmentContainer (2131296620, blank final) and fragment_container_view_tag (2131296621,
     * literal) are separate fields with separate values. The capital 'C' sorts before '_', so the
     * camel-case name comes first.
     */
    public static final int fragmentContainer;
    public static final int fragment_container_view_tag = 2131296621;
    public static final int ghost_view = 2131296622;
    public static final int ghost_view_holder = 2131296623;
    public static final int gone = 2131296624;
    public static final int graph = 2131296625;
    public static final int graph_wrap = 2131296626;
    /**
     * graphview sorts after graph_wrap because 'v' is above '_'. It is a blank final with
     * 2131296627.
     */
    public static final int graphview;
    public static final int group = 2131296628;
    public static final int group_divider = 2131296629;
    public static final int groups = 2131296630;
    public static final int guideline = 2131296631;
    public static final int guideline2 = 2131296632;
    public static final int guideline3 = 2131296633;
    public static final int height_bias = 2131296634;
    public static final int hidden = 2131296635;
    public static final int hideable = 2131296636;
    public static final int home = 2131296637;
    public static final int homeAsUp = 2131296638;
    public static final int honorRequest = 2131296639;
    public static final int horizontalScrollView = 2131296640;
    public static final int icon = 2131296641;
    public static final int icon_frame = 2131296642;
    public static final int icon_group = 2131296643;
    public static final int icon_only = 2131296644;
    public static final int icon_view = 2131296645;
    public static final int ifRoom = 2131296646;
    public static final int ignore = 2131296647;
    public static final int ignoreRequest = 2131296648;
    /**
     * image, imageView and image_view_crop are three distinct ids, 2131296649 to 2131296651.
     * imageView falls between the other two because 'V' sorts below '_'.
     */
    public static final int image = 2131296649;
    public static final int imageView = 2131296650;
    public static final int image_view_crop = 2131296651;
    public static final int image_view_logo = 2131296652;
    /**
     * img heads the img_ block. From img at 2131296653 to img_thumb at 2131296675, every field is
     * a blank final except img_cleartxt and img_icon, which keep the literal values 2131296656 and
     * 2131296666.
     */
    public static final int img;
    public static final int img_ad_close;
    public static final int img_card;
    public static final int img_cleartxt = 2131296656;
    public static final int img_close;
    public static final int img_cover;
    public static final int img_delete;
    public static final int img_drag;
    public static final int img_eq;
    public static final int img_fav;
    public static final int img_ff_bwd;
    public static final int img_ff_fwd;
    public static final int img_folder;
    public static final int img_icon = 2131296666;
    public static final int img_indicator_dir;
    public static final int img_menu;
    public static final int img_menu_album;
    public static final int img_menu_dir;
    public static final int img_new;
    public static final int img_queue;
    public static final int img_selection;
    public static final int img_selection_dir;
    public static final int img_thumb;
    /**
     * include and include2 are literal constants at 2131296676 and 2131296677. include_repeatab,
     * next in text order, is a blank final at 2131296678.
     */
    public static final int include = 2131296676;
    public static final int include2 = 2131296677;
    public static final int include_repeatab;
    public static final int indi_play = 2131296679;
    public static final int info = 2131296680;
    /**
     * info_play comes before infoimg because '_' is lower than 'i'. Both are blank finals, at
     * 2131296681 and 2131296682.
     */
    public static final int info_play;
    public static final int infoimg;
    public static final int inner_recyclerView;
    public static final int invisible = 2131296684;
    public static final int italic = 2131296685;
    public static final int itemEqDialog = 2131296686;
    public static final int item_touch_helper_previous_elevation = 2131296687;
    public static final int jumpToEnd = 2131296688;
    public static final int jumpToStart = 2131296689;
    public static final int labeled = 2131296690;
    public static final int largeLabel = 2131296691;
    public static final int layout = 2131296692;
    public static final int left = 2131296693;
    public static final int light = 2131296694;
    public static final int line1 = 2131296695;
    public static final int line3 = 2131296696;
    public static final int linear = 2131296697;
    public static final int linearLayout_seekbakhold = 2131296698;
    /**
     * linearlayout_ad (2131296699) and LinearLayout1 (2131296263) differ only in case and are
     * unrelated fields. Java names are case-sensitive, and the upper-case name sorts among the
     * capitals at the top.
     */
    public static final int linearlayout_ad;
    /**
     * list is a blank final at 2131296700. It precedes listMode and list_item because the shorter
     * name sorts first.
     */
    public static final int list;
    public static final int listMode = 2131296701;
    public static final int list_item = 2131296702;
    public static final int live_indicator_dot = 2131296703;
    public static final int live_indicator_text = 2131296704;
    public static final int live_indicators = 2131296705;
    public static final int loading;
    public static final int loading_indicator = 2131296707;
    public static final int lock_overlay_button;
    public static final int lockholder;
    /**
     * mTimeHintView and the two mVideoTimelinePlayView fields sort before mask because their
     * second characters, 'T' and 'V', are capitals. mVideoTimelinePlayView and
     * mVideoTimelinePlayView1 are blank finals at 2131296711 and 2131296712.
     */
    public static final int mTimeHintView = 2131296710;
    public static final int mVideoTimelinePlayView;
    public static final int mVideoTimelinePlayView1;
    public static final int mask = 2131296713;
    public static final int masked = 2131296714;
    public static final int media_actions = 2131296715;
    public static final int menu_all_songs = 2131296716;
    public static final int menu_crop = 2131296717;
    public static final int message = 2131296718;
    public static final int middle = 2131296719;
    public static final int mini = 2131296720;
    public static final int mini_player;
    public static final int miniconshol = 2131296722;
    public static final int month_grid = 2131296723;
    public static final int month_navigation_bar = 2131296724;
    public static final int month_navigation_fragment_toggle = 2131296725;
    public static final int month_navigation_next = 2131296726;
    public static final int month_navigation_previous = 2131296727;
    public static final int month_title = 2131296728;
    public static final int motion_base = 2131296729;
    public static final int motion_root = 2131296730;
    /**
     * The mr_ block is one contiguous range of literal constants, from mr_art at 2131296731
     * through mr_volume_slider at 2131296776. Shared prefixes keep the mr_cast_, mr_chooser_,
     * mr_control_, mr_group_, mr_picker_ and mr_volume_ names together.
     */
    public static final int mr_art = 2131296731;
    public static final int mr_cast_checkbox = 2131296732;
    public static final int mr_cast_close_button = 2131296733;
    public static final int mr_cast_group_icon = 2131296734;
    public static final int mr_cast_group_name = 2131296735;
    public static final int mr_cast_list = 2131296736;
    public static final int mr_cast_meta = 2131296737;
    public static final int mr_cast_meta_art = 2131296738;
    public static final int mr_cast_meta_subtitle = 2131296739;
    public static final int mr_cast_meta_title = 2131296740;
    public static final int mr_cast_route_icon = 2131296741;
    public static final int mr_cast_route_name = 2131296742;
    public static final int mr_cast_stop_button = 2131296743;
    public static final int mr_cast_volume_layout = 2131296744;
    public static final int mr_cast_volume_slider = 2131296745;
    public static final int mr_chooser_list = 2131296746;
    public static final int mr_chooser_route_desc = 2131296747;
    public static final int mr_chooser_route_icon = 2131296748;
    public static final int mr_chooser_route_name = 2131296749;
    public static final int mr_chooser_title = 2131296750;
    public static final int mr_close = 2131296751;
    public static final int mr_control_divider = 2131296752;
    public static final int mr_control_playback_ctrl = 2131296753;
    public static final int mr_control_subtitle = 2131296754;
    public static final int mr_control_title = 2131296755;
    public static final int mr_control_title_container = 2131296756;
    public static final int mr_custom_control = 2131296757;
    public static final int mr_default_control = 2131296758;
    public static final int mr_dialog_area = 2131296759;
    public static final int mr_dialog_header_name = 2131296760;
    public static final int mr_expandable_area = 2131296761;
    public static final int mr_group_expand_collapse = 2131296762;
    public static final int mr_group_volume_route_name = 2131296763;
    public static final int mr_group_volume_slider = 2131296764;
    public static final int mr_media_main_control = 2131296765;
    public static final int mr_name = 2131296766;
    public static final int mr_picker_close_button = 2131296767;
    public static final int mr_picker_list = 2131296768;
    public static final int mr_picker_route_icon = 2131296769;
    public static final int mr_picker_route_name = 2131296770;
    public static final int mr_playback_control = 2131296771;
    public static final int mr_title_bar = 2131296772;
    public static final int mr_volume_control = 2131296773;
    public static final int mr_volume_group_list = 2131296774;
    public static final int mr_volume_item_icon = 2131296775;
    public static final int mr_volume_slider = 2131296776;
    /**
     * The mtrl_ names follow at 2131296777 to 2131296797, all with literal values. mtrl_calendar_
     * entries precede mtrl_card_ because 'l' sorts below 'r'.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296777;
    public static final int mtrl_calendar_days_of_week = 2131296778;
    public static final int mtrl_calendar_frame = 2131296779;
    public static final int mtrl_calendar_main_pane = 2131296780;
    public static final int mtrl_calendar_months = 2131296781;
    public static final int mtrl_calendar_selection_frame = 2131296782;
    public static final int mtrl_calendar_text_input_frame = 2131296783;
    public static final int mtrl_calendar_year_selector_frame = 2131296784;
    public static final int mtrl_card_checked_layer_id = 2131296785;
    public static final int mtrl_child_content_container = 2131296786;
    public static final int mtrl_internal_children_alpha_tag = 2131296787;
    public static final int mtrl_motion_snapshot_view = 2131296788;
    public static final int mtrl_picker_fullscreen = 2131296789;
    public static final int mtrl_picker_header = 2131296790;
    public static final int mtrl_picker_header_selection_text = 2131296791;
    public static final int mtrl_picker_header_title_and_selection = 2131296792;
    public static final int mtrl_picker_header_toggle = 2131296793;
    public static final int mtrl_picker_text_input_date = 2131296794;
    public static final int mtrl_picker_text_input_range_end = 2131296795;
    public static final int mtrl_picker_text_input_range_start = 2131296796;
    public static final int mtrl_picker_title_text = 2131296797;
    public static final int multiply = 2131296798;
    public static final int name = 2131296799;
    /**
     * The native_ad_ names occupy 2131296800 to 2131296806. They are separate from the ad_ names
     * near the top and share no offset with them.
     */
    public static final int native_ad_body = 2131296800;
    public static final int native_ad_call_to_action = 2131296801;
    public static final int native_ad_icon = 2131296802;
    public static final int native_ad_media = 2131296803;
    public static final int native_ad_social_context = 2131296804;
    public static final int native_ad_sponsored_label = 2131296805;
    public static final int native_ad_title = 2131296806;
    public static final int navigation_header_container = 2131296807;
    public static final int never = 2131296808;
    /**
     * next, next_bottom and night_view are blank finals with 2131296809, 2131296810 and
     * 2131296811. They sit between never and noScroll, which both have literal values.
     */
    public static final int next;
    public static final int next_bottom;
    public static final int night_view;
    public static final int noScroll = 2131296812;
    public static final int none = 2131296813;
    public static final int normal = 2131296814;
    public static final int notification_background = 2131296815;
    public static final int notification_main_column = 2131296816;
    public static final int notification_main_column_container = 2131296817;
    public static final int off = 2131296818;
    public static final int on = 2131296819;
    public static final int open_button = 2131296820;
    public static final int open_player = 2131296821;
    public static final int outline = 2131296822;
    public static final int packed = 2131296823;
    public static final int parallax = 2131296824;
    public static final int parent = 2131296825;
    public static final int parentPanel = 2131296826;
    public static final int parentRelative = 2131296827;
    public static final int parent_matrix = 2131296828;
    public static final int password_toggle = 2131296829;
    public static final int paste_holder = 2131296830;
    public static final int path = 2131296831;
    public static final int pathRelative = 2131296832;
    /**
     * pathbar and patternlockView (2131296833 and 2131296834) come after pathRelative, since
     * lower-case 'b' sorts above capital 'R'.
     */
    public static final int pathbar;
    public static final int patternlockView;
    public static final int peekHeight = 2131296835;
    public static final int percent = 2131296836;
    public static final int percent_text;
    public static final int pin = 2131296838;
    public static final int placeSnackBar = 2131296839;
    /**
     * playPause (2131296840), play_pause (2131296843) and playpause (2131296865) are three
     * different fields with three different values. An equality test against one will not match
     * the others, so the exact spelling matters.
     */
    public static final int playPause;
    public static final int playPause_bottom;
    public static final int play_btn = 2131296842;
    public static final int play_pause = 2131296843;
    public static final int playback_speed_icon = 2131296844;
    public static final int playback_speed_minus = 2131296845;
    public static final int playback_speed_plus = 2131296846;
    /**
     * playback_speed_seek is the only blank final among the playback_speed_ names. Its 2131296847
     * sits between playback_speed_plus and playback_speed_value.
     */
    public static final int playback_speed_seek;
    public static final int playback_speed_value = 2131296848;
    /**
     * From player_back at 2131296849 to player_surface_frame at 2131296861 the values are
     * contiguous. player_overlay_close and player_overlay_expnd carry literals, while the rest of
     * this stretch are blank finals.
     */
    public static final int player_back;
    public static final int player_overlay_close = 2131296850;
    public static final int player_overlay_expnd = 2131296851;
    public static final int player_overlay_info;
    public static final int player_overlay_info2;
    public static final int player_overlay_length;
    public static final int player_overlay_play;
    public static final int player_overlay_size;
    public static final int player_overlay_textinfo;
    public static final int player_overlay_textinfo2;
    public static final int player_overlay_time;
    public static final int player_root;
    public static final int player_surface_frame;
    public static final int playlist_name = 2131296862;
    /**
     * playlist_next, playlist_previous and playpause are blank finals at 2131296863 to 2131296865.
     * playlist_ sorts before playpause because 'l' is lower than 'p'.
     */
    public static final int playlist_next;
    public static final int playlist_previous;
    public static final int playpause;
    public static final int position = 2131296866;
    public static final int postLayout = 2131296867;
    /**
     * The preview names run from previewFrameLayout at 2131296868 to previewholder at 2131296871,
     * all blank finals. previewSeekBar precedes preview_img because 'S' sorts below '_', and
     * preview_img precedes previewholder because '_' sorts below 'h'.
     */
    public static final int previewFrameLayout;
    public static final int previewSeekBar;
    public static final int preview_img;
    public static final int previewholder;
    public static final int previous;
    public static final int previous_bottom;
    /**
     * progress (literal, 2131296874) is followed by progressBar (blank final, 2131296875),
     * progressBar2 (literal) and progressBar3 (blank final). The kind of field alternates even
     * within one name family.
     */
    public static final int progress = 2131296874;
    public static final int progressBar;
    public static final int progressBar2 = 2131296876;
    public static final int progressBar3;
    public static final int progress_circular = 2131296878;
    public static final int progress_horizontal = 2131296879;
    public static final int progress_loading;
    public static final int progress_overlay;
    public static final int radio = 2131296882;
    public static final int radioButton = 2131296883;
    public static final int radioButton_audio = 2131296884;
    public static final int radioButton_video = 2131296885;
    public static final int radioGroup;
    public static final int ratingBar1 = 2131296887;
    public static final int ratio = 2131296888;
    public static final int rectangles = 2131296889;
    /**
     * recycler_view, recycler_view_queue and recyclerview are blank finals at 2131296890 to
     * 2131296892. recycler_view and recyclerview differ only by an underscore but hold different
     * values.
     */
    public static final int recycler_view;
    public static final int recycler_view_queue;
    public static final int recyclerview;
    public static final int relativeLayout = 2131296893;
    public static final int reserved_knob = 2131296894;
    public static final int reverseSawtooth = 2131296895;
    public static final int rew_imgbtn;
    public static final int right = 2131296897;
    public static final int right_icon = 2131296898;
    public static final int right_side = 2131296899;
    public static final int root = 2131296900;
    public static final int root_container = 2131296901;
    public static final int round_bg = 2131296902;
    public static final int rounded = 2131296903;
    public static final int row_index_key = 2131296904;
    public static final int rv;
    public static final int s = 2131296906;
    public static final int save_non_transition_alpha = 2131296907;
    public static final int save_overlay_view = 2131296908;
    public static final int sawtooth = 2131296909;
    public static final int scale = 2131296910;
    public static final int screen = 2131296911;
    public static final int scroll = 2131296912;
    public static final int scrollIndicatorDown = 2131296913;
    public static final int scrollIndicatorUp = 2131296914;
    public static final int scrollView = 2131296915;
    public static final int scrollable = 2131296916;
    public static final int search_badge = 2131296917;
    public static final int search_bar = 2131296918;
    public static final int search_button = 2131296919;
    public static final int search_close_btn = 2131296920;
    public static final int search_edit_frame = 2131296921;
    public static final int search_go_btn = 2131296922;
    public static final int search_mag_icon = 2131296923;
    public static final int search_plate = 2131296924;
    public static final int search_src_text = 2131296925;
    public static final int search_voice_btn = 2131296926;
    /**
     * seekBar1 through seekBar9 hold 2131296927 to 2131296935. As the written values show,
     * seekBar1 + (n − 1) equals seekBarn for these nine single-digit names.
     */
    public static final int seekBar1 = 2131296927;
    public static final int seekBar2 = 2131296928;
    public static final int seekBar3 = 2131296929;
    public static final int seekBar4 = 2131296930;
    public static final int seekBar5 = 2131296931;
    public static final int seekBar6 = 2131296932;
    public static final int seekBar7 = 2131296933;
    public static final int seekBar8 = 2131296934;
    public static final int seekBar9 = 2131296935;
    /**
     * seek_bar, seekbar and seekbarBar_bottom are blank finals at 2131296936, 2131296938 and
     * 2131296939. seek_bar_indicators, a literal at 2131296937, separates them. seek_bar and
     * seekbar are distinct ids, and both sort after seekBar9 because 'B' is below '_' and 'b'.
     */
    public static final int seek_bar;
    public static final int seek_bar_indicators = 2131296937;
    public static final int seekbar;
    public static final int seekbarBar_bottom;
    public static final int seekbar_value = 2131296940;
    public static final int sel_sub_file = 2131296941;
    public static final int sel_subtle = 2131296942;
    public static final int select_dialog_listview = 2131296943;
    public static final int selected = 2131296944;
    public static final int separator = 2131296945;
    public static final int shortcut = 2131296946;
    public static final int showCustom = 2131296947;
    public static final int showHome = 2131296948;
    public static final int showTitle = 2131296949;
    public static final int sin = 2131296950;
    public static final int skipCollapsed = 2131296951;
    public static final int slide = 2131296952;
    /**
     * slidingPanel is a blank final at 2131296953. It sorts before sliding_layout_queue because
     * 'P' is lower than '_'.
     */
    public static final int slidingPanel;
    public static final int sliding_layout_queue = 2131296954;
    public static final int smallLabel = 2131296955;
    public static final int snackbar_action = 2131296956;
    public static final int snackbar_text = 2131296957;
    public static final int snap = 2131296958;
    public static final int snapMargins = 2131296959;
    public static final int spacer = 2131296960;
    public static final int spinner = 2131296961;
    /**
     * spinner_format is a blank final at 2131296962, while its neighbours spinner_lang and
     * spinner_preset are literals at 2131296963 and 2131296964.
     */
    public static final int spinner_format;
    public static final int spinner_lang = 2131296963;
    public static final int spinner_preset = 2131296964;
    public static final int splash_view = 2131296965;
    public static final int spline = 2131296966;
    public static final int split_action_bar = 2131296967;
    public static final int spread = 2131296968;
    public static final int spread_inside = 2131296969;
    public static final int square = 2131296970;
    public static final int src_atop = 2131296971;
    public static final int src_in = 2131296972;
    public static final int src_over = 2131296973;
    public static final int srch_lyric = 2131296974;
    public static final int standard = 2131296975;
    public static final int start = 2131296976;
    public static final int startHorizontal = 2131296977;
    public static final int startVertical = 2131296978;
    public static final int start_text = 2131296979;
    public static final int start_text_container = 2131296980;
    public static final int startmarker;
    public static final int staticLayout = 2131296982;
    public static final int staticPostLayout = 2131296983;
    public static final int status_bar_latest_event_content = 2131296984;
    public static final int status_text = 2131296985;
    public static final int stop = 2131296986;
    public static final int stretch = 2131296987;
    public static final int submenuarrow = 2131296988;
    public static final int submit_area = 2131296989;
    /**
     * subtitleDisplay (blank final, 2131296990) precedes subtitle_options and subtitle_view
     * (literals) because 'D' sorts below '_'.
     */
    public static final int subtitleDisplay;
    public static final int subtitle_options = 2131296991;
    public static final int subtitle_view = 2131296992;
    public static final int swiperefresh;
    public static final int switch1 = 2131296994;
    public static final int switchWidget = 2131296995;
    /**
     * tabLayout is a blank final at 2131296996. It sits before tabMode, a literal at 2131296997,
     * because 'L' is lower than 'M'.
     */
    public static final int tabLayout;
    public static final int tabMode = 2131296997;
    public static final int tab_host = 2131296998;
    public static final int table = 2131296999;
    /**
     * The tag_ names at 2131297000 to 2131297007 are all literals. The run crosses from table at
     * 2131296999 to tag_accessibility_actions at 2131297000 without a jump.
     */
    public static final int tag_accessibility_actions = 2131297000;
    public static final int tag_accessibility_clickable_spans = 2131297001;
    public static final int tag_accessibility_heading = 2131297002;
    public static final int tag_accessibility_pane_title = 2131297003;
    public static final int tag_screen_reader_focusable = 2131297004;
    public static final int tag_transition_group = 2131297005;
    public static final int tag_unhandled_key_event_manager = 2131297006;
    public static final int tag_unhandled_key_listeners = 2131297007;
    public static final int test_checkbox_android_button_tint = 2131297008;
    public static final int test_checkbox_app_button_tint = 2131297009;
    public static final int test_radiobutton_android_button_tint = 2131297010;
    public static final int test_radiobutton_app_button_tint = 2131297011;
    public static final int text = 2131297012;
    public static final int text2 = 2131297013;
    public static final int textEnd = 2131297014;
    public static final int textSpacerNoButtons = 2131297015;
    public static final int textSpacerNoTitle = 2131297016;
    public static final int textStart = 2131297017;
    public static final int textTitle = 2131297018;
    /**
     * The textView suffixes sort as text: textView1 is 2131297019, textView10 is 2131297020,
     * textView12 is 2131297021 and textView2 is only 2131297022. A textView id therefore cannot be
     * computed from its suffix.
     */
    public static final int textView1 = 2131297019;
    public static final int textView10 = 2131297020;
    public static final int textView12 = 2131297021;
    public static final int textView2 = 2131297022;
    public static final int textView3 = 2131297023;
    public static final int textView4 = 2131297024;
    public static final int textView5 = 2131297025;
    public static final int textView6 = 2131297026;
    public static final int textView7 = 2131297027;
    public static final int textView8 = 2131297028;
    public static final int textView9 = 2131297029;
    public static final int text_bounds = 2131297030;
    public static final int text_input_end_icon = 2131297031;
    public static final int text_input_start_icon = 2131297032;
    public static final int text_list_view = 2131297033;
    public static final int textinput_counter = 2131297034;
    public static final int textinput_error = 2131297035;
    public static final int textinput_helper_text = 2131297036;
    public static final int textinput_placeholder = 2131297037;
    public static final int textinput_prefix_text = 2131297038;
    public static final int textinput_suffix_text = 2131297039;
    /**
     * The tim_pic_ digits also sort as text. tim_pic_0 (2131297040) is followed by tim_pic_00
     * (2131297041) and then tim_pic_1, and tim_pic_30 sits between tim_pic_3 and tim_pic_4 at
     * 2131297045.
     */
    public static final int tim_pic_0 = 2131297040;
    public static final int tim_pic_00 = 2131297041;
    public static final int tim_pic_1 = 2131297042;
    public static final int tim_pic_2 = 2131297043;
    public static final int tim_pic_3 = 2131297044;
    public static final int tim_pic_30 = 2131297045;
    public static final int tim_pic_4 = 2131297046;
    public static final int tim_pic_5 = 2131297047;
    public static final int tim_pic_6 = 2131297048;
    public static final int tim_pic_7 = 2131297049;
    public static final int tim_pic_8 = 2131297050;
    public static final int tim_pic_9 = 2131297051;
    public static final int tim_pic_cancel = 2131297052;
    public static final int tim_pic_delete = 2131297053;
    public static final int tim_pic_icon = 2131297054;
    public static final int tim_pic_ok = 2131297055;
    public static final int tim_pic_timetojump = 2131297056;
    public static final int tim_pic_title = 2131297057;
    public static final int time = 2131297058;
    public static final int title = 2131297059;
    public static final int titleDividerNoCustom = 2131297060;
    public static final int title_holder = 2131297061;
    public static final int title_template = 2131297062;
    public static final int title_view = 2131297063;
    /**
     * titleandbuttons is a blank final at 2131297064. It sorts after title_view because 'a' is
     * above '_'.
     */
    public static final int titleandbuttons;
    public static final int toast_icon = 2131297065;
    public static final int toast_root = 2131297066;
    public static final int toast_text = 2131297067;
    public static final int toggle = 2131297068;
    /**
     * toolbar is a blank final at 2131297069, while toolbar_title is a literal at 2131297070.
     * top_header and top_shadow, also blank finals, follow at 2131297075 and 2131297076.
     */
    public static final int toolbar;
    public static final int toolbar_title = 2131297070;
    public static final int tooltip = 2131297071;
    public static final int tooltip_container = 2131297072;
    public static final int top = 2131297073;
    public static final int topPanel = 2131297074;
    public static final int top_header;
    public static final int top_shadow;
    public static final int totaltime = 2131297077;
    public static final int touch_outside = 2131297078;
    public static final int trackname = 2131297079;
    public static final int transitionToEnd = 2131297080;
    public static final int transitionToStart = 2131297081;
    public static final int transition_current_scene = 2131297082;
    public static final int transition_layout_save = 2131297083;
    public static final int transition_position = 2131297084;
    public static final int transition_scene_layoutid_cache = 2131297085;
    public static final int transition_transform = 2131297086;
    public static final int treble_knob = 2131297087;
    public static final int triangle = 2131297088;
    /**
     * trim_left and trim_right are blank finals at 2131297089 and 2131297090, just after triangle.
     */
    public static final int trim_left;
    public static final int trim_right;
    public static final int tv_title = 2131297091;
    /**
     * The txt_ block, 2131297092 to 2131297128, interleaves literals such as txt_dir, txt_format,
     * txt_name and txt_path with blank finals such as txt_artist, txt_dur and txt_title. The
     * values stay consecutive across both kinds.
     */
    public static final int txt_artist;
    public static final int txt_cancel;
    public static final int txt_changelock;
    public static final int txt_count;
    public static final int txt_dir = 2131297096;
    public static final int txt_dur;
    public static final int txt_end;
    public static final int txt_endtime;
    public static final int txt_format = 2131297100;
    public static final int txt_from = 2131297101;
    public static final int txt_help = 2131297102;
    public static final int txt_info = 2131297103;
    public static final int txt_lock;
    public static final int txt_name = 2131297105;
    public static final int txt_output;
    public static final int txt_path = 2131297107;
    public static final int txt_prevseek;
    public static final int txt_reso;
    /**
     * txt_rpt_a and txt_rpt_b (2131297110 and 2131297111) are separate from btn_rpt_a and
     * btn_rpt_b (2131296456 and 2131296457). The shared suffix implies no numeric link between the
     * two pairs.
     */
    public static final int txt_rpt_a;
    public static final int txt_rpt_b;
    public static final int txt_sample = 2131297112;
    public static final int txt_select = 2131297113;
    public static final int txt_size;
    public static final int txt_sleepin;
    public static final int txt_sleeptime;
    public static final int txt_start;
    public static final int txt_starttime;
    public static final int txt_subtitle;
    public static final int txt_subtitle_bottom;
    /**
     * txt_title, txt_title_all, txt_title_bottom and txt_title_new are consecutive blank finals,
     * 2131297121 to 2131297124. The bare name leads, then the suffixes follow in letter order.
     */
    public static final int txt_title;
    public static final int txt_title_all;
    public static final int txt_title_bottom;
    public static final int txt_title_new;
    public static final int txt_to = 2131297125;
    public static final int txt_vidtitle;
    /**
     * txt_warning is a blank final at 2131297128, directly after the literal txt_warn at
     * 2131297127, because a longer name sorts after its prefix.
     */
    public static final int txt_warn = 2131297127;
    public static final int txt_warning;
    /**
     * txtendtime (2131297129) and txt_endtime (2131297099) are different fields. txtendtime sorts
     * after every txt_ name because 'e' is above '_'.
     */
    public static final int txtendtime;
    public static final int ucrop = 2131297130;
    public static final int ucrop_frame = 2131297131;
    public static final int ucrop_photobox = 2131297132;
    public static final int unchecked = 2131297133;
    public static final int uniform = 2131297134;
    public static final int unlabeled = 2131297135;
    /**
     * unlock_top is a blank final at 2131297136, between unlabeled and up.
     */
    public static final int unlock_top;
    public static final int up = 2131297137;
    public static final int useLogo = 2131297138;
    public static final int value = 2131297139;
    public static final int video_menu_audio_track = 2131297140;
    public static final int video_menu_disablesub = 2131297141;
    /**
     * video_timeline is a blank final at 2131297142, while video_view right after it is a literal
     * at 2131297143.
     */
    public static final int video_timeline;
    public static final int video_view = 2131297143;
    /**
     * viewPager is a blank final at 2131297144. It sorts before view_offset_helper because 'P' is
     * lower than '_'.
     */
    public static final int viewPager;
    public static final int view_offset_helper = 2131297145;
    public static final int view_overlay = 2131297146;
    public static final int visible = 2131297147;
    public static final int visible_removing_fragment_view_tag = 2131297148;
    public static final int volume_item_container = 2131297149;
    public static final int wide = 2131297150;
    public static final int width_bias = 2131297151;
    public static final int withText = 2131297152;
    public static final int withinBounds = 2131297153;
    public static final int wrap = 2131297154;
    public static final int wrap_content = 2131297155;
    /**
     * zero_corner_chip is the last field and holds the highest value, 2131297156. The run spans
     * 2131297156 − 2131296256 = 900 steps, one for each field after the first. Every value is
     * positive, and the top one lies 16186491 below Integer.MAX_VALUE.
     */
    public static final int zero_corner_chip = 2131297156;

    static {
        // Runs once, when the class is first initialized, and gives each blank final above its
        // only value. Every blank final must be assigned exactly once here, so dropping or
        // repeating an assignment fails to compile. The assignments follow the declarations' text
        // order, which lets each value be checked against its neighbours.
        LinearLayout1 = 2131296263;
        ad_container = 2131296395;
        backwardDoubleTapTextView = 2131296431;
        bottomNavigation = 2131296440;
        bottomNavigationHolder = 2131296441;
        bottom_shadow = 2131296442;
        btn_editart = 2131296447;
        btn_forward = 2131296448;
        btn_ok = 2131296451;
        btn_play = 2131296453;
        btn_repeat = 2131296454;
        btn_rewind = 2131296455;
        btn_rpt_a = 2131296456;
        btn_rpt_b = 2131296457;
        btn_rpt_left_max = 2131296458;
        btn_rpt_left_min = 2131296459;
        btn_rpt_rght_max = 2131296460;
        btn_rpt_rght_min = 2131296461;
        btn_save = 2131296462;
        btn_shuffle = 2131296464;
        btn_xtrct = 2131296465;
        btn_zoom_in = 2131296466;
        btn_zoom_out = 2131296467;
        // card_img takes 2131296477, between cancel_button (2131296476) and the first
        // cast_button_type_ field (2131296478). img_card, a different field with the words
        // reversed, is 2131296655.
        card_img = 2131296477;
        check_finishlast = 2131296500;
        container_layout = 2131296527;
        currenttime = 2131296539;
        edt_album = 2131296577;
        edt_artist = 2131296578;
        edt_lyric = 2131296581;
        edt_title = 2131296582;
        edt_track = 2131296583;
        edt_year = 2131296584;
        endmarker = 2131296589;
        expandable_holder = 2131296596;
        expandable_scrollview = 2131296597;
        fab_save = 2131296601;
        ffwd_imgbtn = 2131296603;
        filename = 2131296604;
        forwardDoubleTapTextView = 2131296619;
        fragmentContainer = 2131296620;
        graphview = 2131296627;
        // From here the img_ assignments skip img_cleartxt and img_icon. Those two already have
        // literal initializers, and assigning a final field a second time does not compile.
        img = 2131296653;
        img_ad_close = 2131296654;
        img_card = 2131296655;
        img_close = 2131296657;
        img_cover = 2131296658;
        img_delete = 2131296659;
        img_drag = 2131296660;
        img_eq = 2131296661;
        img_fav = 2131296662;
        img_ff_bwd = 2131296663;
        img_ff_fwd = 2131296664;
        img_folder = 2131296665;
        img_indicator_dir = 2131296667;
        img_menu = 2131296668;
        img_menu_album = 2131296669;
        img_menu_dir = 2131296670;
        img_new = 2131296671;
        img_queue = 2131296672;
        img_selection = 2131296673;
        img_selection_dir = 2131296674;
        img_thumb = 2131296675;
        include_repeatab = 2131296678;
        info_play = 2131296681;
        infoimg = 2131296682;
        inner_recyclerView = 2131296683;
        linearlayout_ad = 2131296699;
        list = 2131296700;
        loading = 2131296706;
        lock_overlay_button = 2131296708;
        lockholder = 2131296709;
        mVideoTimelinePlayView = 2131296711;
        mVideoTimelinePlayView1 = 2131296712;
        mini_player = 2131296721;
        // next, next_bottom and night_view are assigned consecutively here. The names after them
        // in text order, noScroll and none, are literals, so the next assignment jumps to pathbar
        // at 2131296833.
        next = 2131296809;
        next_bottom = 2131296810;
        night_view = 2131296811;
        pathbar = 2131296833;
        patternlockView = 2131296834;
        percent_text = 2131296837;
        playPause = 2131296840;
        playPause_bottom = 2131296841;
        playback_speed_seek = 2131296847;
        // player_back is assigned 2131296849, and the assignments resume at player_overlay_info
        // with 2131296852. That leaves 2131296850 and 2131296851 to the literals
        // player_overlay_close and player_overlay_expnd.
        player_back = 2131296849;
        player_overlay_info = 2131296852;
        player_overlay_info2 = 2131296853;
        player_overlay_length = 2131296854;
        player_overlay_play = 2131296855;
        player_overlay_size = 2131296856;
        player_overlay_textinfo = 2131296857;
        player_overlay_textinfo2 = 2131296858;
        player_overlay_time = 2131296859;
        player_root = 2131296860;
        player_surface_frame = 2131296861;
        playlist_next = 2131296863;
        playlist_previous = 2131296864;
        playpause = 2131296865;
        previewFrameLayout = 2131296868;
        previewSeekBar = 2131296869;
        preview_img = 2131296870;
        previewholder = 2131296871;
        previous = 2131296872;
        previous_bottom = 2131296873;
        // progressBar and progressBar3 are assigned 2131296875 and 2131296877. 2131296876 belongs
        // to the literal progressBar2, which this block leaves alone.
        progressBar = 2131296875;
        progressBar3 = 2131296877;
        progress_loading = 2131296880;
        progress_overlay = 2131296881;
        radioGroup = 2131296886;
        recycler_view = 2131296890;
        recycler_view_queue = 2131296891;
        recyclerview = 2131296892;
        rew_imgbtn = 2131296896;
        rv = 2131296905;
        seek_bar = 2131296936;
        seekbar = 2131296938;
        seekbarBar_bottom = 2131296939;
        slidingPanel = 2131296953;
        spinner_format = 2131296962;
        startmarker = 2131296981;
        subtitleDisplay = 2131296990;
        swiperefresh = 2131296993;
        tabLayout = 2131296996;
        titleandbuttons = 2131297064;
        toolbar = 2131297069;
        top_header = 2131297075;
        top_shadow = 2131297076;
        trim_left = 2131297089;
        trim_right = 2131297090;
        // txt_artist through txt_count take 2131297092 to 2131297095. The assignments then skip
        // txt_dir (2131297096), a literal, and continue with txt_dur at 2131297097.
        txt_artist = 2131297092;
        txt_cancel = 2131297093;
        txt_changelock = 2131297094;
        txt_count = 2131297095;
        txt_dur = 2131297097;
        txt_end = 2131297098;
        txt_endtime = 2131297099;
        txt_lock = 2131297104;
        txt_output = 2131297106;
        txt_prevseek = 2131297108;
        txt_reso = 2131297109;
        txt_rpt_a = 2131297110;
        txt_rpt_b = 2131297111;
        txt_size = 2131297114;
        txt_sleepin = 2131297115;
        txt_sleeptime = 2131297116;
        txt_start = 2131297117;
        txt_starttime = 2131297118;
        txt_subtitle = 2131297119;
        txt_subtitle_bottom = 2131297120;
        txt_title = 2131297121;
        txt_title_all = 2131297122;
        txt_title_bottom = 2131297123;
        txt_title_new = 2131297124;
        txt_vidtitle = 2131297126;
        txt_warning = 2131297128;
        txtendtime = 2131297129;
        unlock_top = 2131297136;
        video_timeline = 2131297142;
        // viewPager, at 2131297144, is the last assignment. Once this block finishes, every field
        // in the class holds its final value and none can change afterwards.
        viewPager = 2131297144;
    }
}

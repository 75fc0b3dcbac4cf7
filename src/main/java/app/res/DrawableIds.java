/*
 * Holds a fixed table of named int constants, which the class name calls drawable ids, so other
 * code can refer to an entry by field instead of by raw number. There are no methods and no
 * instance state. Every field is static and final, so the table is built once when the class
 * initializes and never changes after that. Most fields carry their value in the declaration and
 * are compile-time constants. Four are blank finals filled in by the static block at the end,
 * which changes how callers compile against them. Names come in families that share a prefix, and
 * within a family the values mostly run consecutively in declaration order.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so the compiler supplies
 * a public no-argument one, but an instance would carry nothing because every member is static.
 */
public final class DrawableIds {

    /**
     * Each field initialized in its declaration is a compile-time constant, so javac copies the
     * number into every class that reads it. Changing a value means recompiling those readers, or
     * they keep the old number. This first value, 2131230767, is the lowest in the table.
     */
    public static final int abc_ab_share_pack_mtrl_alpha                   = 2131230767;
    public static final int abc_action_bar_item_background_material        = 2131230768;
    public static final int abc_btn_borderless_material                    = 2131230769;
    public static final int abc_btn_check_material                         = 2131230770;
    /**
     * No field takes 2131230771, which lies between abc_btn_check_material (2131230770) and this
     * one. Two fields with the same value could not be told apart by any code that compares ids,
     * so a new entry needs a number not already listed.
     */
    public static final int abc_btn_check_to_on_mtrl_000                   = 2131230772;
    public static final int abc_btn_check_to_on_mtrl_015                   = 2131230773;
    public static final int abc_btn_colored_material                       = 2131230774;
    public static final int abc_btn_default_mtrl_shape                     = 2131230775;
    public static final int abc_btn_radio_material                         = 2131230776;
    /**
     * One value is skipped again: 2131230777 lies between abc_btn_radio_material (2131230776) and
     * this field and is not assigned here.
     */
    public static final int abc_btn_radio_to_on_mtrl_000                   = 2131230778;
    public static final int abc_btn_radio_to_on_mtrl_015                   = 2131230779;
    /**
     * The suffixes 00001 and 00012 differ by eleven, but the values differ by one. The suffix
     * cannot be used to compute an id, so read the field itself.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001                = 2131230780;
    public static final int abc_btn_switch_to_on_mtrl_00012                = 2131230781;
    public static final int abc_cab_background_internal_bg                 = 2131230782;
    public static final int abc_cab_background_top_material                = 2131230783;
    public static final int abc_cab_background_top_mtrl_alpha              = 2131230784;
    public static final int abc_control_background_material                = 2131230785;
    public static final int abc_dialog_material_background                 = 2131230786;
    public static final int abc_edit_text_material                         = 2131230787;
    public static final int abc_ic_ab_back_material                        = 2131230788;
    public static final int abc_ic_arrow_drop_right_black_24dp             = 2131230789;
    public static final int abc_ic_clear_material                          = 2131230790;
    public static final int abc_ic_commit_search_api_mtrl_alpha            = 2131230791;
    public static final int abc_ic_go_search_api_material                  = 2131230792;
    public static final int abc_ic_menu_copy_mtrl_am_alpha                 = 2131230793;
    public static final int abc_ic_menu_cut_mtrl_alpha                     = 2131230794;
    public static final int abc_ic_menu_overflow_material                  = 2131230795;
    public static final int abc_ic_menu_paste_mtrl_am_alpha                = 2131230796;
    public static final int abc_ic_menu_selectall_mtrl_alpha               = 2131230797;
    public static final int abc_ic_menu_share_mtrl_alpha                   = 2131230798;
    public static final int abc_ic_search_api_material                     = 2131230799;
    /**
     * Star sizes are listed 16, 36, 48 and then repeated for the half variants, giving six
     * consecutive values from 2131230800 through 2131230805.
     */
    public static final int abc_ic_star_black_16dp                         = 2131230800;
    public static final int abc_ic_star_black_36dp                         = 2131230801;
    public static final int abc_ic_star_black_48dp                         = 2131230802;
    public static final int abc_ic_star_half_black_16dp                    = 2131230803;
    public static final int abc_ic_star_half_black_36dp                    = 2131230804;
    public static final int abc_ic_star_half_black_48dp                    = 2131230805;
    public static final int abc_ic_voice_search_api_material               = 2131230806;
    public static final int abc_item_background_holo_dark                  = 2131230807;
    public static final int abc_item_background_holo_light                 = 2131230808;
    public static final int abc_list_divider_material                      = 2131230809;
    public static final int abc_list_divider_mtrl_alpha                    = 2131230810;
    public static final int abc_list_focused_holo                          = 2131230811;
    public static final int abc_list_longpressed_holo                      = 2131230812;
    public static final int abc_list_pressed_holo_dark                     = 2131230813;
    public static final int abc_list_pressed_holo_light                    = 2131230814;
    /**
     * These two names run past the alignment column, so their = signs sit further right. The
     * values still follow declaration order: 2131230815, then 2131230816.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230815;
    public static final int abc_list_selector_background_transition_holo_light = 2131230816;
    public static final int abc_list_selector_disabled_holo_dark           = 2131230817;
    public static final int abc_list_selector_disabled_holo_light          = 2131230818;
    public static final int abc_list_selector_holo_dark                    = 2131230819;
    public static final int abc_list_selector_holo_light                   = 2131230820;
    public static final int abc_menu_hardkey_panel_mtrl_mult               = 2131230821;
    public static final int abc_popup_background_mtrl_mult                 = 2131230822;
    public static final int abc_ratingbar_indicator_material               = 2131230823;
    public static final int abc_ratingbar_material                         = 2131230824;
    public static final int abc_ratingbar_small_material                   = 2131230825;
    public static final int abc_scrubber_control_off_mtrl_alpha            = 2131230826;
    public static final int abc_scrubber_control_to_pressed_mtrl_000       = 2131230827;
    public static final int abc_scrubber_control_to_pressed_mtrl_005       = 2131230828;
    public static final int abc_scrubber_primary_mtrl_alpha                = 2131230829;
    public static final int abc_scrubber_track_mtrl_alpha                  = 2131230830;
    public static final int abc_seekbar_thumb_material                     = 2131230831;
    public static final int abc_seekbar_tick_mark_material                 = 2131230832;
    public static final int abc_seekbar_track_material                     = 2131230833;
    public static final int abc_spinner_mtrl_am_alpha                      = 2131230834;
    public static final int abc_spinner_textfield_background_material      = 2131230835;
    public static final int abc_switch_thumb_material                      = 2131230836;
    public static final int abc_switch_track_mtrl_alpha                    = 2131230837;
    public static final int abc_tab_indicator_material                     = 2131230838;
    public static final int abc_tab_indicator_mtrl_alpha                   = 2131230839;
    public static final int abc_text_cursor_material                       = 2131230840;
    public static final int abc_text_select_handle_left_mtrl_dark          = 2131230841;
    public static final int abc_text_select_handle_left_mtrl_light         = 2131230842;
    public static final int abc_text_select_handle_middle_mtrl_dark        = 2131230843;
    public static final int abc_text_select_handle_middle_mtrl_light       = 2131230844;
    public static final int abc_text_select_handle_right_mtrl_dark         = 2131230845;
    public static final int abc_text_select_handle_right_mtrl_light        = 2131230846;
    public static final int abc_textfield_activated_mtrl_alpha             = 2131230847;
    public static final int abc_textfield_default_mtrl_alpha               = 2131230848;
    public static final int abc_textfield_search_activated_mtrl_alpha      = 2131230849;
    public static final int abc_textfield_search_default_mtrl_alpha        = 2131230850;
    public static final int abc_textfield_search_material                  = 2131230851;
    /**
     * abc_vector_test closes the abc_ run at 2131230852. The next field jumps to 2131230936,
     * leaving 83 numbers in between that no field of this class uses.
     */
    public static final int abc_vector_test                                = 2131230852;
    /**
     * From here the ic_ fields also skip numbers inside the run. 2131230938, 2131230940 and
     * 2131230943 have no field.
     */
    public static final int ic_audiotrack_dark                             = 2131230936;
    public static final int ic_audiotrack_light                            = 2131230937;
    public static final int ic_checked_checkbox                            = 2131230939;
    public static final int ic_dialog_close_dark                           = 2131230941;
    public static final int ic_dialog_close_light                          = 2131230942;
    /**
     * ic_group_collapse_00 through _15 occupy sixteen consecutive values, so frame n equals
     * 2131230944 + n. For example, _10 is 2131230944 + 10 = 2131230954. Any code that steps
     * through frames by adding to the first id depends on this spacing staying intact.
     */
    public static final int ic_group_collapse_00                           = 2131230944;
    public static final int ic_group_collapse_01                           = 2131230945;
    public static final int ic_group_collapse_02                           = 2131230946;
    public static final int ic_group_collapse_03                           = 2131230947;
    public static final int ic_group_collapse_04                           = 2131230948;
    public static final int ic_group_collapse_05                           = 2131230949;
    public static final int ic_group_collapse_06                           = 2131230950;
    public static final int ic_group_collapse_07                           = 2131230951;
    public static final int ic_group_collapse_08                           = 2131230952;
    public static final int ic_group_collapse_09                           = 2131230953;
    public static final int ic_group_collapse_10                           = 2131230954;
    public static final int ic_group_collapse_11                           = 2131230955;
    public static final int ic_group_collapse_12                           = 2131230956;
    public static final int ic_group_collapse_13                           = 2131230957;
    public static final int ic_group_collapse_14                           = 2131230958;
    public static final int ic_group_collapse_15                           = 2131230959;
    /**
     * ic_group_expand_ continues straight on from the collapse series, so frame n equals
     * 2131230960 + n. The last collapse frame (2131230959) is exactly one less than the first
     * expand frame.
     */
    public static final int ic_group_expand_00                             = 2131230960;
    public static final int ic_group_expand_01                             = 2131230961;
    public static final int ic_group_expand_02                             = 2131230962;
    public static final int ic_group_expand_03                             = 2131230963;
    public static final int ic_group_expand_04                             = 2131230964;
    public static final int ic_group_expand_05                             = 2131230965;
    public static final int ic_group_expand_06                             = 2131230966;
    public static final int ic_group_expand_07                             = 2131230967;
    public static final int ic_group_expand_08                             = 2131230968;
    public static final int ic_group_expand_09                             = 2131230969;
    public static final int ic_group_expand_10                             = 2131230970;
    public static final int ic_group_expand_11                             = 2131230971;
    public static final int ic_group_expand_12                             = 2131230972;
    public static final int ic_group_expand_13                             = 2131230973;
    public static final int ic_group_expand_14                             = 2131230974;
    public static final int ic_group_expand_15                             = 2131230975;
    /**
     * Media icons come as dark/light pairs with dark first: pause is 2131230980/2131230981, play
     * is 2131230982/2131230983 and stop is 2131230984/2131230985. Within a pair, the light id is
     * the dark id plus one.
     */
    public static final int ic_media_pause_dark                            = 2131230980;
    public static final int ic_media_pause_light                           = 2131230981;
    public static final int ic_media_play_dark                             = 2131230982;
    public static final int ic_media_play_light                            = 2131230983;
    public static final int ic_media_stop_dark                             = 2131230984;
    public static final int ic_media_stop_light                            = 2131230985;
    /**
     * The connected series holds 31 frames, 00 to 30, each as a dark and a light field: 62 values
     * from 2131230988 to 2131231049. Frame n dark is 2131230988 + 2n and its light twin is one
     * more. For n = 15 that gives 2131231018 and 2131231019, matching the fields below. Changing
     * one value without the rest would break that arithmetic for the frames around it.
     */
    public static final int ic_mr_button_connected_00_dark                 = 2131230988;
    public static final int ic_mr_button_connected_00_light                = 2131230989;
    public static final int ic_mr_button_connected_01_dark                 = 2131230990;
    public static final int ic_mr_button_connected_01_light                = 2131230991;
    public static final int ic_mr_button_connected_02_dark                 = 2131230992;
    public static final int ic_mr_button_connected_02_light                = 2131230993;
    public static final int ic_mr_button_connected_03_dark                 = 2131230994;
    public static final int ic_mr_button_connected_03_light                = 2131230995;
    public static final int ic_mr_button_connected_04_dark                 = 2131230996;
    public static final int ic_mr_button_connected_04_light                = 2131230997;
    public static final int ic_mr_button_connected_05_dark                 = 2131230998;
    public static final int ic_mr_button_connected_05_light                = 2131230999;
    public static final int ic_mr_button_connected_06_dark                 = 2131231000;
    public static final int ic_mr_button_connected_06_light                = 2131231001;
    public static final int ic_mr_button_connected_07_dark                 = 2131231002;
    public static final int ic_mr_button_connected_07_light                = 2131231003;
    public static final int ic_mr_button_connected_08_dark                 = 2131231004;
    public static final int ic_mr_button_connected_08_light                = 2131231005;
    public static final int ic_mr_button_connected_09_dark                 = 2131231006;
    public static final int ic_mr_button_connected_09_light                = 2131231007;
    public static final int ic_mr_button_connected_10_dark                 = 2131231008;
    public static final int ic_mr_button_connected_10_light                = 2131231009;
    public static final int ic_mr_button_connected_11_dark                 = 2131231010;
    public static final int ic_mr_button_connected_11_light                = 2131231011;
    public static final int ic_mr_button_connected_12_dark                 = 2131231012;
    public static final int ic_mr_button_connected_12_light                = 2131231013;
    public static final int ic_mr_button_connected_13_dark                 = 2131231014;
    public static final int ic_mr_button_connected_13_light                = 2131231015;
    public static final int ic_mr_button_connected_14_dark                 = 2131231016;
    public static final int ic_mr_button_connected_14_light                = 2131231017;
    /**
     * Frame 15 sits at the midpoint of the 31-frame run, with fifteen frames before it and fifteen
     * after.
     */
    public static final int ic_mr_button_connected_15_dark                 = 2131231018;
    public static final int ic_mr_button_connected_15_light                = 2131231019;
    public static final int ic_mr_button_connected_16_dark                 = 2131231020;
    public static final int ic_mr_button_connected_16_light                = 2131231021;
    public static final int ic_mr_button_connected_17_dark                 = 2131231022;
    public static final int ic_mr_button_connected_17_light                = 2131231023;
    public static final int ic_mr_button_connected_18_dark                 = 2131231024;
    public static final int ic_mr_button_connected_18_light                = 2131231025;
    public static final int ic_mr_button_connected_19_dark                 = 2131231026;
    public static final int ic_mr_button_connected_19_light                = 2131231027;
    public static final int ic_mr_button_connected_20_dark                 = 2131231028;
    public static final int ic_mr_button_connected_20_light                = 2131231029;
    public static final int ic_mr_button_connected_21_dark                 = 2131231030;
    public static final int ic_mr_button_connected_21_light                = 2131231031;
    public static final int ic_mr_button_connected_22_dark                 = 2131231032;
    public static final int ic_mr_button_connected_22_light                = 2131231033;
    public static final int ic_mr_button_connected_23_dark                 = 2131231034;
    public static final int ic_mr_button_connected_23_light                = 2131231035;
    public static final int ic_mr_button_connected_24_dark                 = 2131231036;
    public static final int ic_mr_button_connected_24_light                = 2131231037;
    public static final int ic_mr_button_connected_25_dark                 = 2131231038;
    public static final int ic_mr_button_connected_25_light                = 2131231039;
    public static final int ic_mr_button_connected_26_dark                 = 2131231040;
    public static final int ic_mr_button_connected_26_light                = 2131231041;
    public static final int ic_mr_button_connected_27_dark                 = 2131231042;
    public static final int ic_mr_button_connected_27_light                = 2131231043;
    public static final int ic_mr_button_connected_28_dark                 = 2131231044;
    public static final int ic_mr_button_connected_28_light                = 2131231045;
    public static final int ic_mr_button_connected_29_dark                 = 2131231046;
    public static final int ic_mr_button_connected_29_light                = 2131231047;
    public static final int ic_mr_button_connected_30_dark                 = 2131231048;
    public static final int ic_mr_button_connected_30_light                = 2131231049;
    /**
     * The connecting series repeats the same shape one block higher: frame n dark is 2131231050 +
     * 2n and light is one more. So _30_light lands on 2131231050 + 60 + 1 = 2131231111, the value
     * just before ic_mr_button_disabled_dark.
     */
    public static final int ic_mr_button_connecting_00_dark                = 2131231050;
    public static final int ic_mr_button_connecting_00_light               = 2131231051;
    public static final int ic_mr_button_connecting_01_dark                = 2131231052;
    public static final int ic_mr_button_connecting_01_light               = 2131231053;
    public static final int ic_mr_button_connecting_02_dark                = 2131231054;
    public static final int ic_mr_button_connecting_02_light               = 2131231055;
    public static final int ic_mr_button_connecting_03_dark                = 2131231056;
    public static final int ic_mr_button_connecting_03_light               = 2131231057;
    public static final int ic_mr_button_connecting_04_dark                = 2131231058;
    public static final int ic_mr_button_connecting_04_light               = 2131231059;
    public static final int ic_mr_button_connecting_05_dark                = 2131231060;
    public static final int ic_mr_button_connecting_05_light               = 2131231061;
    public static final int ic_mr_button_connecting_06_dark                = 2131231062;
    public static final int ic_mr_button_connecting_06_light               = 2131231063;
    public static final int ic_mr_button_connecting_07_dark                = 2131231064;
    public static final int ic_mr_button_connecting_07_light               = 2131231065;
    public static final int ic_mr_button_connecting_08_dark                = 2131231066;
    public static final int ic_mr_button_connecting_08_light               = 2131231067;
    public static final int ic_mr_button_connecting_09_dark                = 2131231068;
    public static final int ic_mr_button_connecting_09_light               = 2131231069;
    public static final int ic_mr_button_connecting_10_dark                = 2131231070;
    public static final int ic_mr_button_connecting_10_light               = 2131231071;
    public static final int ic_mr_button_connecting_11_dark                = 2131231072;
    public static final int ic_mr_button_connecting_11_light               = 2131231073;
    public static final int ic_mr_button_connecting_12_dark                = 2131231074;
    public static final int ic_mr_button_connecting_12_light               = 2131231075;
    public static final int ic_mr_button_connecting_13_dark                = 2131231076;
    public static final int ic_mr_button_connecting_13_light               = 2131231077;
    public static final int ic_mr_button_connecting_14_dark                = 2131231078;
    public static final int ic_mr_button_connecting_14_light               = 2131231079;
    public static final int ic_mr_button_connecting_15_dark                = 2131231080;
    public static final int ic_mr_button_connecting_15_light               = 2131231081;
    public static final int ic_mr_button_connecting_16_dark                = 2131231082;
    public static final int ic_mr_button_connecting_16_light               = 2131231083;
    public static final int ic_mr_button_connecting_17_dark                = 2131231084;
    public static final int ic_mr_button_connecting_17_light               = 2131231085;
    public static final int ic_mr_button_connecting_18_dark                = 2131231086;
    public static final int ic_mr_button_connecting_18_light               = 2131231087;
    public static final int ic_mr_button_connecting_19_dark                = 2131231088;
    public static final int ic_mr_button_connecting_19_light               = 2131231089;
    public static final int ic_mr_button_connecting_20_dark                = 2131231090;
    public static final int ic_mr_button_connecting_20_light               = 2131231091;
    public static final int ic_mr_button_connecting_21_dark                = 2131231092;
    public static final int ic_mr_button_connecting_21_light               = 2131231093;
    public static final int ic_mr_button_connecting_22_dark                = 2131231094;
    public static final int ic_mr_button_connecting_22_light               = 2131231095;
    public static final int ic_mr_button_connecting_23_dark                = 2131231096;
    public static final int ic_mr_button_connecting_23_light               = 2131231097;
    public static final int ic_mr_button_connecting_24_dark                = 2131231098;
    public static final int ic_mr_button_connecting_24_light               = 2131231099;
    public static final int ic_mr_button_connecting_25_dark                = 2131231100;
    public static final int ic_mr_button_connecting_25_light               = 2131231101;
    public static final int ic_mr_button_connecting_26_dark                = 2131231102;
    public static final int ic_mr_button_connecting_26_light               = 2131231103;
    public static final int ic_mr_button_connecting_27_dark                = 2131231104;
    public static final int ic_mr_button_connecting_27_light               = 2131231105;
    public static final int ic_mr_button_connecting_28_dark                = 2131231106;
    public static final int ic_mr_button_connecting_28_light               = 2131231107;
    public static final int ic_mr_button_connecting_29_dark                = 2131231108;
    public static final int ic_mr_button_connecting_29_light               = 2131231109;
    public static final int ic_mr_button_connecting_30_dark                = 2131231110;
    public static final int ic_mr_button_connecting_30_light               = 2131231111;
    /**
     * Outside the frame series, the remaining button states are single dark/light pairs. Disabled
     * is 2131231112/2131231113 and disconnected is 2131231114/2131231115.
     */
    public static final int ic_mr_button_disabled_dark                     = 2131231112;
    public static final int ic_mr_button_disabled_light                    = 2131231113;
    public static final int ic_mr_button_disconnected_dark                 = 2131231114;
    public static final int ic_mr_button_disconnected_light                = 2131231115;
    /**
     * ic_mr_button_grey is a lone entry with no dark/light partner, at 2131231116.
     */
    public static final int ic_mr_button_grey                              = 2131231116;
    /**
     * Numbers 2131231117 through 2131231120 are skipped before the unchecked checkbox. Its checked
     * counterpart sits much earlier, at 2131230939, so the two checkbox ids are far apart.
     */
    public static final int ic_unchecked_checkbox                          = 2131231121;
    /**
     * ic_vol_mute (2131231122) and ic_vol_unmute (2131231129) bracket the six typed volume fields.
     * Pairs nest here: speaker_dark, then both speaker_group fields, then speaker_light.
     */
    public static final int ic_vol_mute                                    = 2131231122;
    public static final int ic_vol_type_speaker_dark                       = 2131231123;
    public static final int ic_vol_type_speaker_group_dark                 = 2131231124;
    public static final int ic_vol_type_speaker_group_light                = 2131231125;
    public static final int ic_vol_type_speaker_light                      = 2131231126;
    public static final int ic_vol_type_tv_dark                            = 2131231127;
    public static final int ic_vol_type_tv_light                           = 2131231128;
    public static final int ic_vol_unmute                                  = 2131231129;
    /**
     * The mr_ block runs from 2131231150 to 2131231177 with no gaps once the four blank finals
     * below are counted. Those four take their values in the static block, so this list alone
     * shows holes at 2131231158, 2131231160, 2131231168 and 2131231169.
     */
    public static final int mr_button_connected_dark                       = 2131231150;
    public static final int mr_button_connected_light                      = 2131231151;
    public static final int mr_button_connecting_dark                      = 2131231152;
    public static final int mr_button_connecting_light                     = 2131231153;
    public static final int mr_button_dark                                 = 2131231154;
    public static final int mr_button_dark_static                          = 2131231155;
    public static final int mr_button_light                                = 2131231156;
    public static final int mr_button_light_static                         = 2131231157;
    /**
     * Blank final: it has no initializer here, so Java requires the static block to assign it
     * exactly once. Its value is not a compile-time constant, so callers read it from this class
     * at run time rather than having it copied in. For the same reason it cannot appear as a case
     * label in a switch.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track                    = 2131231159;
    /**
     * Same blank-final arrangement as mr_cast_checkbox. The value assigned below, 2131231160,
     * falls between the two seekbar track fields.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track                    = 2131231161;
    public static final int mr_cast_stop                                   = 2131231162;
    public static final int mr_cast_thumb                                  = 2131231163;
    public static final int mr_dialog_close_dark                           = 2131231164;
    public static final int mr_dialog_close_light                          = 2131231165;
    public static final int mr_dialog_material_background_dark             = 2131231166;
    public static final int mr_dialog_material_background_light            = 2131231167;
    /**
     * mr_group_collapse and mr_group_expand are the other two blank finals. The static block
     * assigns them 2131231168 and 2131231169, filling the space between
     * mr_dialog_material_background_light and mr_media_pause_dark.
     */
    public static final int mr_group_collapse;
    /**
     * Like the field above, this cannot be named as a case label in a switch over ids, so
     * comparisons against it have to use if/else or equality checks.
     */
    public static final int mr_group_expand;
    public static final int mr_media_pause_dark                            = 2131231170;
    public static final int mr_media_pause_light                           = 2131231171;
    public static final int mr_media_play_dark                             = 2131231172;
    public static final int mr_media_play_light                            = 2131231173;
    public static final int mr_media_stop_dark                             = 2131231174;
    public static final int mr_media_stop_light                            = 2131231175;
    public static final int mr_vol_type_audiotrack_dark                    = 2131231176;
    public static final int mr_vol_type_audiotrack_light                   = 2131231177;
    /**
     * The notification fields start at 2131231189, eleven numbers above
     * mr_vol_type_audiotrack_light (2131231177), and run twelve consecutive values to 2131231200.
     */
    public static final int notification_action_background                 = 2131231189;
    public static final int notification_bg                                = 2131231190;
    public static final int notification_bg_low                            = 2131231191;
    public static final int notification_bg_low_normal                     = 2131231192;
    public static final int notification_bg_low_pressed                    = 2131231193;
    public static final int notification_bg_normal                         = 2131231194;
    public static final int notification_bg_normal_pressed                 = 2131231195;
    public static final int notification_icon_background                   = 2131231196;
    public static final int notification_template_icon_bg                  = 2131231197;
    public static final int notification_template_icon_low_bg              = 2131231198;
    public static final int notification_tile_bg                           = 2131231199;
    public static final int notify_panel_notification_icon_bg              = 2131231200;
    /**
     * The tooltip pair is declared light first, but light holds the larger value, 2131231222, one
     * above dark's 2131231221. These two are the only fields whose declaration order does not
     * follow ascending value.
     */
    public static final int tooltip_frame_light                            = 2131231222;
    /**
     * Between notify_panel_notification_icon_bg (2131231200) and this field, the values 2131231201
     * through 2131231220 are not used by any constant here.
     */
    public static final int tooltip_frame_dark                             = 2131231221;

    static {
        // Runs once, when the class is first initialized, after the compile-time constant fields
        // already hold their values. Each of the four blank finals must be assigned here exactly
        // once, and removing any of these lines would stop the class compiling.
        mr_cast_checkbox = 2131231158;
        // 2131231160 sits between mr_cast_group_seekbar_track (2131231159) and
        // mr_cast_route_seekbar_track (2131231161).
        mr_cast_mute_button = 2131231160;
        // The last two assignments are consecutive, collapse then expand, matching the order of
        // the ic_group_collapse_ and ic_group_expand_ frame series.
        mr_group_collapse = 2131231168;
        mr_group_expand = 2131231169;
    }

}

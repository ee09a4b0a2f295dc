/*
 * Associates drawable names with int identifiers through public static fields only, with no
 * methods, so other code uses it purely as a table of numbers. Every value starts with 0x7f08, and
 * the values strictly increase down the file in step with the names' alphabetical order, which
 * keeps them distinct. The numbering has gaps, so a new field placed in name order keeps both the
 * ordering and the distinctness only if its value falls between its neighbours' values and is not
 * already held.
 */
package app.ui.resources;

/**
 * Declared abstract with no abstract members, so it cannot be created with new; a subclass would
 * share these static fields rather than get its own copies.
 */
public abstract class DrawableResources {
    /**
     * No field here is final, so none is a constant expression: none can be a switch case label,
     * reads are not folded into callers at compile time, and an assignment anywhere changes what
     * every later reader gets.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080012;
    public static int abc_action_bar_item_background_material = 0x7f080013;
    public static int abc_btn_borderless_material = 0x7f080014;
    public static int abc_btn_check_material = 0x7f080015;
    public static int abc_btn_check_material_anim = 0x7f080016;
    /**
     * The _000 and _015 fields sit on consecutive values, 0x7f080017 and 0x7f080018, as do the
     * radio pair further down at 0x7f08001d and 0x7f08001e.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080017;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080018;
    public static int abc_btn_colored_material = 0x7f080019;
    public static int abc_btn_default_mtrl_shape = 0x7f08001a;
    public static int abc_btn_radio_material = 0x7f08001b;
    public static int abc_btn_radio_material_anim = 0x7f08001c;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08001d;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08001e;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001f;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080020;
    public static int abc_cab_background_internal_bg = 0x7f080021;
    public static int abc_cab_background_top_material = 0x7f080022;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080023;
    public static int abc_control_background_material = 0x7f080024;
    public static int abc_dialog_material_background = 0x7f080025;
    public static int abc_edit_text_material = 0x7f080026;
    /**
     * The value jumps from 0x7f080026 on the line above to 0x7f080028 here, so no field in this
     * class holds 0x7f080027.
     */
    public static int abc_ic_ab_back_material = 0x7f080028;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080029;
    public static int abc_ic_clear_material = 0x7f08002a;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002b;
    public static int abc_ic_go_search_api_material = 0x7f08002c;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002d;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08002e;
    public static int abc_ic_menu_overflow_material = 0x7f08002f;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080030;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080031;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080032;
    public static int abc_ic_search_api_material = 0x7f080033;
    public static int abc_ic_voice_search_api_material = 0x7f080034;
    /**
     * Dark and light fields whose names differ only in that suffix take adjacent values, dark
     * first, in line with alphabetical order; the pressed, selector-transition, disabled and
     * selector pairs below follow the same pattern.
     */
    public static int abc_item_background_holo_dark = 0x7f080035;
    public static int abc_item_background_holo_light = 0x7f080036;
    public static int abc_list_divider_material = 0x7f080037;
    public static int abc_list_divider_mtrl_alpha = 0x7f080038;
    public static int abc_list_focused_holo = 0x7f080039;
    public static int abc_list_longpressed_holo = 0x7f08003a;
    public static int abc_list_pressed_holo_dark = 0x7f08003b;
    public static int abc_list_pressed_holo_light = 0x7f08003c;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f08003d;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08003e;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08003f;
    public static int abc_list_selector_disabled_holo_light = 0x7f080040;
    public static int abc_list_selector_holo_dark = 0x7f080041;
    public static int abc_list_selector_holo_light = 0x7f080042;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080043;
    public static int abc_popup_background_mtrl_mult = 0x7f080044;
    public static int abc_ratingbar_indicator_material = 0x7f080045;
    public static int abc_ratingbar_material = 0x7f080046;
    public static int abc_ratingbar_small_material = 0x7f080047;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080048;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080049;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004a;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08004b;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08004c;
    public static int abc_seekbar_thumb_material = 0x7f08004d;
    public static int abc_seekbar_tick_mark_material = 0x7f08004e;
    public static int abc_seekbar_track_material = 0x7f08004f;
    public static int abc_spinner_mtrl_am_alpha = 0x7f080050;
    public static int abc_spinner_textfield_background_material = 0x7f080051;
    /**
     * Two values, 0x7f080052 and 0x7f080053, are skipped before this field, and three more,
     * 0x7f080059 through 0x7f08005b, are skipped before abc_textfield_activated_mtrl_alpha.
     */
    public static int abc_switch_thumb_material = 0x7f080054;
    public static int abc_switch_track_mtrl_alpha = 0x7f080055;
    public static int abc_tab_indicator_material = 0x7f080056;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080057;
    public static int abc_text_cursor_material = 0x7f080058;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08005c;
    public static int abc_textfield_default_mtrl_alpha = 0x7f08005d;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08005e;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08005f;
    public static int abc_textfield_search_material = 0x7f080060;
    public static int abc_vector_test = 0x7f080061;
    /**
     * The hide and show password fields hold consecutive values 0x7f080069 and 0x7f08006a, and the
     * next field starts at 0x7f080070, leaving five values unassigned.
     */
    public static int avd_hide_password = 0x7f080069;
    public static int avd_show_password = 0x7f08006a;
    /**
     * The four checkbox fields and four radio fields step by one from 0x7f080070 to 0x7f080077,
     * each plain state name sorting just ahead of its transition name.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f080070;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080071;
    public static int btn_checkbox_unchecked_mtrl = 0x7f080072;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080073;
    public static int btn_radio_off_mtrl = 0x7f080074;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f080075;
    public static int btn_radio_on_mtrl = 0x7f080076;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080077;
    public static int design_fab_background = 0x7f080095;
    public static int design_ic_visibility = 0x7f080096;
    public static int design_ic_visibility_off = 0x7f080097;
    public static int design_password_eye = 0x7f080098;
    public static int design_snackbar_background = 0x7f080099;
    /**
     * From here the gaps widen: 0x7f080102, then 0x7f080168, then 0x7f080173, so a field's value
     * cannot be computed from its position in the file and must be read from the field itself.
     */
    public static int ic_clock_black_24dp = 0x7f080102;
    public static int ic_keyboard_black_24dp = 0x7f080168;
    public static int ic_m3_chip_check = 0x7f080173;
    public static int ic_m3_chip_checked_circle = 0x7f080174;
    public static int ic_m3_chip_close = 0x7f080175;
    /**
     * The four ic_mtrl fields run from 0x7f080208 to 0x7f08020b, after a gap of more than one
     * hundred values following 0x7f080175.
     */
    public static int ic_mtrl_checked_circle = 0x7f080208;
    public static int ic_mtrl_chip_checked_black = 0x7f080209;
    public static int ic_mtrl_chip_checked_circle = 0x7f08020a;
    public static int ic_mtrl_chip_close_circle = 0x7f08020b;
    /**
     * The m3_ and material_ fields form one unbroken run from 0x7f080266 to 0x7f080277, eighteen
     * fields in all.
     */
    public static int m3_appbar_background = 0x7f080266;
    public static int m3_popupmenu_background_overlay = 0x7f080267;
    public static int m3_radiobutton_ripple = 0x7f080268;
    public static int m3_selection_control_ripple = 0x7f080269;
    public static int m3_tabs_background = 0x7f08026a;
    public static int m3_tabs_line_indicator = 0x7f08026b;
    public static int m3_tabs_rounded_line_indicator = 0x7f08026c;
    public static int m3_tabs_transparent_background = 0x7f08026d;
    public static int material_cursor_drawable = 0x7f08026e;
    public static int material_ic_calendar_black_24dp = 0x7f08026f;
    public static int material_ic_clear_black_24dp = 0x7f080270;
    public static int material_ic_edit_black_24dp = 0x7f080271;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080272;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080273;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080274;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080275;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f080276;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f080277;
    /**
     * Numbering resumes at 0x7f080294 and continues without a gap to 0x7f0802aa, covering all
     * twenty-three fields through notify_panel_notification_icon_bg.
     */
    public static int mtrl_dialog_background = 0x7f080294;
    public static int mtrl_dropdown_arrow = 0x7f080295;
    public static int mtrl_ic_arrow_drop_down = 0x7f080296;
    public static int mtrl_ic_arrow_drop_up = 0x7f080297;
    public static int mtrl_ic_cancel = 0x7f080298;
    public static int mtrl_ic_error = 0x7f080299;
    public static int mtrl_navigation_bar_item_background = 0x7f08029a;
    public static int mtrl_popupmenu_background = 0x7f08029b;
    public static int mtrl_popupmenu_background_overlay = 0x7f08029c;
    public static int mtrl_tabs_default_indicator = 0x7f08029d;
    public static int navigation_empty_icon = 0x7f08029e;
    public static int notification_action_background = 0x7f08029f;
    public static int notification_bg = 0x7f0802a0;
    public static int notification_bg_low = 0x7f0802a1;
    public static int notification_bg_low_normal = 0x7f0802a2;
    public static int notification_bg_low_pressed = 0x7f0802a3;
    public static int notification_bg_normal = 0x7f0802a4;
    public static int notification_bg_normal_pressed = 0x7f0802a5;
    public static int notification_icon_background = 0x7f0802a6;
    public static int notification_template_icon_bg = 0x7f0802a7;
    public static int notification_template_icon_low_bg = 0x7f0802a8;
    public static int notification_tile_bg = 0x7f0802a9;
    public static int notify_panel_notification_icon_bg = 0x7f0802aa;
    /**
     * The last three values are not contiguous: 0x7f0802d1 here, then 0x7f0802d4 and 0x7f0802d5,
     * the largest in the class, so a field named after tooltip_frame_light needs a value above
     * 0x7f0802d5 to keep the order ascending.
     */
    public static int test_custom_background = 0x7f0802d1;
    public static int tooltip_frame_dark = 0x7f0802d4;
    public static int tooltip_frame_light = 0x7f0802d5;
}

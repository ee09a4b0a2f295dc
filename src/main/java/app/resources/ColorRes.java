/*
 * Gives other code a fixed table of named int values, one public static field per name, with no
 * methods or behavior. Callers read a field by class name, such as ColorRes.white, and pass the
 * number on; nothing here checks or converts it. The fields are not final, so they are not
 * compile-time constants: each read fetches the current field value, and an assignment by any code
 * changes what every later reader sees. The class is abstract, so it cannot be instantiated
 * directly, though no member needs an instance. Values are distinct and strictly increase in
 * declaration order, with gaps where numbers are skipped.
 */
package app.resources;

public abstract class ColorRes {
	/**
	 * The first value here, 2131099675, is the lowest in the class; the account_card_ fields run
	 * consecutively from it to 2131099678, one apart each.
	 */
	public static int account_card_background_color = 2131099675;
	public static int account_card_currency_bg_color = 2131099676;
	public static int account_card_primary_text_color = 2131099677;
	public static int account_card_secondary_text_color = 2131099678;
	public static int actionbar_background_color = 2131099679;
	public static int actionbar_icons_color = 2131099680;
	public static int actionbar_secondary_text_color = 2131099681;
	public static int actionbar_text_color = 2131099682;
	public static int actions_dialog_cancel_text_color = 2131099683;
	/**
	 * The analytics_ fields hold nine consecutive values, 2131099684 through 2131099692, covering
	 * the four bar_ names and then the five numbered pie_ names in order 1 to 5.
	 */
	public static int analytics_bar_label_color = 2131099684;
	public static int analytics_bar_negative_color = 2131099685;
	public static int analytics_bar_positive_color = 2131099686;
	public static int analytics_bar_shadow_color = 2131099687;
	public static int analytics_pie_color_1 = 2131099688;
	public static int analytics_pie_color_2 = 2131099689;
	public static int analytics_pie_color_3 = 2131099690;
	public static int analytics_pie_color_4 = 2131099691;
	public static int analytics_pie_color_5 = 2131099692;
	/**
	 * Numbering skips 2131099693 and 2131099694 here: archived_doc_status_color follows
	 * analytics_pie_color_5 at 2131099692 with 2131099695, a step of three.
	 */
	public static int archived_doc_status_color = 2131099695;
	public static int arrow_down_color = 2131099696;
	public static int arrow_up_color = 2131099697;
	public static int auth_input_accent_color = 2131099698;
	public static int auth_input_idle_color = 2131099699;
	public static int auth_input_text_color = 2131099700;
	public static int auth_page_bottom_button_text_color = 2131099701;
	public static int auth_page_primary_action_text_color = 2131099702;
	public static int auth_page_secondary_action_text_color = 2131099703;
	public static int auth_page_text_color = 2131099704;
	/**
	 * After auth_page_text_color at 2131099704 the next value is 2131099712 for black, so the
	 * seven numbers in between belong to no field in this class.
	 */
	public static int black = 2131099712;
	public static int block_header_bg_color = 2131099713;
	public static int block_header_icon_color = 2131099714;
	public static int block_header_text_color = 2131099715;
	public static int blueGrey = 2131099717;
	/**
	 * The bottom_menu_ fields take four consecutive values, 2131099725 to 2131099728, with the
	 * checked, disabled and unchecked icon names side by side.
	 */
	public static int bottom_menu_bg_color = 2131099725;
	public static int bottom_menu_icon_checked_color = 2131099726;
	public static int bottom_menu_icon_disabled_color = 2131099727;
	public static int bottom_menu_icon_unchecked_color = 2131099728;
	/**
	 * Enable and disable pairs are not on adjacent numbers: button_color_disable is 2131099735 and
	 * button_text_disable is 2131099739, and 2131099737 and 2131099738 belong to no field here.
	 */
	public static int button_color_disable = 2131099735;
	public static int button_color_enable = 2131099736;
	public static int button_text_disable = 2131099739;
	public static int button_text_enable = 2131099740;
	public static int card_background_color = 2131099741;
	/**
	 * The chat_ fields form an unbroken run of seventeen values from 2131099746 to 2131099762, one
	 * apart each.
	 */
	public static int chat_action_buttons_bg_color = 2131099746;
	public static int chat_actionbar_bg_color = 2131099747;
	public static int chat_actionbar_text_color = 2131099748;
	public static int chat_bg_color = 2131099749;
	public static int chat_bottom_panel_bg_color = 2131099750;
	public static int chat_bottom_panel_text_color = 2131099751;
	public static int chat_incoming_message_bg_color = 2131099752;
	public static int chat_incoming_message_name_text_color = 2131099753;
	public static int chat_incoming_message_text_color = 2131099754;
	public static int chat_info_message_bg_color = 2131099755;
	public static int chat_info_message_text_color = 2131099756;
	public static int chat_opened_menu_bg_color = 2131099757;
	public static int chat_outgoing_message_bg_color = 2131099758;
	public static int chat_outgoing_message_text_color = 2131099759;
	public static int chat_text_color = 2131099760;
	public static int chat_text_color_when_typing = 2131099761;
	public static int chat_typing_active_dot_color = 2131099762;
	public static int checkbox_disabled_color = 2131099763;
	public static int checkbox_enabled_color = 2131099764;
	public static int close_icon_circle_bg_color = 2131099766;
	public static int cloudyBlue = 2131099767;
	/**
	 * colorAccent, colorPrimary and colorPrimaryDark hold 2131099768, 2131099769 and 2131099770,
	 * continuing directly from cloudyBlue at 2131099767.
	 */
	public static int colorAccent = 2131099768;
	public static int colorPrimary = 2131099769;
	public static int colorPrimaryDark = 2131099770;
	/**
	 * The corp_card_ fields start at 2131099782, twelve above colorPrimaryDark at 2131099770, then
	 * run consecutively through 2131099790, with bg and text names alternating for each status.
	 */
	public static int corp_card_bg_color = 2131099782;
	public static int corp_card_category_bg_color = 2131099783;
	public static int corp_card_category_text_color = 2131099784;
	public static int corp_card_status_active_bg_color = 2131099785;
	public static int corp_card_status_active_text_color = 2131099786;
	public static int corp_card_status_inactive_bg_color = 2131099787;
	public static int corp_card_status_inactive_text_color = 2131099788;
	public static int corp_card_status_others_bg_color = 2131099789;
	public static int corp_card_status_others_text_color = 2131099790;
	public static int counter_bg_color = 2131099791;
	public static int counter_text_color = 2131099792;
	public static int currencies_list_item_bg_checked_color = 2131099793;
	public static int currencies_list_item_bg_unchecked_color = 2131099794;
	public static int currencies_list_item_stroke_checked_color = 2131099795;
	public static int currencies_list_item_stroke_unchecked_color = 2131099796;
	public static int darkGreyBlue = 2131099797;
	public static int darkSlateBlue = 2131099798;
	public static int darkSlateBlueTwo = 2131099799;
	public static int dark_green = 2131099800;
	public static int date_dialog_accent_color = 2131099801;
	public static int date_text_color = 2131099802;
	public static int date_text_color_disabled = 2131099803;
	public static int delete_btn_background_color = 2131099804;
	public static int delete_btn_color = 2131099805;
	public static int delete_btn_icon_color = 2131099806;
	public static int denied_icon_circle_bg_color = 2131099807;
	public static int deposit_bg_first_color = 2131099808;
	public static int deposit_bg_second_color = 2131099809;
	public static int deposit_text_color = 2131099810;
	/**
	 * dialog_button_text_color at 2131099849 follows deposit_text_color at 2131099810, a step of
	 * 39, the widest so far in this class.
	 */
	public static int dialog_button_text_color = 2131099849;
	public static int dialog_message_text_color = 2131099850;
	public static int dialog_message_text_color_dark = 2131099851;
	public static int dialog_title_text_color = 2131099852;
	public static int dodgerBlue = 2131099858;
	public static int edit_btn_background_color = 2131099859;
	public static int edit_btn_icon_color = 2131099860;
	public static int field_validation_error_color = 2131099863;
	public static int field_validation_warning_color = 2131099864;
	/**
	 * The filter_ fields run without gaps from 2131099865 to 2131099876, twelve values, so each
	 * switch and radio button state holds its own number.
	 */
	public static int filter_input_accent_color = 2131099865;
	public static int filter_input_idle_color = 2131099866;
	public static int filter_input_text_color = 2131099867;
	public static int filter_label_text_color = 2131099868;
	public static int filter_label_text_color_disabled = 2131099869;
	public static int filter_radio_button_checked_first_bg_color = 2131099870;
	public static int filter_radio_button_checked_second_bg_color = 2131099871;
	public static int filter_radio_button_checked_text_color = 2131099872;
	public static int filter_radio_button_unchecked_bg_color = 2131099873;
	public static int filter_radio_button_unchecked_text_color = 2131099874;
	public static int filter_switch_thumb_color_off = 2131099875;
	public static int filter_switch_thumb_color_on = 2131099876;
	public static int fingerprint_disable_color = 2131099877;
	public static int fingerprint_enable_color = 2131099878;
	public static int fingerprint_icon_color = 2131099879;
	public static int form_camera_bg_color = 2131099882;
	public static int form_camera_button_color = 2131099883;
	public static int form_header_bg_color = 2131099884;
	public static int form_header_secondary_text_color = 2131099885;
	/**
	 * Each gradient_button_ state has a first, second and text field; disabled takes 2131099886 to
	 * 2131099888 and enabled takes 2131099889 to 2131099891.
	 */
	public static int gradient_button_disabled_first_color = 2131099886;
	public static int gradient_button_disabled_second_color = 2131099887;
	public static int gradient_button_disabled_text_color = 2131099888;
	public static int gradient_button_enabled_first_color = 2131099889;
	public static int gradient_button_enabled_second_color = 2131099890;
	public static int gradient_button_enabled_text_color = 2131099891;
	public static int green = 2131099894;
	public static int greenishTeal = 2131099895;
	public static int hamburger_bg_color = 2131099896;
	public static int iceBlue = 2131099899;
	public static int input_accent_color = 2131099900;
	public static int input_idle_color = 2131099901;
	public static int input_text_color = 2131099902;
	/**
	 * islamBanking sits between input_text_color and lightBlueGrey, and its value 2131099903 falls
	 * between theirs, keeping the ascending order.
	 */
	public static int islamBanking = 2131099903;
	public static int lightBlueGrey = 2131099904;
	public static int lightGreyBlue = 2131099905;
	public static int lightYellowGreen = 2131099906;
	public static int light_gray_color = 2131099907;
	public static int lightishRed = 2131099908;
	public static int login_background_color = 2131099909;
	public static int login_button_color_disabled = 2131099910;
	public static int login_button_first_color = 2131099911;
	public static int login_button_second_color = 2131099912;
	public static int login_button_text_color = 2131099913;
	public static int login_button_text_color_disabled = 2131099914;
	/**
	 * The largest step in the class occurs here: main_background_color is 2131100233, which is 319
	 * above login_button_text_color_disabled at 2131099914.
	 */
	public static int main_background_color = 2131100233;
	/**
	 * The five market_service_status_ fields run from 2131100234 to 2131100238 and, unlike most
	 * names here, carry no _color suffix.
	 */
	public static int market_service_status_accepted = 2131100234;
	public static int market_service_status_done = 2131100235;
	public static int market_service_status_none = 2131100236;
	public static int market_service_status_processed = 2131100237;
	public static int market_service_status_unknown = 2131100238;
	public static int markets_header_button_icon_color = 2131100239;
	public static int markets_header_color = 2131100240;
	/**
	 * The menu_ fields occupy 2131100345 through 2131100354 without a gap, a step of 105 from
	 * markets_header_color at 2131100240.
	 */
	public static int menu_account_color = 2131100345;
	public static int menu_counter_bg_color = 2131100346;
	public static int menu_counter_text_color = 2131100347;
	public static int menu_drawer_organization_text_color = 2131100348;
	public static int menu_exit_color = 2131100349;
	public static int menu_header_background_color = 2131100350;
	public static int menu_item_bg_color = 2131100351;
	public static int menu_item_text_color = 2131100352;
	public static int menu_item_text_color_disabled = 2131100353;
	public static int menu_phone_color = 2131100354;
	public static int negative_action_color = 2131100424;
	public static int negative_number_color = 2131100425;
	public static int orangeYellow = 2131100429;
	public static int paleGray = 2131100430;
	public static int pc_migration_icon_color = 2131100431;
	/**
	 * The three pckey_password_ values, 2131100432 to 2131100434, differ by one each, taken by
	 * correct, not_checked and wrong in that order.
	 */
	public static int pckey_password_correct_color = 2131100432;
	public static int pckey_password_not_checked_color = 2131100433;
	public static int pckey_password_wrong_color = 2131100434;
	public static int pin_page_dot_color = 2131100435;
	public static int pin_page_keyboard_text_color = 2131100436;
	public static int positive_number_color = 2131100437;
	public static int primary_color = 2131100438;
	public static int primary_inverse_color = 2131100441;
	public static int primary_text_color = 2131100444;
	public static int progress_bar_color = 2131100449;
	public static int progress_bar_container_bg_color = 2131100450;
	public static int push_icon_background_color = 2131100451;
	/**
	 * The radio_button_ fields use four consecutive values from 2131100452; the toggle_button_
	 * fields further down repeat the same checked and unchecked naming with 2131100516 to
	 * 2131100519.
	 */
	public static int radio_button_checked_bg_color = 2131100452;
	public static int radio_button_checked_text_color = 2131100453;
	public static int radio_button_unchecked_bg_color = 2131100454;
	public static int radio_button_unchecked_text_color = 2131100455;
	public static int ready_btn_text_color = 2131100457;
	public static int removed_item_background_color = 2131100459;
	public static int ripple_color_highlight_focus = 2131100460;
	public static int ripple_color_highlight_press = 2131100461;
	public static int search_background_color = 2131100464;
	public static int search_icon_color = 2131100465;
	public static int search_text_color = 2131100466;
	public static int secondary_counter_bg_color = 2131100467;
	public static int secondary_counter_text_color = 2131100468;
	public static int secondary_text_color = 2131100469;
	public static int secondary_text_light_color = 2131100474;
	public static int separator = 2131100475;
	public static int service_icon_bg_color = 2131100476;
	public static int slateGrey = 2131100477;
	public static int splash_background_color = 2131100478;
	public static int splash_progress_bar_color = 2131100479;
	public static int splash_progress_bar_container_bg_color = 2131100480;
	/**
	 * status_others_bg_color and status_others_text_color, at 2131100481 and 2131100482, share
	 * their endings with the corp_card_status_others_ pair but hold different numbers.
	 */
	public static int status_others_bg_color = 2131100481;
	public static int status_others_text_color = 2131100482;
	public static int stories_background_color = 2131100483;
	public static int story_button_color = 2131100484;
	public static int story_progress_background_color = 2131100485;
	public static int story_progress_foreground_color = 2131100486;
	/**
	 * switch_thumb_color_off and switch_thumb_color_on are 2131100487 and 2131100488, while
	 * switch_track_color_off is 2131100495, seven higher.
	 */
	public static int switch_thumb_color_off = 2131100487;
	public static int switch_thumb_color_on = 2131100488;
	public static int switch_track_color_off = 2131100495;
	public static int tab_indicator_default = 2131100496;
	public static int tab_indicator_selected = 2131100497;
	public static int tabs_checked_text_color = 2131100498;
	public static int tabs_indicator_color = 2131100499;
	public static int tabs_unchecked_text_color = 2131100500;
	public static int text_blue = 2131100504;
	public static int text_button_disabled_text_color = 2131100505;
	public static int text_button_enabled_text_color = 2131100506;
	public static int text_button_stroke_color = 2131100507;
	public static int text_color = 2131100508;
	public static int text_dark_gray = 2131100509;
	public static int text_gray = 2131100510;
	public static int text_green = 2131100511;
	public static int text_light_gray = 2131100512;
	public static int text_link = 2131100513;
	public static int text_red = 2131100514;
	public static int text_white = 2131100515;
	public static int toggle_button_checked_bg_color = 2131100516;
	public static int toggle_button_checked_text_color = 2131100517;
	public static int toggle_button_unchecked_bg_color = 2131100518;
	public static int toggle_button_unchecked_text_color = 2131100519;
	/**
	 * The traffic_light_ fields take five consecutive values from 2131100522 to 2131100526.
	 */
	public static int traffic_light_black = 2131100522;
	public static int traffic_light_gray = 2131100523;
	public static int traffic_light_green = 2131100524;
	public static int traffic_light_red = 2131100525;
	public static int traffic_light_yellow = 2131100526;
	public static int values_list_item_bg_checked_color = 2131100527;
	public static int values_list_item_bg_unchecked_color = 2131100528;
	public static int values_list_item_stroke_checked_color = 2131100529;
	public static int values_list_item_stroke_unchecked_color = 2131100530;
	public static int veryLightBlue = 2131100531;
	public static int warmBlue = 2131100532;
	/**
	 * white holds 2131100533, the highest value in the class; every value stays below
	 * Integer.MAX_VALUE, 2147483647, so each fits a signed int as a positive number.
	 */
	public static int white = 2131100533;
}

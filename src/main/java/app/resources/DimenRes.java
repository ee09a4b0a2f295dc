/*
 * Supplies named int values through public static fields, grouped in one abstract class with no
 * methods or state beyond the fields. Callers read them by class name, such as
 * DimenRes.page_padding, and nothing here validates what is read. Because the fields are not
 * final, reads are not inlined at compile time and see any assignment made at run time by other
 * code. Values are distinct and increase with declaration order, from 2131165265 to 2131165979.
 */
package app.resources;

public abstract class DimenRes {
	/**
	 * The first seven values run consecutively from 2131165265 to 2131165271, covering the
	 * account_ names.
	 */
	public static int account_chooser_view_pager_small_height = 2131165265;
	public static int account_chooser_view_pager_standard_height = 2131165266;
	public static int account_page_banners_height = 2131165267;
	public static int account_page_categories_height = 2131165268;
	public static int account_page_last_docs_height = 2131165269;
	public static int account_page_list_top_padding = 2131165270;
	public static int account_restrictions_filing_message_min_height = 2131165271;
	/**
	 * Numbering skips 2131165272, so actionbar_height is 2131165273 rather than one above the last
	 * account_ value.
	 */
	public static int actionbar_height = 2131165273;
	public static int actions_dialog_item_min_height = 2131165274;
	public static int activity_vertical_margin = 2131165276;
	public static int amount_badge_width = 2131165277;
	public static int analytics_bar_chart_header = 2131165278;
	public static int analytics_bar_chart_height = 2131165279;
	public static int analytics_pie_chart_diameter = 2131165280;
	public static int app_bar_height = 2131165281;
	/**
	 * appbar_subtitle_text_size and appbar_title_text_size take 2131165283 and 2131165284, after
	 * 2131165282 is skipped following app_bar_height.
	 */
	public static int appbar_subtitle_text_size = 2131165283;
	public static int appbar_title_text_size = 2131165284;
	/**
	 * The auth_ fields run from 2131165286 to 2131165290; the chevron arrow height and width sit
	 * on adjacent numbers.
	 */
	public static int auth_chevron_arrow_height = 2131165286;
	public static int auth_chevron_arrow_width = 2131165287;
	public static int auth_login_field_margin = 2131165288;
	public static int auth_logo_margin = 2131165289;
	public static int auth_page_side_padding = 2131165290;
	public static int base_text_size = 2131165291;
	public static int big_horizontal_margin = 2131165292;
	public static int bottom_menu_for_settings_height = 2131165293;
	public static int bottom_menu_for_settings_icon_size = 2131165294;
	public static int bottom_menu_for_settings_min_width = 2131165295;
	/**
	 * The button_ fields hold five consecutive values, 2131165296 to 2131165300, and card_radius
	 * follows at 2131165301 without a gap.
	 */
	public static int button_corner_radius = 2131165296;
	public static int button_drawable_padding = 2131165297;
	public static int button_icon = 2131165298;
	public static int button_side_padding = 2131165299;
	public static int button_with_icon_min_height = 2131165300;
	public static int card_radius = 2131165301;
	public static int card_side_padding = 2131165302;
	public static int card_top_bottom_padding = 2131165303;
	public static int card_type_icon_height = 2131165304;
	public static int card_type_icon_width = 2131165305;
	public static int categories_list_item_height = 2131165309;
	public static int category_counter_min_width = 2131165310;
	public static int chat_avatar_height = 2131165311;
	public static int chat_avatar_width = 2131165312;
	public static int chat_message_bg_radius = 2131165313;
	public static int chat_message_padding = 2131165314;
	public static int chat_message_with_avatar_margin = 2131165315;
	public static int chip_close_icon_size = 2131165316;
	public static int chip_spacing_horizontal = 2131165317;
	public static int circular_time_progress_stroke_width = 2131165320;
	public static int corp_card_corner_radius = 2131165329;
	/**
	 * density_pixels_12dp, _18dp and _32dp hold 2131165333 to 2131165335; the values are
	 * consecutive and do not scale with the 12, 18 and 32 in the names.
	 */
	public static int density_pixels_12dp = 2131165333;
	public static int density_pixels_18dp = 2131165334;
	public static int density_pixels_32dp = 2131165335;
	public static int deposit_card_padding = 2131165336;
	/**
	 * document_type_layout_min_height is 2131165396, a step of 60 from deposit_card_padding at
	 * 2131165336.
	 */
	public static int document_type_layout_min_height = 2131165396;
	public static int dropdown_list_item_min_height = 2131165397;
	public static int empty_list_item_top_bottom_padding = 2131165398;
	public static int empty_list_with_four_records_height = 2131165399;
	public static int extra_large_horizontal_margin = 2131165400;
	public static int extra_large_text_size = 2131165401;
	public static int extra_large_vertical_margin = 2131165402;
	public static int extra_small_margin = 2131165403;
	public static int filter_chip_bg_opacity = 2131165408;
	public static int format_label_min_width = 2131165410;
	public static int huge_text_size = 2131165418;
	public static int huge_vertical_margin = 2131165419;
	/**
	 * The icon_ fields take nine consecutive values, 2131165420 to 2131165428, in name order
	 * rather than size order: icon_extra_large is 2131165420 and icon_extra_small is 2131165421.
	 */
	public static int icon_extra_large = 2131165420;
	public static int icon_extra_small = 2131165421;
	public static int icon_large = 2131165422;
	public static int icon_middle = 2131165423;
	public static int icon_middle_plus = 2131165424;
	public static int icon_mini = 2131165425;
	public static int icon_service = 2131165426;
	public static int icon_small = 2131165427;
	public static int icon_small_plus = 2131165428;
	public static int large_horizontal_margin = 2131165436;
	public static int large_plus_horizontal_margin = 2131165437;
	public static int large_text_size = 2131165438;
	public static int large_vertical_margin = 2131165439;
	public static int last_card_bottom_double_padding = 2131165440;
	public static int last_card_bottom_padding = 2131165441;
	public static int list_item_attachment_height = 2131165443;
	public static int list_item_free_doc_height = 2131165444;
	public static int list_item_height = 2131165445;
	public static int list_item_rate_height = 2131165446;
	public static int list_item_small_height = 2131165448;
	public static int list_min_height = 2131165449;
	public static int list_with_four_records_height = 2131165450;
	public static int login_bottom_bar_button_icon_height = 2131165451;
	public static int login_bottom_bar_button_icon_width = 2131165452;
	public static int login_button_corner_radius = 2131165453;
	public static int login_logo_icon_height = 2131165454;
	public static int login_logo_icon_width = 2131165455;
	public static int login_outlined_button_stroke_width = 2131165456;
	/**
	 * maps_icon_height starts a new run at 2131165616, 160 above
	 * login_outlined_button_stroke_width at 2131165456.
	 */
	public static int maps_icon_height = 2131165616;
	public static int maps_icon_width = 2131165617;
	public static int margin_common = 2131165618;
	public static int margin_str = 2131165619;
	public static int margin_str_small = 2131165620;
	public static int margin_text = 2131165621;
	public static int margin_text_extra_large = 2131165622;
	public static int margin_text_small = 2131165623;
	/**
	 * The medium_ fields occupy 2131165668 to 2131165673, 45 above margin_text_small at
	 * 2131165623.
	 */
	public static int medium_horizontal_margin = 2131165668;
	public static int medium_horizontal_padding = 2131165669;
	public static int medium_plus_text_size = 2131165670;
	public static int medium_text_size = 2131165671;
	public static int medium_vertical_margin = 2131165672;
	public static int medium_vertical_padding = 2131165673;
	/**
	 * The largest step in the class falls here: outlined_button_stroke_width is 2131165907, 234
	 * above medium_vertical_padding at 2131165673.
	 */
	public static int outlined_button_stroke_width = 2131165907;
	public static int padding_text = 2131165908;
	public static int page_padding = 2131165909;
	public static int page_side_margin = 2131165910;
	public static int popup_default_width = 2131165911;
	public static int qr_code_height = 2131165912;
	public static int qr_code_width = 2131165913;
	public static int radio_button_corner_radius = 2131165914;
	public static int radio_button_min_height = 2131165915;
	public static int radio_button_side_margin = 2131165916;
	public static int radio_button_side_padding = 2131165917;
	public static int radio_button_text_size = 2131165918;
	public static int rounded_large_radius = 2131165919;
	public static int rounded_small_radius = 2131165920;
	public static int rounded_top_radius = 2131165921;
	public static int rounded_top_small_radius = 2131165922;
	public static int sbp_logo_height = 2131165923;
	public static int sbp_logo_qr_height = 2131165924;
	public static int sbp_logo_qr_width = 2131165925;
	public static int sbp_logo_width = 2131165926;
	/**
	 * sc_minHeight takes 2131165927 inside an unbroken run of forty values from 2131165907 to
	 * 2131165946.
	 */
	public static int sc_minHeight = 2131165927;
	public static int service_item_height = 2131165928;
	public static int slides_dots_padding = 2131165929;
	public static int small_button_min_height = 2131165930;
	public static int small_horizontal_margin = 2131165931;
	public static int small_horizontal_padding = 2131165932;
	public static int small_text_size = 2131165933;
	public static int small_vertical_margin = 2131165934;
	public static int small_vertical_padding = 2131165935;
	public static int smallest_text_size = 2131165936;
	public static int standard_horizontal_margin = 2131165937;
	public static int standard_horizontal_padding = 2131165938;
	public static int standard_vertical_margin = 2131165939;
	public static int standard_vertical_padding = 2131165940;
	public static int status_bar_padding_top = 2131165941;
	public static int story_preview_outline_width = 2131165942;
	public static int story_preview_padding = 2131165943;
	public static int story_preview_size = 2131165944;
	public static int story_progress_divider_width = 2131165945;
	public static int story_progress_height = 2131165946;
	public static int tab_dots_height = 2131165947;
	/**
	 * title_text_size at 2131165961 follows tab_dots_height at 2131165947, skipping thirteen
	 * numbers.
	 */
	public static int title_text_size = 2131165961;
	public static int toggle_button_min_height = 2131165962;
	public static int toggle_button_side_padding = 2131165963;
	public static int toggle_button_text_size = 2131165964;
	public static int toggle_stroke_width = 2131165965;
	public static int toggle_top_bottom_padding = 2131165966;
	public static int toolbar_side_padding = 2131165967;
	/**
	 * top_bottom_document_padding is 2131165976, nine above toolbar_side_padding at 2131165967.
	 */
	public static int top_bottom_document_padding = 2131165976;
	public static int top_bottom_padding = 2131165977;
	public static int traffic_light_report_min_height = 2131165978;
	/**
	 * web_page_min_height holds 2131165979, the highest value in the class; like every value here
	 * it is positive and fits in a signed int.
	 */
	public static int web_page_min_height = 2131165979;
}

/*
 * Holds a flat table of named int ids, one public static field per name, with no methods or logic;
 * callers read a field such as Drawables.ic_add to get its number. The class is abstract, so it
 * cannot be created with new, and its only state is these static fields, which every reader in the
 * process shares once the class loads. The fields are not final, so they are not compile-time
 * constants: javac does not copy them into other classes, and they cannot be switch case labels,
 * so callers must compare them with if/else. Down this list the values rise, so declaration order
 * matches numeric order.
 */
package app.resources;

/**
 * Each field gets its value from its initializer when the class is first initialized, which
 * happens the first time any field is read. A caller that copies a value into its own variable
 * keeps that number even if the field is later assigned something else.
 */
public abstract class Drawables {
	public static int abc_edit_text_material_underline = 2131230759;
	/**
	 * The disabled and enabled entries hold adjacent values, 2131230818 and 2131230819. The code
	 * sets up no relation between values beyond equality, so pick each one by its field name
	 * rather than by adding an offset to the other.
	 */
	public static int action_button_disabled = 2131230818;
	public static int action_button_enabled = 2131230819;
	public static int appbar_bg_image = 2131230822;
	/**
	 * arrow_to_close and close_to_arrow are separate fields with separate values, 2131230823 and
	 * 2131230847. Likewise check_to_filter and filter_to_check are two fields that are not
	 * interchangeable.
	 */
	public static int arrow_to_close = 2131230823;
	public static int auth_bg = 2131230824;
	public static int back_progress = 2131230827;
	public static int bg_button = 2131230828;
	public static int bottom_menu_icon_state = 2131230829;
	public static int bss_logo = 2131230830;
	public static int bss_logo_white = 2131230831;
	/**
	 * The five category_image_ entries run consecutively from 2131230840 to 2131230844, in
	 * alphabetical order of their suffixes.
	 */
	public static int category_image_complete = 2131230840;
	public static int category_image_drafts = 2131230841;
	public static int category_image_in_process = 2131230842;
	public static int category_image_new = 2131230843;
	public static int category_image_rejected = 2131230844;
	public static int check_to_filter = 2131230845;
	public static int close_btn = 2131230846;
	public static int close_to_arrow = 2131230847;
	public static int counter_bg = 2131230867;
	public static int data_select = 2131230868;
	public static int divider = 2131230874;
	/**
	 * These two edit_text_underline_ entries differ only in activated versus default and hold
	 * neighbouring values, 2131230875 and 2131230876.
	 */
	public static int edit_text_underline_activated_mtrl_alpha = 2131230875;
	public static int edit_text_underline_default_mtrl_alpha = 2131230876;
	public static int filter_to_check = 2131230877;
	public static int ic_acc_debit = 2131230882;
	public static int ic_account = 2131230883;
	public static int ic_act = 2131230884;
	public static int ic_add = 2131230885;
	public static int ic_add_2 = 2131230886;
	public static int ic_add_checked = 2131230887;
	public static int ic_alert = 2131230888;
	public static int ic_archive = 2131230889;
	public static int ic_arrow_2 = 2131230890;
	public static int ic_arrow_down = 2131230891;
	/**
	 * In the ic_b_menu_ block most names have a _checked twin whose value is one higher, for
	 * example ic_b_menu_card 2131230897 and ic_b_menu_card_checked 2131230898. Five names have no
	 * twin: additional_accounts, credits, deposits, one_time_service and references. Code that
	 * looks up a _checked variant by name must handle those five.
	 */
	public static int ic_b_menu_additional_accounts = 2131230894;
	public static int ic_b_menu_atm_office = 2131230895;
	public static int ic_b_menu_atm_office_checked = 2131230896;
	public static int ic_b_menu_card = 2131230897;
	public static int ic_b_menu_card_checked = 2131230898;
	public static int ic_b_menu_check_contractor = 2131230899;
	public static int ic_b_menu_check_contractor_checked = 2131230900;
	public static int ic_b_menu_contacts = 2131230901;
	public static int ic_b_menu_contacts_checked = 2131230902;
	public static int ic_b_menu_contractors = 2131230903;
	public static int ic_b_menu_contractors_checked = 2131230904;
	public static int ic_b_menu_credits = 2131230905;
	public static int ic_b_menu_cur_conversion = 2131230906;
	public static int ic_b_menu_cur_conversion_checked = 2131230907;
	public static int ic_b_menu_deposits = 2131230908;
	public static int ic_b_menu_exchange = 2131230909;
	public static int ic_b_menu_exchange_checked = 2131230910;
	public static int ic_b_menu_mail = 2131230911;
	public static int ic_b_menu_mail_checked = 2131230912;
	public static int ic_b_menu_my_docs = 2131230913;
	public static int ic_b_menu_my_docs_checked = 2131230914;
	public static int ic_b_menu_news = 2131230915;
	public static int ic_b_menu_news_checked = 2131230916;
	public static int ic_b_menu_one_time_service = 2131230917;
	public static int ic_b_menu_pay_control = 2131230918;
	public static int ic_b_menu_pay_control_checked = 2131230919;
	public static int ic_b_menu_references = 2131230920;
	public static int ic_b_menu_sbp = 2131230921;
	public static int ic_b_menu_sbp_checked = 2131230922;
	public static int ic_b_menu_templates = 2131230923;
	public static int ic_b_menu_templates_checked = 2131230924;
	public static int ic_bank = 2131230925;
	public static int ic_bill = 2131230926;
	public static int ic_bind_device = 2131230927;
	public static int ic_bolt = 2131230928;
	/**
	 * There are three boxed_product status icons: frozen, success and waiting. The credit status
	 * set further down has five states instead, so the two sets cannot be mapped one to one.
	 */
	public static int ic_boxed_product_frozen_status_icon = 2131230929;
	public static int ic_boxed_product_success_status_icon = 2131230930;
	public static int ic_boxed_product_waiting_status_icon = 2131230931;
	public static int ic_boxed_products = 2131230932;
	public static int ic_briefcase_sbp = 2131230933;
	public static int ic_burger = 2131230934;
	public static int ic_calendar = 2131230935;
	public static int ic_callback = 2131230936;
	public static int ic_card = 2131230937;
	public static int ic_card_credit = 2131230938;
	public static int ic_card_debit = 2131230939;
	public static int ic_card_tin = 2131230940;
	public static int ic_cardreload = 2131230941;
	public static int ic_case = 2131230942;
	public static int ic_case_2 = 2131230943;
	public static int ic_chart = 2131230944;
	public static int ic_chat = 2131230945;
	public static int ic_chat_2 = 2131230946;
	public static int ic_check = 2131230947;
	public static int ic_checkbox = 2131230949;
	/**
	 * The ic_circle_ run spans 2131230951 to 2131230976. Of these names, only atm and department
	 * have a _selected twin, each one above its base value.
	 */
	public static int ic_circle = 2131230951;
	public static int ic_circle_atm = 2131230952;
	public static int ic_circle_atm_selected = 2131230953;
	public static int ic_circle_bill = 2131230954;
	public static int ic_circle_budget = 2131230955;
	public static int ic_circle_check = 2131230956;
	public static int ic_circle_close = 2131230957;
	public static int ic_circle_contractor = 2131230958;
	public static int ic_circle_cross = 2131230959;
	public static int ic_circle_cross_with_padding = 2131230960;
	public static int ic_circle_denied = 2131230961;
	public static int ic_circle_department = 2131230962;
	public static int ic_circle_department_selected = 2131230963;
	public static int ic_circle_doc = 2131230964;
	public static int ic_circle_error = 2131230965;
	public static int ic_circle_lock = 2131230966;
	public static int ic_circle_mobile = 2131230967;
	public static int ic_circle_photo = 2131230968;
	public static int ic_circle_qr_logo = 2131230969;
	public static int ic_circle_sbp = 2131230970;
	public static int ic_circle_sbp_gray = 2131230971;
	public static int ic_circle_self = 2131230972;
	public static int ic_circle_stroke_check = 2131230973;
	public static int ic_circle_success = 2131230974;
	public static int ic_circle_warning = 2131230975;
	public static int ic_circle_warning_2 = 2131230976;
	public static int ic_clip = 2131230977;
	/**
	 * There are four ic_close_ variants: dark, light, thin and white. Each is a distinct id, and
	 * choosing one for a given background is left to the caller.
	 */
	public static int ic_close_dark = 2131230979;
	public static int ic_close_light = 2131230980;
	public static int ic_close_thin = 2131230981;
	public static int ic_close_white = 2131230982;
	public static int ic_contractors = 2131230983;
	/**
	 * This credit status set has five entries: error, inactive, success, waiting and warning.
	 * Their values run from 2131230984 to 2131230988.
	 */
	public static int ic_credit_error_status_icon = 2131230984;
	public static int ic_credit_inactive_status_icon = 2131230985;
	public static int ic_credit_success_status_icon = 2131230986;
	public static int ic_credit_waiting_status_icon = 2131230987;
	public static int ic_credit_warning_status_icon = 2131230988;
	public static int ic_cur_conversion = 2131230989;
	public static int ic_currency = 2131230990;
	public static int ic_del = 2131230991;
	public static int ic_delete = 2131230992;
	public static int ic_deposits = 2131230993;
	public static int ic_diagram = 2131230994;
	public static int ic_doc = 2131230997;
	public static int ic_doc_gray = 2131230998;
	public static int ic_double_tick = 2131230999;
	public static int ic_edit = 2131231000;
	public static int ic_exchange = 2131231001;
	public static int ic_eye = 2131231002;
	public static int ic_eyeoff = 2131231003;
	public static int ic_filter = 2131231004;
	public static int ic_fingerprint = 2131231005;
	public static int ic_folder = 2131231006;
	public static int ic_glob = 2131231007;
	public static int ic_guard = 2131231040;
	public static int ic_history = 2131231041;
	/**
	 * ic_home and ic_home_checked follow the same plain and _checked pairing as the ic_b_menu_
	 * block, with values 2131231042 and 2131231043. So do ic_messages, ic_more and ic_services
	 * further down.
	 */
	public static int ic_home = 2131231042;
	public static int ic_home_checked = 2131231043;
	public static int ic_human_sbp = 2131231044;
	public static int ic_human_sbp_2 = 2131231045;
	public static int ic_import = 2131231046;
	public static int ic_info = 2131231047;
	public static int ic_info_2 = 2131231048;
	public static int ic_info_warning = 2131231049;
	/**
	 * The investment status set has five entries: active, canceled, in_process, inactive and
	 * waiting_amount. Their values run from 2131231050 to 2131231054.
	 */
	public static int ic_investment_active = 2131231050;
	public static int ic_investment_canceled = 2131231051;
	public static int ic_investment_in_process = 2131231052;
	public static int ic_investment_inactive = 2131231053;
	public static int ic_investment_waiting_amount = 2131231054;
	public static int ic_invoice = 2131231055;
	public static int ic_islam_banking = 2131231056;
	/**
	 * The ic_item_ block runs consecutively from 2131231057 to 2131231079. Several of its names
	 * repeat an ic_ or ic_b_menu_ name elsewhere, such as ic_item_credits and ic_b_menu_credits.
	 * Each of those is still its own field with its own value.
	 */
	public static int ic_item_acquiring = 2131231057;
	public static int ic_item_act = 2131231058;
	public static int ic_item_additional_accounts = 2131231059;
	public static int ic_item_boxed_products = 2131231060;
	public static int ic_item_boxed_products_2 = 2131231061;
	public static int ic_item_check = 2131231062;
	public static int ic_item_credits = 2131231063;
	public static int ic_item_cur_conversion = 2131231064;
	public static int ic_item_cur_transfer = 2131231065;
	public static int ic_item_deposits = 2131231066;
	public static int ic_item_enabled_service = 2131231067;
	public static int ic_item_guard = 2131231068;
	public static int ic_item_market_sbp_request = 2131231069;
	public static int ic_item_markets = 2131231070;
	public static int ic_item_my_deal = 2131231071;
	public static int ic_item_one_time_service = 2131231072;
	public static int ic_item_online_cash = 2131231073;
	public static int ic_item_reissue_pckey_petition = 2131231074;
	public static int ic_item_remote_corresp = 2131231075;
	public static int ic_item_requisites = 2131231076;
	public static int ic_item_sbp = 2131231077;
	public static int ic_item_seizure = 2131231078;
	public static int ic_item_tariffs = 2131231079;
	public static int ic_lang_login = 2131231081;
	public static int ic_lang_settings = 2131231082;
	public static int ic_launcher_background = 2131231083;
	public static int ic_launcher_foreground = 2131231084;
	public static int ic_list_color = 2131231085;
	public static int ic_location = 2131231086;
	public static int ic_lock = 2131231087;
	public static int ic_logo_sbp = 2131231088;
	public static int ic_logo_sbp_qr = 2131231089;
	public static int ic_logout = 2131231090;
	/**
	 * ic_mail and ic_mail_unread are separate ids, 2131231094 and 2131231095. ic_news and
	 * ic_news_unread below follow the same pattern, with ic_news_2 placed between them.
	 */
	public static int ic_mail = 2131231094;
	public static int ic_mail_unread = 2131231095;
	public static int ic_mailpost = 2131231096;
	public static int ic_markets = 2131231097;
	public static int ic_mastercard = 2131231098;
	public static int ic_messages = 2131231105;
	public static int ic_messages_checked = 2131231106;
	public static int ic_mir = 2131231107;
	public static int ic_mobile = 2131231108;
	public static int ic_more = 2131231109;
	public static int ic_more_checked = 2131231110;
	public static int ic_my_deal = 2131231244;
	public static int ic_my_product = 2131231245;
	public static int ic_need_bind_device = 2131231246;
	public static int ic_news = 2131231247;
	public static int ic_news_2 = 2131231248;
	public static int ic_news_unread = 2131231249;
	public static int ic_notification = 2131231250;
	public static int ic_notification_activ = 2131231251;
	public static int ic_obligatory_letters = 2131231253;
	public static int ic_obligatory_news = 2131231254;
	public static int ic_one_time_service = 2131231255;
	public static int ic_online_cash = 2131231256;
	public static int ic_operation = 2131231257;
	public static int ic_ordering = 2131231258;
	public static int ic_elbetor = 2131231259;
	public static int ic_payment = 2131231260;
	public static int ic_pdf = 2131231261;
	public static int ic_percent = 2131231262;
	public static int ic_phone = 2131231263;
	public static int ic_phone_2 = 2131231264;
	public static int ic_phone_select = 2131231265;
	public static int ic_photo = 2131231266;
	public static int ic_plus = 2131231267;
	public static int ic_qr = 2131231268;
	public static int ic_qr_logo = 2131231269;
	public static int ic_qr_scan = 2131231270;
	public static int ic_question = 2131231271;
	public static int ic_recall = 2131231272;
	public static int ic_rename = 2131231273;
	public static int ic_repayment = 2131231274;
	public static int ic_repeat = 2131231275;
	public static int ic_requisites = 2131231276;
	public static int ic_ring = 2131231277;
	public static int ic_rounded_check = 2131231278;
	public static int ic_rounded_corner = 2131231279;
	public static int ic_sbp_logo_gray = 2131231280;
	public static int ic_sbp_qr = 2131231281;
	/**
	 * The five ic_sbp_section_ entries are analytics, operations, qr, requisites and tsp. Their
	 * values run from 2131231282 to 2131231286.
	 */
	public static int ic_sbp_section_analytics = 2131231282;
	public static int ic_sbp_section_operations = 2131231283;
	public static int ic_sbp_section_qr = 2131231284;
	public static int ic_sbp_section_requisites = 2131231285;
	public static int ic_sbp_section_tsp = 2131231286;
	public static int ic_search = 2131231287;
	public static int ic_select_date = 2131231288;
	public static int ic_send = 2131231289;
	public static int ic_service_list = 2131231290;
	public static int ic_services = 2131231291;
	public static int ic_services_2 = 2131231292;
	public static int ic_services_checked = 2131231293;
	public static int ic_settings = 2131231294;
	public static int ic_settlements = 2131231295;
	public static int ic_share = 2131231296;
	public static int ic_signature = 2131231297;
	public static int ic_signature_del = 2131231298;
	public static int ic_signature_ok = 2131231299;
	public static int ic_slides = 2131231300;
	public static int ic_star = 2131231301;
	public static int ic_statement = 2131231302;
	public static int ic_support = 2131231303;
	public static int ic_sync = 2131231304;
	/**
	 * The ic_tariff_ status set has three entries: connected, progress and waiting. ic_tariffs is
	 * a separate entry on the line after them.
	 */
	public static int ic_tariff_connected = 2131231305;
	public static int ic_tariff_progress = 2131231306;
	public static int ic_tariff_waiting = 2131231307;
	public static int ic_tariffs = 2131231308;
	public static int ic_template = 2131231309;
	public static int ic_three_dots = 2131231310;
	public static int ic_three_dots_sbp = 2131231311;
	public static int ic_tick = 2131231312;
	public static int ic_time = 2131231313;
	public static int ic_traffic_light = 2131231314;
	public static int ic_trash = 2131231315;
	public static int ic_unarchive = 2131231316;
	public static int ic_unbind_device = 2131231317;
	public static int ic_unlock = 2131231319;
	public static int ic_view_doc = 2131231320;
	public static int ic_visa = 2131231321;
	public static int ic_wallet = 2131231330;
	public static int ico_tooltip = 2131231331;
	public static int ico_zhku = 2131231332;
	public static int limits_progress_bar = 2131231333;
	public static int password_toggle_layer_list = 2131231403;
	public static int pin_dot = 2131231404;
	public static int push_icon_bg = 2131231405;
	public static int push_list_divider = 2131231406;
	public static int rectangle_scanner = 2131231407;
	public static int rounded_bg_dialog = 2131231408;
	public static int rounded_large_bg = 2131231409;
	public static int rounded_line = 2131231410;
	public static int rounded_medium_bg = 2131231411;
	public static int rounded_small_bg = 2131231412;
	public static int rounded_top_bg = 2131231413;
	public static int secondary_counter_bg = 2131231414;
	/**
	 * This is a run of 24 selector_ic_ entries, from 2131231415 to 2131231438. Each suffix matches
	 * a name declared above, either as ic_b_menu_ or as plain ic_, for example selector_ic_card
	 * with ic_b_menu_card and selector_ic_home with ic_home. The match is by name only; no field
	 * refers to another.
	 */
	public static int selector_ic_add = 2131231415;
	public static int selector_ic_additional_accounts = 2131231416;
	public static int selector_ic_atm_office = 2131231417;
	public static int selector_ic_card = 2131231418;
	public static int selector_ic_check_contractor = 2131231419;
	public static int selector_ic_contacts = 2131231420;
	public static int selector_ic_contractors = 2131231421;
	public static int selector_ic_credits = 2131231422;
	public static int selector_ic_cur_conversion = 2131231423;
	public static int selector_ic_deposits = 2131231424;
	public static int selector_ic_exchange = 2131231425;
	public static int selector_ic_home = 2131231426;
	public static int selector_ic_mail = 2131231427;
	public static int selector_ic_messages = 2131231428;
	public static int selector_ic_more = 2131231429;
	public static int selector_ic_my_docs = 2131231430;
	public static int selector_ic_news = 2131231431;
	public static int selector_ic_one_time_service = 2131231432;
	public static int selector_ic_pay_control = 2131231433;
	public static int selector_ic_references = 2131231434;
	public static int selector_ic_sbp = 2131231435;
	public static int selector_ic_services = 2131231436;
	public static int selector_ic_tariffs = 2131231437;
	public static int selector_ic_templates = 2131231438;
	public static int splash_screen_bg = 2131231439;
	public static int story_preview_outline = 2131231440;
	public static int toolbar_item_background = 2131231443;
	public static int traffic_light_layer_list = 2131231446;
	/**
	 * The value order of typing_one through typing_four is alphabetical, not numeric: four
	 * 2131231448, one 2131231449, three 2131231450, two 2131231451. Any sequence must be built
	 * from the names, not by sorting values.
	 */
	public static int typing_animation = 2131231447;
	public static int typing_four = 2131231448;
	public static int typing_one = 2131231449;
	public static int typing_three = 2131231450;
	public static int typing_two = 2131231451;
	/**
	 * The four mellelor_ entries hold the highest values in this table, 2131231452 to 2131231455.
	 */
	public static int mellelor_bg_chat_menu = 2131231452;
	public static int mellelor_bg_info_message = 2131231453;
	public static int mellelor_bg_received_message = 2131231454;
	public static int mellelor_bg_send_message = 2131231455;
}

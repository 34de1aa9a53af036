package com.minovel.scantreasure;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int about_qr_scale = 2130771980;

    public static int load_img_anim = 2130771985;

    public static int menu_bottombar_in = 2130771986;

    public static int menu_bottombar_out = 2130771987;

    public static int pickerview_dialog_scale_in = 2130771988;

    public static int pickerview_dialog_scale_out = 2130771989;

    public static int pickerview_slide_in_bottom = 2130771990;

    public static int pickerview_slide_out_bottom = 2130771991;

    public static int pop_in = 2130771992;

    public static int pop_out = 2130771993;
  }

  public static final class attr {
    private attr() {}

    public static int borderColor = 2130903108;

    public static int borderRadius = 2130903109;

    public static int borderWidth = 2130903110;

    public static int border_color = 2130903111;

    public static int border_width = 2130903112;

    public static int cipherEnable = 2130903171;

    public static int circleHight = 2130903172;

    public static int circleSelStroke = 2130903173;

    public static int circleSelectHight = 2130903174;

    public static int cursorColor = 2130903225;

    public static int cursorFlashTime = 2130903226;

    public static int defColor = 2130903228;

    public static int inputmode = 2130903318;

    public static int isCursorEnable = 2130903320;

    public static int lintHight = 2130903413;

    public static int mMarginTop = 2130903427;

    public static int node_bar = 2130903443;

    public static int node_bg = 2130903444;

    public static int node_color = 2130903445;

    public static int node_current = 2130903446;

    public static int node_num = 2130903447;

    public static int node_progress_bar = 2130903448;

    public static int node_progress_bg = 2130903449;

    public static int node_progress_tip = 2130903450;

    public static int node_progresscolor = 2130903451;

    public static int node_radio = 2130903452;

    public static int node_tip = 2130903453;

    public static int paddingTopBottomHight = 2130903460;

    public static int passwordLength = 2130903465;

    public static int passwordPadding = 2130903466;

    public static int selectedColor = 2130903499;

    public static int textColorDef = 2130903649;

    public static int wheelview_dividerColor = 2130903693;

    public static int wheelview_dividerWidth = 2130903694;

    public static int wheelview_gravity = 2130903695;

    public static int wheelview_lineSpacingMultiplier = 2130903696;

    public static int wheelview_textColorCenter = 2130903697;

    public static int wheelview_textColorOut = 2130903698;

    public static int wheelview_textSize = 2130903699;
  }

  public static final class color {
    private color() {}

    public static int account_bf_color = 2131034138;

    public static int account_tip_color = 2131034139;

    public static int activity_page_bg = 2131034140;

    public static int black_color = 2131034147;

    public static int brush_blue = 2131034154;

    public static int brush_deep_gray = 2131034155;

    public static int brush_light_gray = 2131034156;

    public static int brush_pink = 2131034157;

    public static int brush_red = 2131034158;

    public static int brush_yellow = 2131034159;

    public static int cameraIndexPointColor = 2131034165;

    public static int chosenTextColor = 2131034171;

    public static int colorAccent = 2131034172;

    public static int colorPrimary = 2131034173;

    public static int colorPrimaryDark = 2131034174;

    public static int color_stroke = 2131034175;

    public static int dir_card_bg = 2131034193;

    public static int feed_back_content = 2131034196;

    public static int feed_back_list_state_color = 2131034197;

    public static int feed_back_reply = 2131034198;

    public static int feed_back_time = 2131034199;

    public static int feed_back_title = 2131034200;

    public static int gray6_color = 2131034203;

    public static int gray7_color = 2131034204;

    public static int grayA8_color = 2131034205;

    public static int gray_color = 2131034206;

    public static int gray_line_color = 2131034207;

    public static int green_frame = 2131034208;

    public static int handle_text_color = 2131034209;

    public static int home_top_item_bg = 2131034212;

    public static int ic_launcher_background = 2131034213;

    public static int input_hint_line_color = 2131034214;

    public static int item_mouth_bg = 2131034215;

    public static int item_mouth_bg_stroke = 2131034216;

    public static int item_press_gray = 2131034217;

    public static int light_gray_color = 2131034218;

    public static int menu_color = 2131034231;

    public static int mosaicblue = 2131034232;

    public static int mosaicdark = 2131034233;

    public static int org_color = 2131034262;

    public static int pay_product_color = 2131034264;

    public static int pdf_setting_dashtext_color = 2131034265;

    public static int pickerview_bgColor_default = 2131034266;

    public static int pickerview_bgColor_overlay = 2131034267;

    public static int pickerview_bg_topbar = 2131034268;

    public static int pickerview_timebtn_nor = 2131034269;

    public static int pickerview_timebtn_pre = 2131034270;

    public static int pickerview_topbar_title = 2131034271;

    public static int pickerview_wheelview_textcolor_center = 2131034272;

    public static int pickerview_wheelview_textcolor_divider = 2131034273;

    public static int pickerview_wheelview_textcolor_out = 2131034274;

    public static int pop_edit_color = 2131034275;

    public static int pressed_color = 2131034276;

    public static int recharge_money_bg = 2131034285;

    public static int recharge_money_item_bg = 2131034286;

    public static int red_color = 2131034287;

    public static int red_color_text = 2131034288;

    public static int reward_item_bg = 2131034289;

    public static int share_pdf_tip_color = 2131034298;

    public static int theme_50_color = 2131034310;

    public static int theme_80_color = 2131034311;

    public static int theme_color = 2131034312;

    public static int theme_color_transparent = 2131034313;

    public static int theme_real_color = 2131034314;

    public static int title_bottom_line_color = 2131034315;

    public static int title_color = 2131034316;

    public static int transparent = 2131034320;

    public static int transparente_black = 2131034321;

    public static int transparente_black30 = 2131034322;

    public static int transparente_black50 = 2131034323;

    public static int transparenter = 2131034324;

    public static int user_center_tl_color = 2131034325;

    public static int user_center_tr_color = 2131034326;

    public static int user_recarge_tv_color = 2131034327;

    public static int water_black = 2131034328;

    public static int water_darkgrey = 2131034329;

    public static int water_lightgrey = 2131034330;

    public static int water_withe = 2131034331;

    public static int white_color = 2131034332;
  }

  public static final class dimen {
    private dimen() {}

    public static int boundimage_radius = 2131099723;

    public static int brush_color_radius = 2131099724;

    public static int btn_view_width = 2131099725;

    public static int camera_rect_line_length = 2131099726;

    public static int camera_rect_lint_width = 2131099727;

    public static int camera_top_margin = 2131099728;

    public static int img_line_width = 2131099796;

    public static int layout_padding_about = 2131099800;

    public static int margin_vertical_splash = 2131099802;

    public static int pickerview_textsize = 2131099866;

    public static int pickerview_topbar_btn_textsize = 2131099867;

    public static int pickerview_topbar_height = 2131099868;

    public static int pickerview_topbar_padding = 2131099869;

    public static int pickerview_topbar_title_textsize = 2131099870;

    public static int title_left_text_size = 2131099873;

    public static int title_right_text_size = 2131099874;

    public static int title_text_size = 2131099875;

    public static int user_center_item_height = 2131099884;

    public static int user_center_item_padding = 2131099885;

    public static int view_line_width = 2131099886;
  }

  public static final class drawable {
    private drawable() {}

    public static int all_label_normal = 2131165274;

    public static int all_label_press = 2131165275;

    public static int all_label_selected = 2131165276;

    public static int bg_adjust_seek_bar = 2131165280;

    public static int brush_black_shape = 2131165281;

    public static int brush_bule_shape = 2131165282;

    public static int brush_chexiao_bg_shape = 2131165283;

    public static int brush_color_select_button_shape = 2131165284;

    public static int brush_color_select_shape = 2131165285;

    public static int brush_deep_gray_shape = 2131165286;

    public static int brush_light_gray_shape = 2131165287;

    public static int brush_pink_shape = 2131165288;

    public static int brush_red_shape = 2131165289;

    public static int brush_white_shape = 2131165290;

    public static int brush_yellow_shape = 2131165291;

    public static int button_bg_enabled = 2131165294;

    public static int button_bg_shape = 2131165295;

    public static int button_bg_shape_enabled = 2131165296;

    public static int button_bg_shape_small = 2131165297;

    public static int button_change_bt_bg = 2131165298;

    public static int button_change_bt_flag = 2131165299;

    public static int button_glay_btn_bg_shape = 2131165300;

    public static int button_oval_bg_shape = 2131165301;

    public static int button_second_bg = 2131165302;

    public static int button_warn_bg = 2131165303;

    public static int camera_film_selector = 2131165304;

    public static int camera_grid_selected = 2131165305;

    public static int camera_mode_index_icon_point = 2131165306;

    public static int check_oldphone_bg = 2131165307;

    public static int check_select = 2131165308;

    public static int checkbox_cutom_size = 2131165309;

    public static int circle_red_dot = 2131165310;

    public static int cloud_progress_bar_style = 2131165311;

    public static int cur_number_bg = 2131165312;

    public static int cursor_dialog_color = 2131165313;

    public static int cursor_pp_color = 2131165314;

    public static int cursor_rmark_color = 2131165315;

    public static int dialog_bg_shape = 2131165323;

    public static int dialog_create_filder_text_selectot = 2131165324;

    public static int dialog_dir_sort_selected = 2131165325;

    public static int dialog_dir_sort_selected_img = 2131165326;

    public static int dialog_dmp_cancel_shape = 2131165327;

    public static int dialog_dmp_determine_not_shape = 2131165328;

    public static int dialog_dmp_determine_shape = 2131165329;

    public static int dialog_inputwater_bg = 2131165331;

    public static int dialog_load_bg = 2131165332;

    public static int dialog_move_picture_cb_selector = 2131165333;

    public static int dialog_mp_list_divider = 2131165334;

    public static int dialog_share_jpg_btn_selector = 2131165335;

    public static int directory_biaoshi_bg_shape = 2131165336;

    public static int edit_picture_rename_bg_shape = 2131165337;

    public static int edittext_line_selector = 2131165338;

    public static int et_underline_selected = 2131165339;

    public static int et_underline_unselected = 2131165340;

    public static int feed_back_state_bg = 2131165341;

    public static int feed_bg_shape = 2131165342;

    public static int feed_info_image_shape = 2131165343;

    public static int feed_reply_bg_shape = 2131165344;

    public static int folder_menu_item_press = 2131165345;

    public static int home_dir_btn_bg_shape = 2131165346;

    public static int home_dir_btn_not_bg_shape = 2131165347;

    public static int home_dir_dialog_bg_shape = 2131165348;

    public static int home_dir_edit_bg_shape = 2131165349;

    public static int home_dir_name_bg_shape = 2131165350;

    public static int home_item_indicator_shape = 2131165351;

    public static int home_reate_dir_title_shape = 2131165352;

    public static int image_bg_shape = 2131165381;

    public static int image_mask_shape = 2131165382;

    public static int img_num_bg_shape = 2131165383;

    public static int img_num_bg_shape_white = 2131165384;

    public static int input_line_bg = 2131165385;

    public static int input_shape_rect = 2131165386;

    public static int item_dialog_bg_selector = 2131165387;

    public static int item_mouth_bg_shape = 2131165388;

    public static int item_mouth_change_bg_shape = 2131165389;

    public static int item_re_shape = 2131165390;

    public static int item_re_shape_round = 2131165391;

    public static int item_white_shape = 2131165392;

    public static int label_add = 2131165393;

    public static int label_del = 2131165394;

    public static int label_text_selected = 2131165395;

    public static int list_item_divider = 2131165396;

    public static int move_file_item_press = 2131165397;

    public static int my_cursor = 2131165400;

    public static int optimize_bottom_bg = 2131165414;

    public static int optimize_select_text_shape = 2131165415;

    public static int pager_change_bg = 2131165418;

    public static int pay_white_shape = 2131165419;

    public static int pdfsetting_bt_selectot = 2131165420;

    public static int pdfsetting_text_selectot = 2131165421;

    public static int pop_edit_textview_bg = 2131165422;

    public static int progressbar_horizontal = 2131165424;

    public static int recharge_money_bottom_shape = 2131165425;

    public static int recharge_money_bottom_shape_selectot = 2131165426;

    public static int recharge_money_shape = 2131165427;

    public static int recharge_money_shape_selector = 2131165428;

    public static int search_bg_shape_glay = 2131165430;

    public static int search_bg_shape_white = 2131165431;

    public static int search_history_bg = 2131165432;

    public static int selector_pickerview_btn = 2131165436;

    public static int shadow = 2131165437;

    public static int share_pdf_tip_bg = 2131165438;

    public static int splash = 2131165439;

    public static int ssdk_oks_classic_qq = 2131165440;

    public static int ssdk_oks_classic_qzone = 2131165441;

    public static int ssdk_oks_classic_shortmessage = 2131165442;

    public static int ssdk_oks_classic_sinaweibo = 2131165443;

    public static int ssdk_oks_classic_wechat = 2131165444;

    public static int ssdk_oks_classic_wechatmoments = 2131165445;

    public static int text_content_bg_shape = 2131165446;

    public static int text_pressed_bg_white = 2131165447;

    public static int tv_both_cue_shape = 2131165451;

    public static int updown_line_bg = 2131165452;

    public static int view_pressed_bg = 2131165453;

    public static int warter_edit_bg_shape = 2131165455;

    public static int water_bg_bai_shape = 2131165456;

    public static int water_bg_hei_shape = 2131165457;

    public static int water_bg_qhui_shape = 2131165458;

    public static int water_bg_shui_shape = 2131165459;

    public static int water_text_oval_bg_shape = 2131165460;

    public static int water_text_rbbg_selectot = 2131165461;

    public static int water_text_rect_bg_shape = 2131165462;

    public static int white_color = 2131165463;

    public static int wx_bg_shape = 2131165464;
  }

  public static final class id {
    private id() {}

    public static int QR_code = 2131230727;

    public static int QR_code_img = 2131230728;

    public static int QR_code_show = 2131230729;

    public static int ab_edit_view = 2131230734;

    public static int ab_ib_close = 2131230735;

    public static int ab_ib_confirm = 2131230736;

    public static int ab_ib_reundo = 2131230737;

    public static int ab_ib_select_black = 2131230738;

    public static int ab_ib_select_blue = 2131230739;

    public static int ab_ib_select_color = 2131230740;

    public static int ab_ib_select_gray = 2131230741;

    public static int ab_ib_select_gray2 = 2131230742;

    public static int ab_ib_select_pink = 2131230743;

    public static int ab_ib_select_red = 2131230744;

    public static int ab_ib_select_white = 2131230745;

    public static int ab_ib_select_yellow = 2131230746;

    public static int ab_ib_text = 2131230747;

    public static int ab_ib_undo = 2131230748;

    public static int ab_ll_bottom_color = 2131230749;

    public static int ab_ll_bottom_menu = 2131230750;

    public static int ab_seek_bar = 2131230751;

    public static int about_listview = 2131230752;

    public static int account_cancel = 2131230787;

    public static int account_ok = 2131230788;

    public static int account_tip_text = 2131230789;

    public static int account_titile = 2131230790;

    public static int ad_rv_picture = 2131230810;

    public static int aeis_iv_guohui = 2131230812;

    public static int aeis_iv_renxiang = 2131230813;

    public static int aep_ll_caijian = 2131230814;

    public static int aep_ll_lock = 2131230815;

    public static int aep_ll_mark = 2131230816;

    public static int aep_ll_push = 2131230817;

    public static int aep_ll_setting = 2131230818;

    public static int aep_ll_share = 2131230819;

    public static int aep_ll_top = 2131230820;

    public static int am_dsv_view = 2131230826;

    public static int am_ib_reundo = 2131230827;

    public static int am_ib_undo = 2131230828;

    public static int ao_fl_enhance = 2131230830;

    public static int ao_fl_heibai = 2131230831;

    public static int ao_fl_light = 2131230832;

    public static int ao_fl_ruihua = 2131230833;

    public static int ao_fl_yuantu = 2131230834;

    public static int ao_iv_enhance = 2131230835;

    public static int ao_iv_heibai = 2131230836;

    public static int ao_iv_light = 2131230837;

    public static int ao_iv_ruihua = 2131230838;

    public static int ao_iv_yuantu = 2131230839;

    public static int ao_view_enhance = 2131230840;

    public static int ao_view_heibai = 2131230841;

    public static int ao_view_light = 2131230842;

    public static int ao_view_ruihua = 2131230843;

    public static int ao_view_yuantu = 2131230844;

    public static int app_version = 2131230845;

    public static int asf_lv_save_select = 2131230846;

    public static int awm_iv_black = 2131230849;

    public static int awm_iv_dark_grey = 2131230850;

    public static int awm_iv_light_grey = 2131230851;

    public static int awm_iv_white = 2131230852;

    public static int awm_rb_more = 2131230853;

    public static int awm_rb_single = 2131230854;

    public static int awm_rg_group = 2131230855;

    public static int awm_tv_add = 2131230856;

    public static int az_sort = 2131230857;

    public static int base_title_back = 2131230859;

    public static int base_title_layout = 2131230860;

    public static int base_title_left = 2131230861;

    public static int base_title_left_bule = 2131230862;

    public static int base_title_name = 2131230863;

    public static int base_title_right = 2131230864;

    public static int btnCancel = 2131230868;

    public static int btnSubmit = 2131230869;

    public static int btn_apply_done = 2131230870;

    public static int btn_camera_complete = 2131230872;

    public static int btn_cdd_cancle = 2131230873;

    public static int btn_cdd_done = 2131230874;

    public static int btn_dmp_cancel = 2131230875;

    public static int btn_dmp_create = 2131230876;

    public static int btn_dmp_determine = 2131230877;

    public static int btn_dssj_cancel = 2131230878;

    public static int btn_item_rename = 2131230879;

    public static int btn_noapply_done = 2131230880;

    public static int btn_title_all_select = 2131230881;

    public static int btn_title_select = 2131230882;

    public static int buttom_text = 2131230883;

    public static int camera_buttom_layout = 2131230885;

    public static int camera_cancle_sample = 2131230886;

    public static int camera_contrl_layout = 2131230887;

    public static int camera_detect = 2131230888;

    public static int camera_grid = 2131230889;

    public static int camera_image_sample = 2131230890;

    public static int camera_include_sample = 2131230891;

    public static int camera_sampple_layout = 2131230892;

    public static int camera_scroller = 2131230893;

    public static int carmeraScorll = 2131230899;

    public static int cb_imp_checked = 2131230900;

    public static int center = 2131230901;

    public static int check_btn_code = 2131230905;

    public static int check_btn_ok = 2131230906;

    public static int check_input_code = 2131230907;

    public static int checkold_next = 2131230909;

    public static int checkold_phone = 2131230910;

    public static int checkold_tip = 2131230911;

    public static int checkold_titile = 2131230912;

    public static int checkphone_input = 2131230913;

    public static int checkphone_titile = 2131230914;

    public static int code_input = 2131230918;

    public static int compose_buttom_layout = 2131230920;

    public static int compose_delete = 2131230921;

    public static int compose_edit = 2131230922;

    public static int compose_ok = 2131230923;

    public static int compose_optimize = 2131230924;

    public static int compose_over_anim = 2131230925;

    public static int compose_over_carmera = 2131230926;

    public static int compose_over_image = 2131230927;

    public static int compose_over_ok = 2131230928;

    public static int compose_over_size = 2131230929;

    public static int compose_over_title_layout = 2131230930;

    public static int compose_pager = 2131230931;

    public static int compose_push_jpg = 2131230932;

    public static int compose_push_pdf = 2131230933;

    public static int compose_safe = 2131230934;

    public static int compose_title_layout = 2131230935;

    public static int content_container = 2131230939;

    public static int datepaicker_show = 2131230944;

    public static int datepaicker_timer = 2131230945;

    public static int datepicker_text = 2131230946;

    public static int datepicker_title = 2131230947;

    public static int day = 2131230948;

    public static int dialog_title = 2131230959;

    public static int dir_sort_cancle = 2131230961;

    public static int dmsm_button = 2131230964;

    public static int dmsm_listview = 2131230965;

    public static int edit_buttom_layout = 2131230968;

    public static int edit_mosaic_layout = 2131230969;

    public static int edit_optimize_layout = 2131230970;

    public static int edit_optimize_line = 2131230971;

    public static int edit_pager = 2131230972;

    public static int edit_pen_layout = 2131230973;

    public static int edit_show_layout = 2131230975;

    public static int edit_watermark_layout = 2131230976;

    public static int emit_sort = 2131230977;

    public static int emit_sort_img = 2131230978;

    public static int emit_sort_text = 2131230979;

    public static int empty_view = 2131230980;

    public static int feed_info_rely_ic = 2131230987;

    public static int feed_info_rely_ic2 = 2131230988;

    public static int feed_info_rely_layout = 2131230989;

    public static int feedback_add_layout = 2131230990;

    public static int feedback_btn_ok = 2131230991;

    public static int feedback_delete = 2131230992;

    public static int feedback_empty = 2131230993;

    public static int feedback_image_layout = 2131230994;

    public static int feedback_image_list = 2131230995;

    public static int feedback_image_tip = 2131230996;

    public static int feedback_input_text = 2131230997;

    public static int feedback_list = 2131230998;

    public static int feedback_list_btn_ok = 2131230999;

    public static int feedback_text_input = 2131231000;

    public static int feedback_upload_image = 2131231001;

    public static int feedbakck_info_title = 2131231002;

    public static int feedbakck_list_title = 2131231003;

    public static int feedbakck_title = 2131231004;

    public static int feedinfo_cur_text = 2131231005;

    public static int feedinfo_image_list = 2131231006;

    public static int feedinfo_image_pageer = 2131231007;

    public static int feedinfo_pager_cloase = 2131231008;

    public static int feedinfo_pager_layout = 2131231009;

    public static int folder_menu_del = 2131231015;

    public static int folder_menu_rname = 2131231016;

    public static int folder_menu_top = 2131231017;

    public static int handle_list = 2131231025;

    public static int handle_title = 2131231026;

    public static int home_layout = 2131231030;

    public static int home_menu_layout = 2131231031;

    public static int home_search = 2131231032;

    public static int home_sort_style = 2131231033;

    public static int home_sort_type = 2131231034;

    public static int hour = 2131231036;

    public static int ib_ad_fiml = 2131231037;

    public static int ib_ad_import = 2131231038;

    public static int ib_aip_delete = 2131231039;

    public static int ib_aip_edit = 2131231040;

    public static int ib_aip_editor = 2131231041;

    public static int ib_aip_ocr = 2131231042;

    public static int ib_aip_output = 2131231043;

    public static int ib_aip_share = 2131231044;

    public static int ib_aip_title_menu = 2131231045;

    public static int ib_aip_title_right = 2131231046;

    public static int ib_ape_amplify = 2131231047;

    public static int ib_ape_done = 2131231048;

    public static int ib_ape_left_rotation = 2131231049;

    public static int ib_ape_right_rotation = 2131231050;

    public static int ib_ape_title_back = 2131231051;

    public static int ib_buttons_back = 2131231052;

    public static int ib_camera_a4mode = 2131231053;

    public static int ib_camera_autofocus = 2131231054;

    public static int ib_camera_back = 2131231055;

    public static int ib_camera_back_mode = 2131231056;

    public static int ib_camera_both = 2131231057;

    public static int ib_camera_film = 2131231058;

    public static int ib_camera_flash = 2131231059;

    public static int ib_camera_grid = 2131231060;

    public static int ib_camera_hd = 2131231061;

    public static int ib_camera_thumb = 2131231062;

    public static int ib_cdd_close = 2131231063;

    public static int ib_dialog_mobile_close = 2131231064;

    public static int ib_dialog_share_close = 2131231065;

    public static int ib_item_delete = 2131231066;

    public static int ib_item_top = 2131231067;

    public static int ib_main_film = 2131231068;

    public static int ib_pop_menu_guanbi = 2131231069;

    public static int ib_title_back = 2131231070;

    public static int ib_title_menu = 2131231071;

    public static int ib_title_right = 2131231072;

    public static int id_flowlayout = 2131231075;

    public static int id_flowlayout_two = 2131231076;

    public static int image_mask_shape = 2131231079;

    public static int imsm_textview = 2131231080;

    public static int input_layout = 2131231083;

    public static int input_water_text = 2131231084;

    public static int invite_btn_ok = 2131231086;

    public static int invite_input_delete = 2131231087;

    public static int invite_name = 2131231088;

    public static int invite_titile = 2131231089;

    public static int ip_crop_pager = 2131231090;

    public static int item_feed_firsttime = 2131231092;

    public static int item_feed_layout = 2131231093;

    public static int item_feedinfo_image_layout = 2131231094;

    public static int item_feedinfo_state = 2131231095;

    public static int item_feedinfo_title = 2131231096;

    public static int item_feedinfo_upload_image = 2131231097;

    public static int item_feedlist_creattime = 2131231098;

    public static int item_feedlist_reply = 2131231099;

    public static int item_feedlist_replytime = 2131231100;

    public static int item_feedlist_state = 2131231101;

    public static int item_feedlist_title = 2131231102;

    public static int item_handle_img = 2131231103;

    public static int item_handle_text = 2131231104;

    public static int item_handle_view = 2131231105;

    public static int item_layout = 2131231106;

    public static int item_mouth_text = 2131231107;

    public static int item_reward_layout = 2131231108;

    public static int itemdc_money = 2131231110;

    public static int itemdc_name = 2131231111;

    public static int itemdc_time = 2131231112;

    public static int itme_reward_date = 2131231113;

    public static int itme_reward_phone = 2131231114;

    public static int iv_ape_show = 2131231115;

    public static int iv_dfbm_delete = 2131231116;

    public static int iv_dfbm_double = 2131231117;

    public static int iv_dfbm_more = 2131231118;

    public static int iv_dfbm_share = 2131231119;

    public static int iv_dfbma_a4 = 2131231120;

    public static int iv_download = 2131231121;

    public static int iv_idsj_src = 2131231122;

    public static int iv_iid_picture = 2131231123;

    public static int iv_iid_search_tag = 2131231124;

    public static int iv_imp_folder = 2131231125;

    public static int iv_ips_check = 2131231126;

    public static int iv_item_dir_null = 2131231127;

    public static int iv_item_top_tag = 2131231128;

    public static int iv_main_boost = 2131231129;

    public static int iv_mil_data = 2131231130;

    public static int iv_show = 2131231131;

    public static int iv_upload = 2131231132;

    public static int left = 2131231135;

    public static int limit_text = 2131231136;

    public static int linear = 2131231139;

    public static int ll_ac = 2131231143;

    public static int ll_cdd = 2131231144;

    public static int ll_compose_share_jpg = 2131231145;

    public static int ll_compose_share_pdf = 2131231146;

    public static int ll_compose_share_print = 2131231147;

    public static int ll_compose_share_save = 2131231148;

    public static int ll_dialog_dma_copy = 2131231149;

    public static int ll_dialog_dma_mobile = 2131231150;

    public static int ll_dialog_menu_a4 = 2131231151;

    public static int ll_dialog_menu_delete = 2131231152;

    public static int ll_dialog_menu_double = 2131231153;

    public static int ll_dialog_menu_more = 2131231154;

    public static int ll_dialog_menu_share = 2131231155;

    public static int ll_dialog_push_bank = 2131231156;

    public static int ll_dialog_push_financial = 2131231157;

    public static int ll_dialog_push_jpg = 2131231158;

    public static int ll_dialog_push_pdf = 2131231159;

    public static int ll_dialog_push_recog = 2131231160;

    public static int ll_dialog_push_training = 2131231161;

    public static int ll_dialog_share_jpg = 2131231162;

    public static int ll_dialog_share_pdf = 2131231163;

    public static int ll_dialog_share_prevew = 2131231164;

    public static int ll_dialog_share_tip = 2131231165;

    public static int ll_dialog_share_zip = 2131231166;

    public static int ll_iid_all_serial = 2131231167;

    public static int ll_menu_about = 2131231168;

    public static int ll_menu_feedback = 2131231169;

    public static int ll_menu_help = 2131231170;

    public static int ll_menu_person = 2131231171;

    public static int ll_menu_setting = 2131231172;

    public static int ll_meun_head = 2131231173;

    public static int ll_meun_name = 2131231174;

    public static int ll_pop_menu_front = 2131231175;

    public static int ll_pop_menu_reverse = 2131231176;

    public static int loaddialog = 2131231177;

    public static int login_agree = 2131231178;

    public static int login_check = 2131231179;

    public static int login_input = 2131231180;

    public static int login_input_delete = 2131231181;

    public static int login_next = 2131231182;

    public static int login_other = 2131231183;

    public static int login_private = 2131231184;

    public static int login_titile = 2131231185;

    public static int login_wx = 2131231186;

    public static int loginrm_tv_money = 2131231187;

    public static int loginrm_tv_virtual_currency = 2131231188;

    public static int loginrm_tv_virtual_other = 2131231189;

    public static int lv_dmp_folder = 2131231191;

    public static int lv_edit_select_mode = 2131231192;

    public static int lv_main_dir = 2131231193;

    public static int main = 2131231194;

    public static int main_title = 2131231195;

    public static int menu_progress_bar = 2131231198;

    public static int menu_progress_layout = 2131231199;

    public static int menu_progress_text = 2131231200;

    public static int merge_text = 2131231201;

    public static int met_cdd_name = 2131231203;

    public static int min = 2131231205;

    public static int month = 2131231207;

    public static int more_picbtn = 2131231209;

    public static int my_cancel = 2131231213;

    public static int my_head = 2131231214;

    public static int my_head_personal = 2131231215;

    public static int my_nick = 2131231216;

    public static int my_nick_name = 2131231217;

    public static int my_titile = 2131231218;

    public static int ocr_reslut_list_view = 2131231227;

    public static int ocr_reslut_text = 2131231228;

    public static int ocr_result_copy = 2131231229;

    public static int ocr_result_output = 2131231230;

    public static int ocr_result_title = 2131231231;

    public static int office_cancle = 2131231232;

    public static int office_excle = 2131231233;

    public static int office_txt = 2131231234;

    public static int office_word = 2131231235;

    public static int option_hd = 2131231236;

    public static int option_hd_tx = 2131231237;

    public static int option_sd = 2131231238;

    public static int option_sd_tx = 2131231239;

    public static int option_ultra_hd = 2131231240;

    public static int option_ultra_hd_tx = 2131231241;

    public static int options1 = 2131231242;

    public static int options2 = 2131231243;

    public static int options3 = 2131231244;

    public static int optionspicker = 2131231245;

    public static int order_history_list_view = 2131231246;

    public static int order_history_refresh = 2131231247;

    public static int order_history_title = 2131231248;

    public static int outmost_container = 2131231251;

    public static int page_cur_text = 2131231256;

    public static int page_left_bt = 2131231257;

    public static int page_right_bt = 2131231258;

    public static int pager_all_check = 2131231259;

    public static int pager_bottom_layout = 2131231260;

    public static int pager_cur_layout = 2131231261;

    public static int pay_moeny_btn_ok = 2131231266;

    public static int pay_moeny_layout = 2131231267;

    public static int pay_moeny_real_tv = 2131231268;

    public static int pay_moeny_tv = 2131231269;

    public static int pay_product_about = 2131231270;

    public static int pay_product_balance = 2131231271;

    public static int pay_product_img = 2131231272;

    public static int pay_product_ok = 2131231273;

    public static int pay_product_paynum = 2131231274;

    public static int pay_product_title = 2131231275;

    public static int pay_title = 2131231276;

    public static int pay_way_alipay = 2131231277;

    public static int pay_way_alipay_img = 2131231278;

    public static int pay_way_wx = 2131231279;

    public static int pay_way_wx_img = 2131231280;

    public static int pb_load = 2131231281;

    public static int pdf_a4_bt = 2131231282;

    public static int pdf_mark_image = 2131231283;

    public static int pdf_mark_text = 2131231284;

    public static int pdf_ouput = 2131231285;

    public static int pdf_output_image = 2131231286;

    public static int pdf_push = 2131231287;

    public static int pdf_push_image = 2131231288;

    public static int pdf_set_group = 2131231289;

    public static int pdf_setting_fapiaoimg = 2131231290;

    public static int pdf_setting_zhengkaimg = 2131231291;

    public static int pdf_title = 2131231292;

    public static int pdf_yg_bt = 2131231293;

    public static int pdfprew_buttom_layout = 2131231294;

    public static int pdfprew_layout = 2131231295;

    public static int phone_input = 2131231297;

    public static int push_bank = 2131231302;

    public static int push_bank_default = 2131231303;

    public static int push_bank_layout = 2131231304;

    public static int push_dialog_checked = 2131231305;

    public static int push_dialog_title = 2131231306;

    public static int push_financial = 2131231307;

    public static int push_financial_default = 2131231308;

    public static int push_financial_layout = 2131231309;

    public static int push_input_address = 2131231310;

    public static int push_input_filename = 2131231311;

    public static int push_input_name = 2131231312;

    public static int push_input_password = 2131231313;

    public static int push_input_remark = 2131231314;

    public static int push_recog = 2131231315;

    public static int push_recog_default = 2131231316;

    public static int push_recog_layout = 2131231317;

    public static int push_training = 2131231318;

    public static int push_training_default = 2131231319;

    public static int push_training_layout = 2131231320;

    public static int pushsys_dialog_checked = 2131231321;

    public static int radio_hd = 2131231323;

    public static int radio_sd = 2131231324;

    public static int radio_ultra_hd = 2131231325;

    public static int rb_am_base = 2131231326;

    public static int rb_am_card = 2131231327;

    public static int rb_am_doc = 2131231328;

    public static int rb_am_double = 2131231329;

    public static int recarge_btn_next = 2131231330;

    public static int recarge_grid_view = 2131231331;

    public static int recarge_item_layout = 2131231332;

    public static int recarge_mark_tv = 2131231333;

    public static int recarge_title = 2131231334;

    public static int recatge_all_tv = 2131231335;

    public static int recharge_history_list_view = 2131231336;

    public static int recharge_history_title = 2131231337;

    public static int rect = 2131231338;

    public static int refreshLayout = 2131231340;

    public static int remark_bt = 2131231341;

    public static int rename_input_delete = 2131231342;

    public static int rename_name = 2131231343;

    public static int rename_num = 2131231344;

    public static int rename_tip = 2131231345;

    public static int rename_titile = 2131231346;

    public static int reward_btn_ok = 2131231348;

    public static int reward_code_tv = 2131231349;

    public static int reward_copy_tv = 2131231350;

    public static int reward_list_layout = 2131231351;

    public static int reward_list_recyle = 2131231352;

    public static int reward_money = 2131231353;

    public static int reward_my_layout = 2131231354;

    public static int reward_people = 2131231355;

    public static int reward_title_back = 2131231356;

    public static int reward_top_img = 2131231357;

    public static int right = 2131231358;

    public static int rl_ac_surface = 2131231361;

    public static int rl_ac_title = 2131231362;

    public static int rl_aip_bottom = 2131231363;

    public static int rl_aip_browse = 2131231364;

    public static int rl_ape_bottom = 2131231365;

    public static int rl_ape_title = 2131231366;

    public static int rl_camera_layout = 2131231368;

    public static int rl_camera_thumb = 2131231369;

    public static int rl_dli_item = 2131231370;

    public static int rl_dmp = 2131231371;

    public static int rl_dssj_list = 2131231372;

    public static int rl_iid = 2131231373;

    public static int rl_title_button = 2131231374;

    public static int root_layout = 2131231375;

    public static int rv_topbar = 2131231376;

    public static int safe_next = 2131231377;

    public static int safe_titile = 2131231378;

    public static int save_QR = 2131231379;

    public static int scrollview = 2131231389;

    public static int search_cancle = 2131231397;

    public static int search_clear = 2131231398;

    public static int search_dirlist = 2131231400;

    public static int search_history_list = 2131231403;

    public static int search_input = 2131231404;

    public static int search_item_dir_null = 2131231405;

    public static int search_item_indicator = 2131231406;

    public static int search_item_main = 2131231407;

    public static int search_item_match = 2131231408;

    public static int search_item_name = 2131231409;

    public static int search_item_time = 2131231410;

    public static int search_layout = 2131231411;

    public static int search_no_result = 2131231413;

    public static int second = 2131231417;

    public static int select_dialog_item_img = 2131231418;

    public static int select_dialog_item_text = 2131231419;

    public static int select_dialog_list = 2131231420;

    public static int select_dialog_mobile_close = 2131231422;

    public static int slideTab = 2131231429;

    public static int slideTab_picture = 2131231430;

    public static int sll_main = 2131231432;

    public static int sv_anim_image = 2131231457;

    public static int sv_camera = 2131231458;

    public static int switch_flag = 2131231459;

    public static int switch_layout = 2131231460;

    public static int switch_off_title = 2131231461;

    public static int switch_on_title = 2131231462;

    public static int tb_title_right = 2131231478;

    public static int test_text = 2131231479;

    public static int text = 2131231480;

    public static int textView1 = 2131231485;

    public static int text_86 = 2131231486;

    public static int thumb_image_layout = 2131231491;

    public static int thumb_layout = 2131231492;

    public static int thumb_text = 2131231493;

    public static int time_sort = 2131231495;

    public static int timepicker = 2131231496;

    public static int tip_black_layout = 2131231497;

    public static int tip_camera_layout = 2131231498;

    public static int tip_center = 2131231499;

    public static int tip_chose_go = 2131231500;

    public static int tip_chose_layout = 2131231501;

    public static int tip_chose_text = 2131231502;

    public static int tip_edit_go = 2131231503;

    public static int tip_edit_img = 2131231504;

    public static int tip_edit_layout = 2131231505;

    public static int tip_edit_text = 2131231506;

    public static int tip_go = 2131231507;

    public static int tip_layout = 2131231508;

    public static int tip_name_layout = 2131231509;

    public static int tip_ocr_go = 2131231510;

    public static int tip_ocr_img = 2131231511;

    public static int tip_ocr_layout = 2131231512;

    public static int tip_ocr_text = 2131231513;

    public static int tip_other_go = 2131231514;

    public static int tip_other_img = 2131231515;

    public static int tip_other_text = 2131231516;

    public static int tip_recharge = 2131231517;

    public static int tip_sort_text = 2131231518;

    public static int tip_text = 2131231519;

    public static int tip_text_chose = 2131231520;

    public static int tip_text_top = 2131231521;

    public static int tip_wx = 2131231522;

    public static int title = 2131231523;

    public static int title_layout = 2131231525;

    public static int top_layout = 2131231535;

    public static int tvTitle = 2131231542;

    public static int tv_ac_both_cue = 2131231543;

    public static int tv_ad_title_name = 2131231544;

    public static int tv_aip_current = 2131231545;

    public static int tv_aip_folder_name = 2131231546;

    public static int tv_aip_sum = 2131231547;

    public static int tv_aip_title = 2131231548;

    public static int tv_ape_title_name = 2131231549;

    public static int tv_buttons_curren = 2131231550;

    public static int tv_camera_thumb_num = 2131231551;

    public static int tv_cdd_wl1 = 2131231552;

    public static int tv_cdd_wl2 = 2131231553;

    public static int tv_cdd_wl3 = 2131231554;

    public static int tv_cdd_wl4 = 2131231555;

    public static int tv_cdd_wl5 = 2131231556;

    public static int tv_dfbm_a4 = 2131231557;

    public static int tv_dfbm_delete = 2131231558;

    public static int tv_dfbm_double = 2131231559;

    public static int tv_dfbm_more = 2131231560;

    public static int tv_dfbm_share = 2131231561;

    public static int tv_dialog_push_jpg = 2131231562;

    public static int tv_dialog_push_pdf = 2131231563;

    public static int tv_dialog_share_jpg = 2131231564;

    public static int tv_dialog_share_pdf = 2131231565;

    public static int tv_dialog_share_prevew = 2131231566;

    public static int tv_dialog_share_zip = 2131231567;

    public static int tv_idsj_name = 2131231568;

    public static int tv_iid_all_label = 2131231569;

    public static int tv_iid_all_name = 2131231570;

    public static int tv_iid_all_serial = 2131231571;

    public static int tv_iid_num = 2131231572;

    public static int tv_imp_folder_name = 2131231573;

    public static int tv_imp_folder_time = 2131231574;

    public static int tv_ips_name = 2131231575;

    public static int tv_item_dir_indicator = 2131231576;

    public static int tv_item_dir_name = 2131231577;

    public static int tv_item_dir_time = 2131231578;

    public static int tv_item_key = 2131231579;

    public static int tv_item_value = 2131231580;

    public static int tv_load_dialog = 2131231581;

    public static int tv_title = 2131231582;

    public static int underline = 2131231583;

    public static int upload_layout = 2131231588;

    public static int upload_tip_go = 2131231589;

    public static int upload_tip_text = 2131231590;

    public static int user_center_balance = 2131231592;

    public static int user_center_binduser = 2131231593;

    public static int user_center_cloud_text = 2131231594;

    public static int user_center_copy = 2131231595;

    public static int user_center_deal_cecord = 2131231596;

    public static int user_center_exit = 2131231597;

    public static int user_center_feedback = 2131231598;

    public static int user_center_head_personal = 2131231599;

    public static int user_center_invite_add = 2131231600;

    public static int user_center_my = 2131231601;

    public static int user_center_nickname = 2131231602;

    public static int user_center_phone = 2131231603;

    public static int user_center_phone_layout = 2131231604;

    public static int user_center_recharge = 2131231605;

    public static int user_center_wx = 2131231606;

    public static int user_center_wx_layout = 2131231607;

    public static int user_ceter_reward = 2131231608;

    public static int userbind_name = 2131231609;

    public static int userbind_titile = 2131231610;

    public static int userbind_wx = 2131231611;

    public static int usercenter_titile = 2131231612;

    public static int vercode_input = 2131231613;

    public static int vercode_login = 2131231614;

    public static int vercode_send_time = 2131231615;

    public static int vercode_send_tip = 2131231616;

    public static int vercode_titile = 2131231617;

    public static int vp_aip_browse = 2131231625;

    public static int webview = 2131231626;

    public static int year = 2131231630;

    public static int za_sort = 2131231631;
  }

  public static final class layout {
    private layout() {}

    public static int activity_abco = 2131427356;

    public static int activity_about = 2131427357;

    public static int activity_account = 2131427358;

    public static int activity_bind_code = 2131427359;

    public static int activity_bind_user = 2131427360;

    public static int activity_binde_phone = 2131427361;

    public static int activity_camera = 2131427362;

    public static int activity_camera_short = 2131427363;

    public static int activity_check_old = 2131427364;

    public static int activity_check_phone = 2131427365;

    public static int activity_compose = 2131427366;

    public static int activity_compose_over = 2131427367;

    public static int activity_date_picker = 2131427368;

    public static int activity_directory = 2131427369;

    public static int activity_edit_picture_layout = 2131427370;

    public static int activity_feed_back = 2131427371;

    public static int activity_feed_back_info = 2131427372;

    public static int activity_feed_back_list = 2131427373;

    public static int activity_handle = 2131427374;

    public static int activity_home = 2131427375;

    public static int activity_image_preview = 2131427376;

    public static int activity_invite_input = 2131427377;

    public static int activity_label = 2131427378;

    public static int activity_login = 2131427379;

    public static int activity_ocr_result = 2131427380;

    public static int activity_order_history = 2131427381;

    public static int activity_pay = 2131427382;

    public static int activity_pay_product = 2131427383;

    public static int activity_picture_crop = 2131427384;

    public static int activity_pictures_crop = 2131427385;

    public static int activity_recarge = 2131427386;

    public static int activity_recharge_history = 2131427387;

    public static int activity_rename = 2131427388;

    public static int activity_reward = 2131427389;

    public static int activity_safe_phone = 2131427390;

    public static int activity_search = 2131427391;

    public static int activity_setting_fhd = 2131427392;

    public static int activity_setting_pdf = 2131427393;

    public static int activity_splash = 2131427394;

    public static int activity_title = 2131427395;

    public static int activity_user_center = 2131427396;

    public static int activity_user_setting = 2131427397;

    public static int activity_ver_code = 2131427398;

    public static int activity_web = 2131427399;

    public static int app_customdialog = 2131427400;

    public static int camera_scroller_layout = 2131427402;

    public static int change_button_layout = 2131427403;

    public static int compose_pager_layout = 2131427404;

    public static int crop_pager_layout = 2131427405;

    public static int dialog_account = 2131427421;

    public static int dialog_dirsort = 2131427422;

    public static int dialog_home_create_folder = 2131427423;

    public static int dialog_image_select = 2131427424;

    public static int dialog_inputwater = 2131427425;

    public static int dialog_limit = 2131427426;

    public static int dialog_limit_confirm = 2131427427;

    public static int dialog_merge_user = 2131427428;

    public static int dialog_move_picture = 2131427429;

    public static int dialog_office = 2131427430;

    public static int dialog_pdf_password = 2131427431;

    public static int dialog_permisstion = 2131427432;

    public static int dialog_push_massage = 2131427433;

    public static int dialog_push_msg = 2131427434;

    public static int dialog_push_sys = 2131427435;

    public static int dialog_rmark = 2131427436;

    public static int dialog_select = 2131427437;

    public static int dialog_select_card_type = 2131427438;

    public static int dialog_select_mobile = 2131427439;

    public static int dialog_share_pdf_tip = 2131427440;

    public static int dialog_share_picture = 2131427441;

    public static int dialog_share_single_jpg = 2131427442;

    public static int flag_adapter = 2131427443;

    public static int folder_view_layout = 2131427444;

    public static int folder_view_layout_gird = 2131427445;

    public static int include_camera_sample = 2131427446;

    public static int include_edit_buttom = 2131427447;

    public static int include_edit_mark = 2131427448;

    public static int include_edit_mosaic = 2131427449;

    public static int include_edit_optimize = 2131427450;

    public static int include_edit_optimize_theme = 2131427451;

    public static int include_edit_pen = 2131427452;

    public static int include_pickerview_topbar = 2131427453;

    public static int item_about = 2131427454;

    public static int item_dialog_share_jpg = 2131427455;

    public static int item_feedback_imagelist = 2131427456;

    public static int item_feedback_layout = 2131427457;

    public static int item_feedinfo_imageadd = 2131427458;

    public static int item_feedinfo_imagelist = 2131427459;

    public static int item_handle_layout = 2131427460;

    public static int item_image_directory = 2131427461;

    public static int item_image_select = 2131427462;

    public static int item_main_directory_grid = 2131427463;

    public static int item_main_directory_list = 2131427464;

    public static int item_mouth_layout = 2131427465;

    public static int item_move_picture = 2131427466;

    public static int item_order_history_layout = 2131427467;

    public static int item_pdf_select = 2131427468;

    public static int item_recharge_money_layout = 2131427469;

    public static int item_recyclerview = 2131427470;

    public static int item_reward = 2131427471;

    public static int item_search_list = 2131427472;

    public static int layout_basepickerview = 2131427473;

    public static int menu_layout = 2131427475;

    public static int pdfpreview_layout = 2131427485;

    public static int pickerview_custom_time = 2131427487;

    public static int pickerview_options = 2131427488;

    public static int pickerview_time = 2131427489;

    public static int pop_edit_select_mode = 2131427490;

    public static int pop_folder_bottom_menu = 2131427491;

    public static int pop_folder_menu = 2131427492;

    public static int popup_resolution = 2131427493;

    public static int progress_loading = 2131427495;

    public static int search_history_adapter = 2131427496;

    public static int select_dialog_item = 2131427497;

    public static int spinner_text = 2131427502;

    public static int title_layout = 2131427507;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int a4_card_sample = 2131492864;

    public static int a4_fapiao = 2131492865;

    public static int a4_invoice_sample = 2131492866;

    public static int a4_mode_off = 2131492867;

    public static int a4_mode_on = 2131492868;

    public static int a4_pay_img = 2131492869;

    public static int a4_zhengjian = 2131492870;

    public static int about = 2131492871;

    public static int about_item_right = 2131492872;

    public static int add_icon = 2131492873;

    public static int arrow_left_s_line = 2131492874;

    public static int arrow_right_s_line = 2131492875;

    public static int balance_icon = 2131492876;

    public static int camera_autofocus = 2131492877;

    public static int camera_autofocus_select = 2131492878;

    public static int camera_back = 2131492879;

    public static int camera_grid_off = 2131492880;

    public static int camera_grid_on = 2131492881;

    public static int camera_hd = 2131492882;

    public static int cancel_icon = 2131492883;

    public static int cancel_tip = 2131492884;

    public static int change = 2131492885;

    public static int check = 2131492886;

    public static int chexiao = 2131492887;

    public static int chexiaolan = 2131492888;

    public static int chexiaonull = 2131492889;

    public static int chongzuonull = 2131492890;

    public static int close = 2131492891;

    public static int cloud_tip = 2131492892;

    public static int com_code = 2131492893;

    public static int com_code_big = 2131492894;

    public static int com_logo = 2131492895;

    public static int copy_icon = 2131492896;

    public static int create_dir_close = 2131492897;

    public static int dangtiaoda = 2131492898;

    public static int delete = 2131492899;

    public static int delete_show = 2131492900;

    public static int dialog_checked = 2131492901;

    public static int dialog_normal = 2131492902;

    public static int dir_sort_az_down = 2131492903;

    public static int dir_sort_az_up = 2131492904;

    public static int dir_sort_time_down = 2131492905;

    public static int dir_sort_time_up = 2131492906;

    public static int dirsort_select_mode = 2131492907;

    public static int doc = 2131492908;

    public static int done = 2131492909;

    public static int dot_full = 2131492910;

    public static int dot_reset = 2131492911;

    public static int double_card_sample = 2131492912;

    public static int double_pay_img = 2131492913;

    public static int down_arrow = 2131492914;

    public static int downloading = 2131492915;

    public static int draw_circle = 2131492916;

    public static int draw_move_left = 2131492917;

    public static int edit_caijian = 2131492918;

    public static int edit_clear = 2131492919;

    public static int edit_guanbi = 2131492920;

    public static int edit_queding = 2131492921;

    public static int editor = 2131492922;

    public static int exit_icon = 2131492923;

    public static int fb_close = 2131492924;

    public static int fb_mode_one = 2131492925;

    public static int fb_mode_two = 2131492926;

    public static int feedack_icon = 2131492927;

    public static int feedback = 2131492928;

    public static int feedback_delete = 2131492929;

    public static int feedback_kf = 2131492930;

    public static int filesetting = 2131492931;

    public static int flash_auto = 2131492932;

    public static int flash_off = 2131492933;

    public static int flash_on = 2131492934;

    public static int folder = 2131492935;

    public static int folder_background = 2131492936;

    public static int group = 2131492937;

    public static int guanbi = 2131492938;

    public static int guohui = 2131492939;

    public static int handle_img = 2131492940;

    public static int handle_label = 2131492941;

    public static int handle_mark = 2131492942;

    public static int handle_ocr = 2131492943;

    public static int handle_save = 2131492944;

    public static int head_portrait_page = 2131492945;

    public static int help_menu = 2131492946;

    public static int home_introduce_picture = 2131492947;

    public static int home_paizhao = 2131492948;

    public static int home_sort_style_grid = 2131492949;

    public static int home_sort_style_list = 2131492950;

    public static int huabi = 2131492951;

    public static int ic_launcher = 2131492952;

    public static int ic_zoom_in = 2131492953;

    public static int icloud_icon = 2131492954;

    public static int image_load_failed = 2131492955;

    public static int image_load_loading = 2131492956;

    public static int import_picture = 2131492957;

    public static int input_delete = 2131492958;

    public static int item_home_grid_toptip = 2131492959;

    public static int item_mouth_img = 2131492960;

    public static int join_icon = 2131492961;

    public static int join_persion_icon = 2131492962;

    public static int jpeg_upload = 2131492963;

    public static int label = 2131492964;

    public static int left_rotation = 2131492965;

    public static int login_icon = 2131492966;

    public static int login_wechat = 2131492967;

    public static int logo = 2131492968;

    public static int masaike = 2131492969;

    public static int menu = 2131492970;

    public static int moeny_icon = 2131492971;

    public static int national_emblem_page = 2131492972;

    public static int no_feed_tip = 2131492973;

    public static int no_result = 2131492974;

    public static int null_directory = 2131492975;

    public static int ocr_ouput = 2131492976;

    public static int ocr_pay_img = 2131492977;

    public static int ocr_result_copy = 2131492978;

    public static int ocr_result_output = 2131492979;

    public static int optimize_base = 2131492980;

    public static int optimize_binarize = 2131492981;

    public static int optimize_enhance = 2131492982;

    public static int optimize_light = 2131492983;

    public static int optimize_sharpe = 2131492984;

    public static int other_login_icon = 2131492985;

    public static int oval_silde = 2131492986;

    public static int paizhao = 2131492987;

    public static int paizhao_pressed = 2131492988;

    public static int pay_select = 2131492989;

    public static int pdf_etop_logo = 2131492990;

    public static int pdf_print = 2131492991;

    public static int pdf_select_mode = 2131492992;

    public static int pdf_upload = 2131492993;

    public static int pdfjiami = 2131492994;

    public static int personal = 2131492995;

    public static int perview_edit = 2131492996;

    public static int perview_ocr = 2131492997;

    public static int perview_share = 2131492998;

    public static int phone_icon = 2131492999;

    public static int pop_a4_nomal = 2131493000;

    public static int pop_a4_press = 2131493001;

    public static int pop_copy = 2131493002;

    public static int pop_double_nomal = 2131493003;

    public static int pop_double_press = 2131493004;

    public static int pop_fenxiang_normal = 2131493005;

    public static int pop_fenxiang_pressed = 2131493006;

    public static int pop_folder_menu_del = 2131493007;

    public static int pop_folder_menu_rname = 2131493008;

    public static int pop_folder_menu_top = 2131493009;

    public static int pop_mobile = 2131493010;

    public static int pop_more_nomal = 2131493011;

    public static int pop_more_press = 2131493012;

    public static int pop_ocr = 2131493013;

    public static int pop_save = 2131493014;

    public static int pop_shanchu_normal = 2131493015;

    public static int pop_shanchu_pressed = 2131493016;

    public static int preview_pdf = 2131493017;

    public static int preview_pdf2 = 2131493018;

    public static int print = 2131493019;

    public static int push_bank = 2131493020;

    public static int push_financial = 2131493021;

    public static int push_recog = 2131493022;

    public static int push_training = 2131493023;

    public static int qq_icon = 2131493024;

    public static int qsy = 2131493025;

    public static int qsy_disable = 2131493026;

    public static int recarge_mark_bg = 2131493027;

    public static int renxiang = 2131493028;

    public static int reward_top_bg = 2131493029;

    public static int right_arrow = 2131493030;

    public static int right_rotation = 2131493031;

    public static int rmark_icon = 2131493032;

    public static int safe_mark = 2131493033;

    public static int save = 2131493034;

    public static int search_tag = 2131493035;

    public static int selector_circle = 2131493036;

    public static int serial_number_bg = 2131493037;

    public static int shanre_zip = 2131493038;

    public static int share = 2131493039;

    public static int share_jpg = 2131493040;

    public static int share_jpg2 = 2131493041;

    public static int share_pdf = 2131493042;

    public static int share_pdf2 = 2131493043;

    public static int share_pdf_tip = 2131493044;

    public static int shezhi = 2131493045;

    public static int slide_tip = 2131493046;

    public static int sousuo = 2131493047;

    public static int splash_logo = 2131493048;

    public static int splash_top = 2131493049;

    public static int sticker_delete = 2131493050;

    public static int sticker_rotate = 2131493051;

    public static int thumbnail = 2131493052;

    public static int tip_a4_fapiao = 2131493053;

    public static int tip_a4_moden = 2131493054;

    public static int tip_a4_zhengjian = 2131493055;

    public static int tip_arrow = 2131493056;

    public static int tip_arrow_a4 = 2131493057;

    public static int tip_arrow_down = 2131493058;

    public static int tip_arrow_down_left = 2131493059;

    public static int tip_arrow_fb = 2131493060;

    public static int tip_arrow_top = 2131493061;

    public static int tip_arrow_up_left = 2131493062;

    public static int tip_card_img = 2131493063;

    public static int tip_chose = 2131493064;

    public static int tip_edit = 2131493065;

    public static int tip_fapiao_img = 2131493066;

    public static int tip_fb_mode = 2131493067;

    public static int tip_label = 2131493068;

    public static int tip_ocr = 2131493069;

    public static int tip_ok_img = 2131493070;

    public static int tip_other = 2131493071;

    public static int tip_rmark = 2131493072;

    public static int tip_shuangmian_img = 2131493073;

    public static int tip_text_bg = 2131493074;

    public static int tishi = 2131493075;

    public static int title_back = 2131493076;

    public static int transaction_icon = 2131493077;

    public static int txt = 2131493078;

    public static int uncheck = 2131493079;

    public static int unchexiao = 2131493080;

    public static int unchexiaolan = 2131493081;

    public static int up_arrow = 2131493082;

    public static int upload = 2131493083;

    public static int uploading = 2131493084;

    public static int user_head = 2131493085;

    public static int warter_text_complete = 2131493086;

    public static int water_add_img = 2131493087;

    public static int wechat_logo_small = 2131493088;

    public static int weixin = 2131493089;

    public static int weixuan = 2131493090;

    public static int wenjianjiada = 2131493091;

    public static int wx_circle_logo = 2131493092;

    public static int wx_user_icon = 2131493093;

    public static int xiaoxuxian = 2131493094;

    public static int xiaozhengjian = 2131493095;

    public static int xinjian = 2131493096;

    public static int xls = 2131493097;

    public static int xxhdpiocr_biaoge = 2131493098;

    public static int xxhdpiocr_quanwen = 2131493099;

    public static int xxhdpiocr_zhengjian = 2131493100;

    public static int youhua = 2131493101;

    public static int yuangao_fapiao = 2131493102;

    public static int yuangao_ygpiao = 2131493103;

    public static int yuangao_zhengjian = 2131493104;

    public static int zhifubao = 2131493105;

    public static int zip_pay_img = 2131493106;

    public static int zuoshanchu = 2131493107;
  }

  public static final class string {
    private string() {}

    public static int about_aboutco = 2131558440;

    public static int about_aboutus = 2131558441;

    public static int about_aboutus_91 = 2131558442;

    public static int about_private = 2131558443;

    public static int about_tagtext = 2131558444;

    public static int about_tagtext1 = 2131558445;

    public static int about_tagtext2 = 2131558446;

    public static int about_tagtext3 = 2131558447;

    public static int about_tagtext4 = 2131558448;

    public static int about_user = 2131558449;

    public static int about_user_limit = 2131558450;

    public static int about_version = 2131558451;

    public static int aboutco_tagtext = 2131558452;

    public static int aboutco_tagtext1 = 2131558453;

    public static int aboutco_tagtext2 = 2131558454;

    public static int aboutco_tagtext3 = 2131558455;

    public static int aboutco_tagtext4 = 2131558456;

    public static int aboutco_tagtext5 = 2131558457;

    public static int account_cancel = 2131558459;

    public static int account_dialog_tip = 2131558460;

    public static int account_ok = 2131558461;

    public static int account_tip2_top = 2131558462;

    public static int account_tip_top = 2131558463;

    public static int app_comcode_save_tip = 2131558465;

    public static int app_comname = 2131558466;

    public static int app_name = 2131558467;

    public static int apply_text = 2131558469;

    public static int bind_other_text = 2131558470;

    public static int bind_phone_text = 2131558471;

    public static int bind_phone_text_hint = 2131558472;

    public static int bind_phone_title = 2131558473;

    public static int brush_text = 2131558475;

    public static int camera_base_type = 2131558476;

    public static int camera_cancle_sample = 2131558477;

    public static int camera_card_type = 2131558478;

    public static int camera_doc_type = 2131558479;

    public static int camera_double_type = 2131558480;

    public static int camera_front_text = 2131558481;

    public static int camera_model_more = 2131558482;

    public static int camera_model_single = 2131558483;

    public static int camera_reverse_text = 2131558484;

    public static int camera_single_type = 2131558485;

    public static int camera_table_type = 2131558486;

    public static int cancel = 2131558487;

    public static int cancle_text = 2131558488;

    public static int cannot_open_document = 2131558490;

    public static int cannot_open_document_Reason = 2131558491;

    public static int change_phone_newphone_hint = 2131558493;

    public static int change_phone_title = 2131558494;

    public static int change_text = 2131558495;

    public static int check_oldphone_tip = 2131558498;

    public static int check_oldphone_title = 2131558499;

    public static int check_phone_code = 2131558500;

    public static int compose_over_camera = 2131558502;

    public static int compose_over_title = 2131558503;

    public static int compose_title = 2131558504;

    public static int copy_text = 2131558507;

    public static int create_text = 2131558509;

    public static int crop_text_type_default = 2131558510;

    public static int delete_text = 2131558512;

    public static int dialog_delete_tip_text = 2131558513;

    public static int dialog_handle_tip_text = 2131558514;

    public static int dialog_loading_text = 2131558515;

    public static int dialog_pdf_tip_text = 2131558516;

    public static int directory_allselect = 2131558517;

    public static int directory_name = 2131558518;

    public static int directory_select = 2131558519;

    public static int dismiss = 2131558520;

    public static int document_has_changes_save_them_ = 2131558521;

    public static int draw_annotation = 2131558522;

    public static int edit_crop = 2131558524;

    public static int edit_mosaic = 2131558525;

    public static int edit_optimize = 2131558526;

    public static int edit_safe_mark = 2131558527;

    public static int edit_text = 2131558528;

    public static int edit_water = 2131558529;

    public static int editor_text = 2131558530;

    public static int enter_password = 2131558531;

    public static int entering_reflow_mode = 2131558532;

    public static int feed_back_info_title = 2131558535;

    public static int feed_back_list_title = 2131558536;

    public static int feed_back_text = 2131558537;

    public static int feed_back_title = 2131558538;

    public static int finsh_text = 2131558540;

    public static int folder_az_sort = 2131558541;

    public static int folder_emit_sort = 2131558542;

    public static int folder_menu_del = 2131558543;

    public static int folder_menu_rname = 2131558544;

    public static int folder_menu_top = 2131558545;

    public static int folder_menu_topcancle = 2131558546;

    public static int folder_time_sort = 2131558547;

    public static int folder_za_sort = 2131558548;

    public static int format_currently_not_supported = 2131558549;

    public static int friendly_tips = 2131558550;

    public static int handle_text = 2131558554;

    public static int hello_blank_fragment = 2131558555;

    public static int help_person = 2131558557;

    public static int help_title = 2131558558;

    public static int home_limit_confirm_text = 2131558561;

    public static int home_limit_text = 2131558562;

    public static int home_limit_title = 2131558563;

    public static int home_login_title = 2131558564;

    public static int invite_input_title = 2131558566;

    public static int label_text = 2131558567;

    public static int leaving_reflow_mode = 2131558568;

    public static int location_user_tip = 2131558569;

    public static int login_agree = 2131558570;

    public static int login_input_hint = 2131558571;

    public static int login_input_tip = 2131558572;

    public static int login_log_tip = 2131558573;

    public static int login_other = 2131558574;

    public static int login_private = 2131558575;

    public static int login_tip_phone_erro = 2131558576;

    public static int login_title_text = 2131558577;

    public static int merge_user_text = 2131558578;

    public static int more_text = 2131558580;

    public static int move_text = 2131558581;

    public static int net_emptye_tip = 2131558583;

    public static int next_text = 2131558584;

    public static int no = 2131558585;

    public static int noapply_exit_text = 2131558592;

    public static int noapply_ok_text = 2131558593;

    public static int noapply_text = 2131558594;

    public static int nosetting_text = 2131558595;

    public static int ocr_reslut_office_excle = 2131558598;

    public static int ocr_reslut_office_txt = 2131558599;

    public static int ocr_reslut_office_word = 2131558600;

    public static int ocr_reslut_title = 2131558601;

    public static int ocr_text = 2131558602;

    public static int ok_text = 2131558603;

    public static int okay = 2131558604;

    public static int optimize_blast = 2131558606;

    public static int optimize_hb = 2131558607;

    public static int optimize_old = 2131558608;

    public static int optimize_sharpening = 2131558609;

    public static int optimize_zengq = 2131558610;

    public static int order_history = 2131558611;

    public static int output_text = 2131558613;

    public static int pay_alipay = 2131558620;

    public static int pay_product_a4 = 2131558621;

    public static int pay_product_dialog_msg = 2131558622;

    public static int pay_product_double = 2131558623;

    public static int pay_product_ocr = 2131558624;

    public static int pay_product_zip = 2131558625;

    public static int pay_title = 2131558626;

    public static int pay_wxpay = 2131558627;

    public static int pdf_pass_word = 2131558628;

    public static int perview_delete = 2131558629;

    public static int perview_edit = 2131558630;

    public static int perview_label = 2131558631;

    public static int perview_mark = 2131558632;

    public static int perview_tip_name = 2131558633;

    public static int perview_tip_name2 = 2131558634;

    public static int pickerview_cancel = 2131558636;

    public static int pickerview_day = 2131558637;

    public static int pickerview_hours = 2131558638;

    public static int pickerview_minutes = 2131558639;

    public static int pickerview_month = 2131558640;

    public static int pickerview_seconds = 2131558641;

    public static int pickerview_submit = 2131558642;

    public static int pickerview_year = 2131558643;

    public static int print_failed = 2131558645;

    public static int product_a4 = 2131558646;

    public static int product_double = 2131558647;

    public static int product_ocr = 2131558648;

    public static int product_zip = 2131558649;

    public static int recarge_history_title = 2131558650;

    public static int recarge_title = 2131558651;

    public static int ref_header_failed = 2131558652;

    public static int ref_header_finish = 2131558653;

    public static int ref_header_loading = 2131558654;

    public static int ref_header_pulling = 2131558655;

    public static int ref_header_refreshing = 2131558656;

    public static int ref_header_release = 2131558657;

    public static int ref_header_secondary = 2131558658;

    public static int ref_header_update = 2131558659;

    public static int reward_about = 2131558660;

    public static int reward_ok = 2131558661;

    public static int safe_getcode = 2131558662;

    public static int safe_tip = 2131558663;

    public static int safe_title = 2131558664;

    public static int save_text = 2131558666;

    public static int search_empty_tip = 2131558670;

    public static int search_history_text = 2131558672;

    public static int search_text = 2131558674;

    public static int select_text = 2131558677;

    public static int setting_a4_show_text = 2131558678;

    public static int setting_a4_text = 2131558679;

    public static int setting_card_text = 2131558680;

    public static int setting_dpi_text = 2131558681;

    public static int setting_invoice_text = 2131558682;

    public static int setting_pdf_text = 2131558683;

    public static int setting_push_text = 2131558684;

    public static int setting_quality_text = 2131558685;

    public static int setting_save_path_text = 2131558686;

    public static int setting_save_text = 2131558687;

    public static int setting_text = 2131558688;

    public static int setting_title = 2131558689;

    public static int setting_yg_show_text = 2131558690;

    public static int setting_yg_text = 2131558691;

    public static int share_text = 2131558692;

    public static int tip_a4 = 2131558713;

    public static int tip_carmear = 2131558714;

    public static int tip_crop = 2131558715;

    public static int tip_dir_edit = 2131558716;

    public static int tip_dir_move_share = 2131558717;

    public static int tip_dir_rename = 2131558718;

    public static int tip_dir_rename_pic = 2131558719;

    public static int tip_fb = 2131558720;

    public static int tip_label = 2131558721;

    public static int tip_ocr = 2131558722;

    public static int tip_ok = 2131558723;

    public static int tip_oom = 2131558724;

    public static int tip_other = 2131558725;

    public static int tip_pdf_share = 2131558726;

    public static int tip_sort = 2131558727;

    public static int tip_take_pic = 2131558728;

    public static int tip_upload = 2131558729;

    public static int umeng_socialize_sharetodouban = 2131558732;

    public static int umeng_socialize_sharetolinkin = 2131558733;

    public static int umeng_socialize_sharetorenren = 2131558734;

    public static int umeng_socialize_sharetosina = 2131558735;

    public static int umeng_socialize_sharetotencent = 2131558736;

    public static int umeng_socialize_sharetotwitter = 2131558737;

    public static int unbind_text = 2131558738;

    public static int user_center = 2131558740;

    public static int user_input_new = 2131558741;

    public static int user_my = 2131558742;

    public static int user_rename_title = 2131558743;

    public static int vercode_login_text = 2131558744;

    public static int vercode_title_text = 2131558745;

    public static int water_more = 2131558747;

    public static int water_single = 2131558748;

    public static int yes = 2131558749;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131623943;

    public static int ButtonChangeStyle_text = 2131624132;

    public static int MovePictureDialogStyle = 2131624136;

    public static int MyCreateDirDialogStyle = 2131624137;

    public static int SelectModeDialogStyle = 2131624169;

    public static int SplashTheme = 2131624171;

    public static int Theme_UMDefault = 2131624299;

    public static int anim_menu_bottombar = 2131624440;

    public static int button_meduim_style = 2131624441;

    public static int button_rectangle_style = 2131624442;

    public static int button_second_style = 2131624443;

    public static int button_small_style = 2131624444;

    public static int button_style = 2131624445;

    public static int button_warn_style = 2131624446;

    public static int cameraScrollerBar = 2131624447;

    public static int cloud_progress_bar = 2131624448;

    public static int custom_dialog2 = 2131624449;

    public static int folder_menu = 2131624450;

    public static int input_style = 2131624451;

    public static int line_style = 2131624452;

    public static int loadDialogStyle = 2131624453;

    public static int optimize_select_img_bg = 2131624454;

    public static int optimize_select_show_bg = 2131624455;

    public static int optimize_select_side_bg = 2131624456;

    public static int optimize_select_text_bg = 2131624457;

    public static int pay_product_text = 2131624458;

    public static int pay_way_img_style = 2131624459;

    public static int pay_way_item_style = 2131624460;

    public static int pdf_setting_dash_buttomtext = 2131624461;

    public static int pdf_setting_dash_layout = 2131624462;

    public static int pdf_setting_dash_text = 2131624463;

    public static int picker_view_scale_anim = 2131624464;

    public static int pop_animation = 2131624465;

    public static int preview_buttom_button = 2131624466;

    public static int reward_my_layout_style = 2131624467;

    public static int reward_my_text_show_style = 2131624468;

    public static int reward_my_text_style = 2131624469;

    public static int reward_text_style = 2131624470;

    public static int rmark_dialog = 2131624471;

    public static int umeng_socialize_popup_dialog = 2131624472;

    public static int user_center_item_style = 2131624473;

    public static int user_center_item_style_tl = 2131624474;

    public static int user_center_item_style_tr = 2131624475;

    public static int webview_style = 2131624476;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] CircleImageView = { 2130903111, 2130903112 };

    public static int CircleImageView_border_color = 0;

    public static int CircleImageView_border_width = 1;

    public static int[] PasswordView = { 2130903108, 2130903110, 2130903171, 2130903225, 2130903226, 2130903318, 2130903320, 2130903465, 2130903466 };

    public static int PasswordView_borderColor = 0;

    public static int PasswordView_borderWidth = 1;

    public static int PasswordView_cipherEnable = 2;

    public static int PasswordView_cursorColor = 3;

    public static int PasswordView_cursorFlashTime = 4;

    public static int PasswordView_inputmode = 5;

    public static int PasswordView_isCursorEnable = 6;

    public static int PasswordView_passwordLength = 7;

    public static int PasswordView_passwordPadding = 8;

    public static int[] RoundImageView = { 2130903109 };

    public static int RoundImageView_borderRadius = 0;

    public static int[] SlidTab = { 16842901, 2130903172, 2130903173, 2130903174, 2130903228, 2130903413, 2130903427, 2130903460, 2130903499, 2130903649 };

    public static int SlidTab_android_textSize = 0;

    public static int SlidTab_circleHight = 1;

    public static int SlidTab_circleSelStroke = 2;

    public static int SlidTab_circleSelectHight = 3;

    public static int SlidTab_defColor = 4;

    public static int SlidTab_lintHight = 5;

    public static int SlidTab_mMarginTop = 6;

    public static int SlidTab_paddingTopBottomHight = 7;

    public static int SlidTab_selectedColor = 8;

    public static int SlidTab_textColorDef = 9;

    public static int[] nodeProgress = { 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453 };

    public static int nodeProgress_node_bar = 0;

    public static int nodeProgress_node_bg = 1;

    public static int nodeProgress_node_color = 2;

    public static int nodeProgress_node_current = 3;

    public static int nodeProgress_node_num = 4;

    public static int nodeProgress_node_progress_bar = 5;

    public static int nodeProgress_node_progress_bg = 6;

    public static int nodeProgress_node_progress_tip = 7;

    public static int nodeProgress_node_progresscolor = 8;

    public static int nodeProgress_node_radio = 9;

    public static int nodeProgress_node_tip = 10;

    public static int[] pickerview = { 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699 };

    public static int pickerview_wheelview_dividerColor = 0;

    public static int pickerview_wheelview_dividerWidth = 1;

    public static int pickerview_wheelview_gravity = 2;

    public static int pickerview_wheelview_lineSpacingMultiplier = 3;

    public static int pickerview_wheelview_textColorCenter = 4;

    public static int pickerview_wheelview_textColorOut = 5;

    public static int pickerview_wheelview_textSize = 6;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131755008;

    public static int network_security_config = 2131755009;
  }
}

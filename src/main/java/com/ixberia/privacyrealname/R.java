package com.ixberia.privacyrealname;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int alert_dialog_confirm_btn_left_color = 2131034138;
        public static final int alert_dialog_confirm_btn_left_text_color = 2131034139;
        public static final int alert_dialog_confirm_btn_right_color = 2131034140;
        public static final int alert_dialog_confirm_btn_right_text_color = 2131034141;
        public static final int alert_dialog_confirm_message_color = 2131034142;
        public static final int alert_dialog_confirm_solid_color = 2131034143;
        public static final int alert_dialog_confirm_stroke_color = 2131034144;
        public static final int background_light_dark = 2131034170;
        public static final int black = 2131034173;
        public static final int colorControlActivated = 2131034190;
        public static final int colorPrimaryDark = 2131034191;
        public static final int colorSplashBackground = 2131034192;
        public static final int colorToolbarText = 2131034193;
        public static final int colorTransparent = 2131034194;
        public static final int defaultDivisionLine = 2131034223;
        public static final int defaultHintText = 2131034224;
        public static final int defaultLinkText = 2131034225;
        public static final int defaultMainText = 2131034226;
        public static final int switch_blue = 2131034352;
        public static final int w1 = 2131034376;
        public static final int w2 = 2131034377;
        public static final int w3 = 2131034378;
        public static final int w4 = 2131034379;
        public static final int w5 = 2131034380;
        public static final int white = 2131034381;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099726;
        public static final int activity_vertical_margin = 2131099727;
        public static final int alert_dialog_confirm_btn_padding = 2131099728;
        public static final int alert_dialog_confirm_btn_text_size = 2131099729;
        public static final int alert_dialog_confirm_corners = 2131099730;
        public static final int alert_dialog_confirm_img_padding = 2131099731;
        public static final int alert_dialog_confirm_margin = 2131099732;
        public static final int alert_dialog_confirm_message_padding = 2131099733;
        public static final int alert_dialog_confirm_message_text_size = 2131099734;
        public static final int lg_privacy_policy_container_height = 2131099829;
        public static final int lg_privacy_policy_container_width = 2131099830;
        public static final int lg_privacy_policy_web_height = 2131099831;
        public static final int lg_request_permission_container_height = 2131099832;
        public static final int lg_request_permission_container_width = 2131099833;
        public static final int lg_v_float_ball_height = 2131099834;
        public static final int lg_v_float_ball_width = 2131099835;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int lg_1_e6e6e6_ffffff_6 = 2131165425;
        public static final int lg_account_close = 2131165426;
        public static final int lg_age_12_tips = 2131165427;
        public static final int lg_age_16_tips = 2131165428;
        public static final int lg_age_8_tips = 2131165429;
        public static final int lg_announce_loading_logo = 2131165430;
        public static final int lg_announce_loading_retry = 2131165431;
        public static final int lg_announce_user_agreement_checked = 2131165432;
        public static final int lg_announce_user_agreement_uncheck = 2131165433;
        public static final int lg_announcement_close = 2131165434;
        public static final int lg_announcement_load_fail = 2131165435;
        public static final int lg_app_upgrade_failure_icon = 2131165436;
        public static final int lg_back_gray_32_32 = 2131165437;
        public static final int lg_browser_loading_fail = 2131165438;
        public static final int lg_cb_checked = 2131165439;
        public static final int lg_cb_unchecked = 2131165440;
        public static final int lg_close_black_28_28 = 2131165441;
        public static final int lg_cross_promotion_download_icon = 2131165442;
        public static final int lg_ffca00_6 = 2131165443;
        public static final int lg_ffffff_10 = 2131165444;
        public static final int lg_next_step_enable = 2131165445;
        public static final int lg_next_step_unenable = 2131165446;
        public static final int lg_real_name_banner_title_bg = 2131165447;
        public static final int lg_real_name_clear = 2131165448;
        public static final int lg_real_name_edit_cursor = 2131165449;
        public static final int lg_real_name_icon = 2131165450;
        public static final int lg_real_name_input_error = 2131165451;
        public static final int lg_real_name_next_tv = 2131165452;
        public static final int lg_real_name_submit_loading = 2131165453;
        public static final int lg_reward_real_name_horizontal_bg = 2131165454;
        public static final int lg_reward_real_name_vertical_bg = 2131165455;
        public static final int lg_rl_input_active = 2131165456;
        public static final int lg_rl_input_normal = 2131165457;
        public static final int lg_scroll_shadow = 2131165458;
        public static final int lg_selector_real_name_input = 2131165459;
        public static final int lg_selector_real_name_submit = 2131165460;
        public static final int lg_submit_loading = 2131165461;
        public static final int lg_tt_ss_dy_login = 2131165462;
        public static final int lg_tt_ss_visitor_login = 2131165463;
        public static final int lg_v_ad_use_tips_bg_left = 2131165464;
        public static final int lg_v_ad_use_tips_bg_right = 2131165465;
        public static final int lg_v_ad_volume = 2131165466;
        public static final int lg_v_bind_arrow = 2131165467;
        public static final int lg_v_float_ball_delete_close = 2131165468;
        public static final int lg_v_float_ball_delete_open = 2131165469;
        public static final int lg_v_float_ball_icon = 2131165470;
        public static final int lg_v_float_close = 2131165471;
        public static final int lg_v_float_main = 2131165472;
        public static final int lg_web_loading = 2131165473;
        public static final int lg_white_masking = 2131165474;

        private drawable() {
        }
    }

    public static final class id {
        public static final int lg_card_del_iv = 2131230943;
        public static final int lg_card_error_tv = 2131230944;
        public static final int lg_name_del_iv = 2131230945;
        public static final int lg_name_error_tv = 2131230946;
        public static final int lg_privacy_layout = 2131230947;
        public static final int lg_privacy_policy_agree = 2131230948;
        public static final int lg_privacy_policy_body = 2131230949;
        public static final int lg_privacy_policy_content = 2131230950;
        public static final int lg_privacy_policy_deny = 2131230951;
        public static final int lg_privacy_policy_title = 2131230952;
        public static final int lg_privacy_policy_webView = 2131230953;
        public static final int lg_rl_card_et = 2131230954;
        public static final int lg_rl_id = 2131230955;
        public static final int lg_rl_ll = 2131230956;
        public static final int lg_rl_name = 2131230957;
        public static final int lg_rl_name_et = 2131230958;
        public static final int lg_rl_next = 2131230959;
        public static final int lg_submit_fl = 2131230960;
        public static final int real_name_msg_tv = 2131231187;
        public static final int real_name_msg_tv2 = 2131231188;
        public static final int root_view = 2131231196;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ixberia_main = 2131427356;
        public static final int psdk_fragment_privacy_policy = 2131427467;
        public static final int psdk_fragment_real_name_authentication_default1 = 2131427468;
        public static final int psdk_fragment_real_name_authentication_default2 = 2131427469;

        private layout() {
        }
    }

    public static final class string {
        public static final int FreeformWindowOrientation_landscape = 2131689473;
        public static final int FreeformWindowOrientation_portrait = 2131689474;
        public static final int FreeformWindowSize_maximize = 2131689475;
        public static final int FreeformWindowSize_phone = 2131689476;
        public static final int FreeformWindowSize_tablet = 2131689477;
        public static final int btn_text_cancel = 2131689518;
        public static final int btn_text_continue = 2131689519;
        public static final int btn_text_message = 2131689520;
        public static final int btn_text_retry = 2131689521;
        public static final int btn_text_title = 2131689522;
        public static final int lg_age_tips_landscape_text = 2131689608;
        public static final int lg_age_tips_portrait_text = 2131689609;
        public static final int lg_browser_loading_fail = 2131689610;
        public static final int lg_browser_reload = 2131689611;
        public static final int lg_enter_game = 2131689612;
        public static final int lg_net_work_error = 2131689613;
        public static final int lg_no_net_work_tips = 2131689614;
        public static final int lg_privacy_policy_agree = 2131689615;
        public static final int lg_privacy_policy_deny = 2131689616;
        public static final int lg_privacy_policy_desc = 2131689617;
        public static final int lg_privacy_policy_desc_privacy_policy = 2131689618;
        public static final int lg_privacy_policy_desc_user_agreement = 2131689619;
        public static final int lg_privacy_policy_title = 2131689620;
        public static final int lg_privacy_policy_waring_agree = 2131689621;
        public static final int lg_privacy_policy_waring_deny = 2131689622;
        public static final int lg_privacy_policy_waring_desc = 2131689623;
        public static final int lg_privacy_policy_waring_title = 2131689624;
        public static final int lg_privacy_policy_waring_toast = 2131689625;
        public static final int lg_real_name_normal_style1_msg = 2131689626;
        public static final int lg_real_name_title = 2131689627;
        public static final int lg_real_name_title_tips = 2131689628;
        public static final int lg_request_permission_allow = 2131689629;
        public static final int lg_request_permission_deny = 2131689630;
        public static final int lg_request_permission_go_setting = 2131689631;
        public static final int lg_request_permission_title = 2131689632;
        public static final int lg_request_permission_waring1 = 2131689633;
        public static final int lg_request_permission_waring2 = 2131689634;
        public static final int lg_sdk_common_dialog_title = 2131689635;
        public static final int lg_sdk_common_enhance_btn = 2131689636;
        public static final int lg_sdk_common_weakness_btn = 2131689637;
        public static final int lg_tt_ss_anti_addi_real_name_teenager = 2131689638;
        public static final int lg_tt_ss_real_name_msg = 2131689639;
        public static final int lg_tt_ss_real_name_msg2 = 2131689640;
        public static final int lg_tt_ss_real_name_msg3 = 2131689641;
        public static final int lg_tt_ss_real_name_msg4 = 2131689642;
        public static final int lg_tt_ss_real_name_msg_for_pay = 2131689643;
        public static final int lg_v_bind_account_desc = 2131689644;
        public static final int lg_v_bind_account_later = 2131689645;
        public static final int lg_v_bind_account_now = 2131689646;
        public static final int lg_v_bind_account_title = 2131689647;
        public static final int lg_v_bind_success = 2131689648;
        public static final int lg_v_douyin = 2131689649;
        public static final int lg_v_float_ad_use_tips = 2131689650;
        public static final int lg_v_float_hide_tips_close = 2131689651;
        public static final int lg_v_has_bind_account_desc = 2131689652;
        public static final int lg_v_has_bind_account_title = 2131689653;
        public static final int lg_v_has_bind_i_know = 2131689654;
        public static final int lg_v_phone_user = 2131689655;
        public static final int lg_v_toutiao = 2131689656;
        public static final int lg_v_visitor = 2131689657;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionSheetDialogStyle = 2131755008;
        public static final int BaseUnityTheme = 2131755172;
        public static final int UnityThemeSelector = 2131755302;
        public static final int UnityThemeSelector_Translucent = 2131755303;

        private style() {
        }
    }
}

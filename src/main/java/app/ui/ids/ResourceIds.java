/*
 * Table of int constants, one per view name, sorted by character code so capitals come before
 * lower case (weiXinPalLl before weixinloginIv). Values rise by one in that order, with two single
 * skips. text_tip is the only one set in the static block rather than where it is declared.
 */
package app.ui.ids;

/**
 * View ids.
 */
public final class ResourceIds {
    /**
     * The sequence starts here and each following name takes the next value unless noted.
     */
    public static final int accountTv = 2131165184;

    public static final int accountdeleRl = 2131165185;

    public static final int accountnameTv = 2131165186;

    public static final int action0 = 2131165187;

    public static final int action_container = 2131165188;

    public static final int action_divider = 2131165189;

    public static final int action_image = 2131165190;

    public static final int action_text = 2131165191;

    public static final int actions = 2131165192;

    public static final int agreeTv = 2131165193;

    public static final int alipayPlayLl = 2131165194;

    public static final int amountTv = 2131165195;

    public static final int andTv = 2131165196;

    public static final int arrowDown = 2131165197;

    public static final int async = 2131165198;

    public static final int blocking = 2131165199;

    public static final int cancel_action = 2131165200;

    public static final int captchaIv = 2131165201;

    public static final int changeAccountBtn = 2131165202;

    public static final int changeloginBtn = 2131165203;

    public static final int checkLL = 2131165204;

    public static final int chronometer = 2131165205;

    public static final int clearIv = 2131165206;

    public static final int closeIv = 2131165207;

    public static final int closeRl = 2131165208;

    public static final int codeEt = 2131165209;

    public static final int confirmBt = 2131165210;

    public static final int confirmBtn = 2131165211;

    public static final int deleteIv = 2131165212;

    public static final int devLL = 2131165213;

    public static final int end_padder = 2131165214;

    public static final int forever = 2131165215;

    public static final int getverifyBt = 2131165216;

    /**
     * The htsd_ views run in one unbroken block from here to htsd_wv.
     */
    public static final int htsd_bt_agree = 2131165217;

    public static final int htsd_bt_cancel = 2131165218;

    public static final int htsd_bt_exit = 2131165219;

    public static final int htsd_bt_next = 2131165220;

    public static final int htsd_bt_remove = 2131165221;

    public static final int htsd_bt_submit = 2131165222;

    public static final int htsd_bt_toreal = 2131165223;

    public static final int htsd_bt_toreal_not = 2131165224;

    public static final int htsd_btn_real = 2131165225;

    public static final int htsd_close = 2131165226;

    public static final int htsd_edt_card = 2131165227;

    public static final int htsd_edt_name = 2131165228;

    public static final int htsd_et_content = 2131165229;

    public static final int htsd_float_del = 2131165230;

    public static final int htsd_iv_bindphone = 2131165231;

    public static final int htsd_iv_card = 2131165232;

    public static final int htsd_iv_change_password = 2131165233;

    public static final int htsd_iv_name = 2131165234;

    public static final int htsd_iv_removeaccount = 2131165235;

    public static final int htsd_iv_service = 2131165236;

    public static final int htsd_iv_switchaccount = 2131165237;

    public static final int htsd_lineLl = 2131165238;

    public static final int htsd_ll_bindphone = 2131165239;

    public static final int htsd_ll_change_password = 2131165240;

    public static final int htsd_ll_removeaccount = 2131165241;

    public static final int htsd_ll_service = 2131165242;

    public static final int htsd_ll_switchaccount = 2131165243;

    public static final int htsd_ll_title = 2131165244;

    public static final int htsd_login_interface = 2131165245;

    public static final int htsd_pay_web_bar = 2131165246;

    public static final int htsd_pay_wv = 2131165247;

    /**
     * Shares its name with LayoutIds.htsd_privacy_dialog but has a different value; the two tables
     * are separate, so use the one matching the lookup being made.
     */
    public static final int htsd_privacy_dialog = 2131165248;

    public static final int htsd_rl_card = 2131165249;

    public static final int htsd_rl_name = 2131165250;

    public static final int htsd_rl_tip = 2131165251;

    public static final int htsd_title = 2131165252;

    public static final int htsd_title_bar = 2131165253;

    public static final int htsd_tv_content = 2131165254;

    public static final int htsd_tv_title_desc = 2131165255;

    public static final int htsd_waiting_dialog = 2131165256;

    public static final int htsd_wv = 2131165257;

    public static final int icon = 2131165258;

    public static final int icon_group = 2131165259;

    /**
     * No constant in this table holds the value between icon_group and imgcodeEt, so the run skips
     * one here.
     */
    public static final int imgcodeEt = 2131165261;

    public static final int info = 2131165262;

    public static final int isshowpwdIv = 2131165263;

    public static final int italic = 2131165264;

    public static final int line1 = 2131165265;

    public static final int line3 = 2131165266;

    public static final int ll1 = 2131165267;

    public static final int loginBtn = 2131165268;

    public static final int loginLl = 2131165269;

    public static final int loginpasswordEt = 2131165270;

    public static final int loginpasswordRl = 2131165271;

    /**
     * Sorted after loginpasswordRl because lower-case c has a higher character code than capital
     * R.
     */
    public static final int loginpasswordconfirmEt = 2131165272;

    public static final int loginphoneBtn = 2131165273;

    public static final int loginusernameEt = 2131165274;

    public static final int loginusernameRl = 2131165275;

    public static final int media_actions = 2131165276;

    public static final int normal = 2131165277;

    /**
     * These notification_ view names are distinct from the notification_ layout names in
     * LayoutIds.
     */
    public static final int notification_background = 2131165278;

    public static final int notification_main_column = 2131165279;

    public static final int notification_main_column_container = 2131165280;

    public static final int oldpasswordEt = 2131165281;

    public static final int oneKeyBtn = 2131165282;

    public static final int otherloginll = 2131165283;

    public static final int passwordIconIv = 2131165284;

    public static final int phone86Tv = 2131165285;

    public static final int phoneEt = 2131165286;

    public static final int phonell = 2131165287;

    public static final int privateAgreeTv = 2131165288;

    public static final int productNameTv = 2131165289;

    public static final int qqloginIv = 2131165290;

    public static final int regCb = 2131165291;

    public static final int registerBtn = 2131165292;

    public static final int right_icon = 2131165293;

    public static final int right_side = 2131165294;

    public static final int status_bar_latest_event_content = 2131165295;

    public static final int tag_transition_group = 2131165296;

    public static final int text = 2131165297;

    public static final int text2 = 2131165298;

    /**
     * Declared without a value and set in the static block, so it is read at run time by other
     * classes and cannot be a switch case label; its value falls between text2 and time.
     */
    public static final int text_tip;

    public static final int time = 2131165300;

    public static final int title = 2131165301;

    public static final int togameBt = 2131165302;

    public static final int userAgreeTv = 2131165303;

    public static final int userIconIv = 2131165304;

    public static final int waitIv = 2131165305;

    /**
     * No constant holds the value between waitIv and weiXinPalLl, the table's second skip.
     */
    public static final int weiXinPalLl = 2131165307;

    public static final int weixinloginIv = 2131165308;

    /**
     * Last and highest value in the table.
     */
    public static final int youyi_ll_title = 2131165309;

    static {
        // Runs once at class initialization, filling the slot between text2 and time.
        text_tip = 2131165299;
    }
}

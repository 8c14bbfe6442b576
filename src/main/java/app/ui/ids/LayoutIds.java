/*
 * Table of int constants, one per layout name, listed in name order. Their values rise by exactly
 * one from activity_simulate through notification_template_part_time, with no gaps.
 * activity_simulate is the only one assigned in the static block rather than where it is declared.
 */
package app.ui.ids;

/**
 * Layout ids.
 */
public final class LayoutIds {
    /**
     * Declared without a value and set in the static block, so it is not a compile-time constant.
     * Other classes read it at run time instead of copying the number in, and it cannot be used as
     * a switch case label.
     */
    public static final int activity_simulate;

    /**
     * The htsd_ layouts follow one after another from here through htsd_wait_dialog.
     */
    public static final int htsd_account_bindphone_view = 2131296258;

    public static final int htsd_account_changepassword_view = 2131296259;

    public static final int htsd_account_list_item = 2131296260;

    public static final int htsd_account_login_view = 2131296261;

    public static final int htsd_account_register_view = 2131296262;

    public static final int htsd_antiaddiction_tip = 2131296263;

    public static final int htsd_auto_login_view = 2131296264;

    public static final int htsd_float_layout = 2131296265;

    public static final int htsd_float_removeaccount_view = 2131296266;

    public static final int htsd_float_removetip_view = 2131296267;

    public static final int htsd_float_service_view = 2131296268;

    public static final int htsd_floatmanger_activity = 2131296269;

    public static final int htsd_floatmanger_view = 2131296270;

    public static final int htsd_login_activity = 2131296271;

    public static final int htsd_login_main_view = 2131296272;

    public static final int htsd_login_phone_view = 2131296273;

    public static final int htsd_onekeylogin_view = 2131296274;

    public static final int htsd_pay_activity = 2131296275;

    public static final int htsd_pay_web_activity = 2131296276;

    public static final int htsd_privacy_dialog = 2131296277;

    public static final int htsd_privacy_web_activity = 2131296278;

    public static final int htsd_realname_view = 2131296279;

    public static final int htsd_torealname_tip = 2131296280;

    public static final int htsd_wait_dialog = 2131296281;

    /**
     * The notification_ layouts continue the same run directly after htsd_wait_dialog, one value
     * higher.
     */
    public static final int notification_action = 2131296282;

    public static final int notification_action_tombstone = 2131296283;

    public static final int notification_media_action = 2131296284;

    public static final int notification_media_cancel_action = 2131296285;

    public static final int notification_template_big_media = 2131296286;

    public static final int notification_template_big_media_custom = 2131296287;

    public static final int notification_template_big_media_narrow = 2131296288;

    public static final int notification_template_big_media_narrow_custom = 2131296289;

    public static final int notification_template_custom_big = 2131296290;

    public static final int notification_template_icon_group = 2131296291;

    public static final int notification_template_lines_media = 2131296292;

    public static final int notification_template_media = 2131296293;

    public static final int notification_template_media_custom = 2131296294;

    public static final int notification_template_part_chronometer = 2131296295;

    public static final int notification_template_part_time = 2131296296;

    static {
        // Runs once when the class is initialized; the value is one below
        // htsd_account_bindphone_view, so the sequence stays unbroken.
        activity_simulate = 2131296257;
    }
}

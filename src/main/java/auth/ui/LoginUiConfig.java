/*
 * Holds the look and layout of a login screen as plain values: callers fill in a Builder, whose
 * fields carry defaults, then pass it to the constructor, which copies the values across. All
 * fields on both classes are public and mutable, so settings can still be changed on the built
 * object. The task action, result callback, third and fourth clauses and the dialog size and
 * offsets are not taken from the builder and have to be assigned on the built config.
 */
package auth.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import auth.task.AuthResultCallback;
import auth.task.TaskAction;

public class LoginUiConfig {
    public int statusBarColor;
    public boolean statusBarLightMode;
    public View contentView;
    public int navColor;
    public int navTextColor;
    public int navTextGravity;
    public int navHeight;
    public String returnImageName;
    public int returnImageWidth;
    public int returnImageHeight;
    public ImageView.ScaleType returnImageScaleType;
    public int numberTextSize;
    public int numberColor;
    public int numberOffsetX;
    public int numberOffsetY;
    public int numberBottomOffset;
    public String loginButtonText;
    public int loginButtonTextSize;
    public int loginButtonTextColor;
    public String loginButtonBackground;
    public int loginButtonWidth;
    public int loginButtonHeight;
    public int loginButtonMarginLeft;
    public int loginButtonMarginRight;
    public int loginButtonOffsetY;
    public int loginButtonBottomOffset;
    public TaskAction taskAction;
    public AuthResultCallback resultCallback;
    public String checkedImageName;
    public String uncheckedImageName;
    public int checkBoxWidth;
    public int checkBoxHeight;
    public boolean privacyChecked;
    public String privacyText;
    public String clauseName1;
    public String clauseUrl1;
    public String clauseName2;
    public String clauseUrl2;
    public int privacyTextSize;
    public int privacyBaseColor;
    public int privacyClauseColor;
    public boolean privacyCentered;
    public int privacyMarginLeft;
    public int privacyMarginRight;
    public int privacyOffsetY;
    public int privacyBottomOffset;
    public String clauseName3;
    public String clauseUrl3;
    public String clauseName4;
    public String clauseUrl4;
    public int dialogWidth;
    public int dialogHeight;
    public int dialogOffsetX;
    public int dialogOffsetY;
    public int displayMode;
    public int screenOrientation;
    public String enterAnim;
    public String exitAnim;

    /**
     * Copies each builder field by value, so later edits to the builder do not reach this object,
     * though contentView still refers to the same View instance; a null builder throws
     * NullPointerException on the first read.
     */
    public LoginUiConfig(Builder builder) {
        statusBarColor = builder.statusBarColor;
        statusBarLightMode = builder.statusBarLightMode;
        contentView = builder.contentView;
        navColor = builder.navColor;
        navTextColor = builder.navTextColor;
        navTextGravity = builder.navTextGravity;
        navHeight = builder.navHeight;
        returnImageName = builder.returnImageName;
        returnImageWidth = builder.returnImageWidth;
        returnImageHeight = builder.returnImageHeight;
        returnImageScaleType = builder.returnImageScaleType;
        numberTextSize = builder.numberTextSize;
        numberColor = builder.numberColor;
        numberOffsetX = builder.numberOffsetX;
        numberOffsetY = builder.numberOffsetY;
        numberBottomOffset = builder.numberBottomOffset;
        loginButtonText = builder.loginButtonText;
        loginButtonTextSize = builder.loginButtonTextSize;
        loginButtonTextColor = builder.loginButtonTextColor;
        loginButtonBackground = builder.loginButtonBackground;
        loginButtonWidth = builder.loginButtonWidth;
        loginButtonHeight = builder.loginButtonHeight;
        loginButtonMarginLeft = builder.loginButtonMarginLeft;
        loginButtonMarginRight = builder.loginButtonMarginRight;
        loginButtonOffsetY = builder.loginButtonOffsetY;
        loginButtonBottomOffset = builder.loginButtonBottomOffset;
        // The builder has no action or callback fields, so both always start null here; assign
        // them on the built config.
        taskAction = null;
        resultCallback = null;
        checkedImageName = builder.checkedImageName;
        uncheckedImageName = builder.uncheckedImageName;
        checkBoxWidth = builder.checkBoxWidth;
        checkBoxHeight = builder.checkBoxHeight;
        privacyChecked = builder.privacyChecked;
        privacyText = builder.privacyText;
        clauseName1 = builder.clauseName1;
        clauseUrl1 = builder.clauseUrl1;
        clauseName2 = builder.clauseName2;
        clauseUrl2 = builder.clauseUrl2;
        privacyTextSize = builder.privacyTextSize;
        privacyBaseColor = builder.privacyBaseColor;
        privacyClauseColor = builder.privacyClauseColor;
        privacyCentered = builder.privacyCentered;
        privacyMarginLeft = builder.privacyMarginLeft;
        privacyMarginRight = builder.privacyMarginRight;
        privacyOffsetY = builder.privacyOffsetY;
        privacyBottomOffset = builder.privacyBottomOffset;
        // Values the builder does not carry start out empty.
        clauseName3 = null;
        clauseUrl3 = null;
        clauseName4 = null;
        clauseUrl4 = null;
        dialogWidth = 0;
        dialogHeight = 0;
        dialogOffsetX = 0;
        dialogOffsetY = 0;
        displayMode = builder.displayMode;
        screenOrientation = builder.screenOrientation;
    }

    /**
     * Field bag with public defaults and no setter methods or validation: assign the fields
     * directly, then pass the builder to the constructor. One builder can create several configs,
     * each a snapshot of the builder at that moment.
     */
    public static class Builder {
        public int statusBarColor = 0;
        public boolean statusBarLightMode = false;
        public View contentView = null;
        /**
         * Defaults of -1 and -2 are copied into the config unchanged, with no range check here.
         */
        public int navColor = -1;
        public int navTextColor = -1;
        public int navTextGravity = Gravity.CENTER;
        public int navHeight = -1;
        /**
         * Images and the button background are given by name strings, not numeric ids; nothing
         * here checks that a name exists.
         */
        public String returnImageName = "return_bg";
        public int returnImageWidth = -2;
        public int returnImageHeight = -2;
        public ImageView.ScaleType returnImageScaleType = ImageView.ScaleType.CENTER;
        public int numberTextSize = 18;
        /**
         * Colors are packed ARGB ints, and the 0xFF top byte makes this default fully opaque:
         * 0xFF0086D0 has red 0x00, green 0x86 and blue 0xD0.
         */
        public int numberColor = 0xFF0086D0;
        public int numberOffsetX = 0;
        public int numberOffsetY = 184;
        public int numberBottomOffset = 0;
        public String loginButtonText = "本机号码一键登录";
        public int loginButtonTextSize = 15;
        public int loginButtonTextColor = 0xFFFFFFFF;
        public String loginButtonBackground = "umcsdk_login_btn_bg";
        public int loginButtonWidth = -1;
        public int loginButtonHeight = 36;
        public int loginButtonMarginLeft = 46;
        public int loginButtonMarginRight = 46;
        public int loginButtonOffsetY = 254;
        public int loginButtonBottomOffset = 0;
        public String checkedImageName = "umcsdk_check_image";
        public String uncheckedImageName = "umcsdk_uncheck_image";
        public int checkBoxWidth = 9;
        public int checkBoxHeight = 9;
        public boolean privacyChecked = false;
        /**
         * The default privacy text wraps one phrase in a pair of $$ markers; it is copied as is,
         * with no parsing or check of those markers here.
         */
        public String privacyText = "登录即同意$$运营商条款$$并使用本机号码登录";
        /**
         * Clause names and URLs default to null and stay null unless assigned; only clauses one
         * and two can be set through the builder.
         */
        public String clauseName1 = null;
        public String clauseUrl1 = null;
        public String clauseName2 = null;
        public String clauseUrl2 = null;
        public int privacyTextSize = 10;
        public int privacyBaseColor = 0xFF666666;
        public int privacyClauseColor = 0xFF0BBE06;
        public boolean privacyCentered = false;
        public int privacyMarginLeft = 52;
        public int privacyMarginRight = 52;
        public int privacyOffsetY = 0;
        public int privacyBottomOffset = 30;
        /**
         * displayMode and screenOrientation are copied unchanged; no check limits them to any
         * range.
         */
        public int displayMode = 0;
        public int screenOrientation = -1;
    }
}

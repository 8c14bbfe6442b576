/*
 * A floating view whose content is inflated from a layout resource looked up by name when it is
 * built; the image view inside it is kept in icon so callers can change its picture.
 */
package app.floating;

import android.content.Context;
import android.widget.ImageView;

import app.login.data.SdkUtils;

public class FloatIconView extends FloatView {

    public final ImageView icon;

    public FloatIconView(Context context) {
        super(context, null);
        int layout = SdkUtils.getLayoutId(context,"htsd_float_layout");
        inflate(context, layout, this);
        int iconId = SdkUtils.getViewId(context, "htsd_float_icon_d");
        icon = findViewById(iconId);
    }

    public void setIconImage(int resId) {  
        icon.setImageResource(resId);
    }

    public void setDefIconResId(int defIconResId) {  
    }  

}

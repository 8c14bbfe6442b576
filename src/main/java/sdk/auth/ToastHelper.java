/*
 * Shows messages in one shared custom toast that is built on first use, and also offers a plain
 * system toast for short messages.
 */
package sdk.auth;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.util.AccountUtils;
import app.login.data.SdkUtils;

public class ToastHelper {
  public static Toast toast;
  public static TextView textView;

  public static void showToast(Context context, CharSequence message) {
    // Built only once: later calls just swap the text and show it again, keeping the context,
    // styling and centre gravity from the first call.
    if (toast == null || textView == null) {
      textView = new TextView(context);
      textView.setText(message);
      textView.setTextColor(Color.WHITE);
      // Text size, padding (20 by 10 dp) and background are converted or looked up through
      // helpers, and the drawable is found by its resource name.
      textView.setTextSize(AccountUtils.dpToPx(context, 5));
      textView.setPadding(
              AccountUtils.dpToPx(context, 20),
              AccountUtils.dpToPx(context, 10),
              AccountUtils.dpToPx(context, 20),
              AccountUtils.dpToPx(context, 10));
      textView.setBackgroundResource(
              SdkUtils.getDrawableId(context, "htsd_round_blue_bg"));

      toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
      toast.setView(textView);
      toast.setGravity(Gravity.CENTER, 0, 0);
    } else {
      textView.setText(message);
    }
    toast.show();
  }

  public static void showShortToast(Context context, CharSequence message) {
    // A plain toast of its own: the shared toast keeps the text view showToast updates.
    Toast shortToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    shortToast.show();
  }
}

/*
 * Clickable text span that opens PrivacyWebActivity from the held activity with argument 0;
 * UserAgreementSpan does the same with 1.
 */
package ui.privacy;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.caltetro.sdk.common.views.PrivacyWebActivity;

public final class PrivacyPolicySpan extends ClickableSpan {
  public final Activity activity;

  public PrivacyPolicySpan(Activity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PrivacyWebActivity.start(activity, 0);
  }
}

/*
 * Ends the whole process with status zero on any click.
 */
package ui.privacy;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    System.exit(0);
  }
}

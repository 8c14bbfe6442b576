/*
 * Abstract LinearLayout base for dialog content. Subclasses must implement onClick, which the
 * class declares through View.OnClickListener.
 */
package ui.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Inflates the given layout as its only child, filling the whole view.
 */
public abstract class BaseDialog extends LinearLayout implements View.OnClickListener {
  public View rootView;
  public LayoutInflater inflater;

  public BaseDialog(Context context, int layoutID) {
    super(context);
    this.inflater = LayoutInflater.from(context);
    // Inflating with a null parent drops the layout's own root layout parameters, so match-parent
    // ones are set here and again when the view is added.
    this.rootView = inflater.inflate(layoutID, null);
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.rootView.setLayoutParams(params);
    this.addView(this.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}

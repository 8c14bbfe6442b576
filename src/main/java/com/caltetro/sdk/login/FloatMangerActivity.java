/*
 * Hosts a stack of BaseDialog pages inside one container, showing only the top page and filling
 * the container with it. The constructor creates the stack and layout params, and initView finds
 * the container and pushes FloatMenuView as the first page. Because showPage writes into
 * container, it works only after initView has run. showPage pushes a page and shows it, while the
 * back key pops one page and shows the previous page, finishing the activity once the stack is
 * empty.
 */
package com.caltetro.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.login.data.SdkUtils;
import app.login.view.FloatMenuView;
import app.game.sdk.base.ui.BaseActivity;
import ui.privacy.BaseDialog;

import java.util.Stack;

public class FloatMangerActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout container;
    /**
     * The top of the stack is always the page currently attached to container.
     */
    public Stack<BaseDialog> pageStack;
    public LinearLayout.LayoutParams layoutParams;

    public FloatMangerActivity() {
        pageStack = new Stack<>();
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getLayoutId() {
        return SdkUtils.getLayoutId(this, "htsd_floatmanger_activity");
    }

    @Override
    public void initView() {
        container = findViewById(SdkUtils.getViewId(this, "htsd_login_interface"));
        showPage(new FloatMenuView(this));
    }

    @Override
    public void initData() {

    }

    /**
     * push page
     *
     */
    public void showPage(BaseDialog dialog) {
        // Earlier pages stay on the stack with their views detached; onBackPressed attaches them
        // again.
        pageStack.push(dialog);
        container.removeAllViews();
        container.addView(dialog, layoutParams);
    }

    @Override
    public void onBackPressed() {
        synchronized (this) {
            // With an empty stack, back does nothing at all, and the activity is not finished.
            if (pageStack.size() <= 0) {
                return;
            }
            if (pageStack.size() > 0) {
                pageStack.pop();
            }

            if (pageStack.size() > 0) {
                container.removeAllViews();
                container.addView(pageStack.peek(), layoutParams);
            } else {
                // Popping the last page closes the activity, unlike in LoginActivity.
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

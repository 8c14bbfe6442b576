package app.game.sdk.base.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * An SDK screen: shows its layout, then finds its views and loads its data.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * Views can be found only after setContentView, and data loads only once initView has set the
     * views up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }
}

// Stand-in for the CMCC quick-login SDK's consent page: shows the masked number and the login button of AuthnHelper.config;
// the button answers the request with a token, the back key answers 200020 (cancelled); not the real SDK.
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import auth.task.AuthnHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuthActivity extends Activity {
    private boolean answered;

    /** Close handle of the open page. */
    public class d {
        public void a() {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(getIntent().getStringExtra("securityphone"));
        Button login = new Button(this);
        login.setText(AuthnHelper.config.loginButtonText);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                try {
                    json.put("token", "CM-" + UUID.randomUUID());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answer("103000", "登录成功", json);
            }
        });
        layout.addView(number);
        layout.addView(login);
        setContentView(layout);
        c.c.a.a.f.i.a().a = new d();
    }

    @Override
    protected void onDestroy() {
        answer("200020", "用户取消登录", null);
        c.c.a.a.f.i.a().a = null;
        super.onDestroy();
    }

    private void answer(String code, String desc, JSONObject json) {
        if (!answered) {
            answered = true;
            AuthnHelper.getInstance(this).notifyComplete(code, desc, getIntent().getExtras(), json, null);
            finish();
        }
    }
}

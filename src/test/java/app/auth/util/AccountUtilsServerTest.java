package app.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import testsupport.AppDriver;

/** The app's own HTTP path (AccountUtils.sendRequest, HttpUtil.post) reaches the server stand-in and reads its replies. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilsServerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sends one request through the app and waits for its HTTP and the callback it posts to the main looper. */
    private LoginResult send(String url, String body) throws Exception {
        final Response[] reply = new Response[1];
        final Exception[] error = new Exception[1];
        AccountUtils.sendRequest(activity, url, body, new ResponseCallback() {
            @Override
            public void onSuccess2(Response response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                error[0] = exception;
            }
        });
        AppDriver.waitForHttp();
        if (error[0] != null) throw error[0];
        assertNotNull("no reply within 20 s", reply[0]);
        assertEquals(200, reply[0].code);
        return SdkUtils.fromJson(LoginResult.class, reply[0].body);
    }

    private static String account(String name, String password) throws Exception {
        return new JSONObject().put("account", name).put("password", password).toString();
    }

    @Test
    public void playerAccountChecksTheStoredPassword() throws Exception {
        LoginResult created = send("https://api.gameservice.example/login/createAccount", account("player1", "secret1"));
        assertEquals(0, created.code);
        assertFalse(created.playerId.isEmpty());

        LoginResult wrong = send("https://isp.gamesdk.example/login/playerAccount", account("player1", "wrong"));
        assertEquals(1, wrong.code);
        assertEquals("wrong account or password", wrong.message);

        LoginResult right = send("https://isp.gamesdk.example/login/playerAccount", account("player1", "secret1"));
        assertEquals(0, right.code);
        assertEquals(created.playerId, right.playerId);
        assertFalse(right.token.isEmpty());
        assertFalse(right.token.equals(created.token));
        assertEquals(0, right.age);
        assertEquals(1, right.realNameSwitchs);
        assertEquals("secret1", StubServer.accounts().get(right.playerId).get("password"));
    }
}

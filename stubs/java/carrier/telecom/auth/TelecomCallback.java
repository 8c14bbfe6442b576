// Stand-in for the China Telecom account SDK's access-code listener; not the real SDK.
package carrier.telecom.auth;

public interface TelecomCallback {
    void onGetAccessCodeSucc(String accessCode, String phoneNum);

    void onGetAccessCodeFail();
}

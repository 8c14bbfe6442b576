// Stand-in for the China Unicom login SDK's failure delivery: hands the message to the pending callback as a failure; not the real SDK.
package app.sdk.bridge.result;

public class FailureTask implements Runnable {
    public final ResultHandler owner;
    public final String message;

    public FailureTask(ResultHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ResultHandler.sendFailure(owner.callback, message);
    }
}

package app.sdk.bridge.result;

import app.sdk.bridge.log.Logger;

public class CallbackTask implements Runnable {
    public final ResultHandler owner;
    public final String result;

    @Override
    public void run() {
        // A string literal is interned, so every CallbackTask shares this one lock.
        synchronized ("callbackLock") {
            try {
                // The flag is set before the callback runs, so a later result of the same request is
                // dropped even if this callback throws.
                if (!ResultHandler.resultSent) {
                    Logger.log("cbresult:" + this.result);
                    ResultHandler.resultSent = true;
                    this.owner.callback.onResult(this.result);
                }
            } catch (Exception e) {
                Logger.log("sendResult error:" + e.getMessage());
            }
        }
    }

    public CallbackTask(ResultHandler owner, String result) {
        this.owner = owner;
        this.result = result;
    }
}

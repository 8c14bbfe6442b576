// Stand-in for the CMCC quick-login SDK's task base: a Runnable that runs the task's step; not the real SDK.
package auth.util;

import android.content.Context;
import android.os.Bundle;

public class AuthTask {
    public abstract static class Task implements Runnable {
        public Task(Context context, Bundle bundle) {
        }

        public abstract void handleTimeout();

        @Override
        public void run() {
            handleTimeout();
        }
    }
}

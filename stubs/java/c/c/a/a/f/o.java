// Stand-in for the CMCC quick-login SDK's operator lookup: answers "CM", "CU", "CT" or "" from the SIM's MCC+MNC; not the real SDK.
package c.c.a.a.f;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

public class o {
    private final Context context;

    private o(Context context) {
        this.context = context;
    }

    public static o a(Context context) {
        return new o(context);
    }

    public String c(boolean refresh) {
        String sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(sim) ? "CM"
                : Arrays.asList("46001", "46006", "46009").contains(sim) ? "CU"
                : Arrays.asList("46003", "46005", "46011").contains(sim) ? "CT" : "";
    }
}

// Stand-in for the payment SDK. No payment service runs here: every payment fails unless a test's
// own call sets pays.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static boolean pays;

	public static void init(Activity activity) {
		Log.i("EgamePay", "init " + activity.getClass().getName());
	}

	public static void pay(Activity activity, Map params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params.get("toolsAlias") + " " + params.get("toolsDesc"));
		if (pays) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}

// Stand-in for the Alipay SDK PayTask (not available from a registry): no payment service here, so
// every payment answers as failed (resultStatus 4000), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/**
	 * Both arguments are ignored; Alipay would run its payment flow here.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("result", "");
		result.put("memo", "Alipay is not available here");
		return result;
	}
}

/*
 * Parses the authorisation result once, in the constructor, and keeps four values. A null map or a
 * missing result text leaves the codes null.
 */
package com.midenor.util;

import java.util.Map;

/**
 * The result map an Alipay authorisation returns. Its "result" text holds key=value pairs joined
 * by "&" (result_code, auth_code ...); values may be wrapped in double quotes, which
 * removeBrackets strips.
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null)
			return;
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		if (result == null)
			return;
		for (String pair : result.split("&")) {
			// Splits at the first '=' only, so a value may itself contain '=': "auth_code=\"a=b\""
			// gives a=b with removeBrackets on. A pair with no '=', and any key other than the two
			// read here, is ignored.
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			if (key.equals("result_code"))
				resultCode = value;
			else if (key.equals("auth_code"))
				authCode = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}

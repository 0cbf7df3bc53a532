// Stand-in for Broadcom's Cooee SmartConfig sender (vendor jar, not available from a registry): there
// is no Cooee transmitter here, so nothing is sent; a call takes about one send round so that callers
// looping on it do not spin.
package com.broadcom.cooee;

public final class Cooee {
	private static final long ROUND_MS = 200;

	private Cooee() {
	}

	public static void send(String ssid, String password, int localIp) {
		try {
			Thread.sleep(ROUND_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

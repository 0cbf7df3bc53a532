// Stand-in for the ShareSDK platform class WhatsApp (not available from a registry): only its name constant.
package cn.sharesdk.whatsapp;

public final class WhatsApp {
	public static final String NAME = "WhatsApp";

	private WhatsApp() {
	}
}

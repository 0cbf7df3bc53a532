// Stand-in for ShareSDK's PlatformDb (not available from a registry): no account is ever stored here.
package cn.sharesdk.framework;

public class PlatformDb {
	public void removeAccount() {
	}
}

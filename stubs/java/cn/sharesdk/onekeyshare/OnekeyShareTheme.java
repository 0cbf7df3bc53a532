// Stand-in for ShareSDK OnekeyShare's theme enum (not available from a registry).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}

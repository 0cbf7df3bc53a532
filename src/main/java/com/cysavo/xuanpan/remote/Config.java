/*
 * Mutable static server host and port, plus fixed HTTP timeout values.
 */
package com.cysavo.xuanpan.remote;

public class Config {
	public static String host = "203.0.113.10";

	public static int PORT = 80;

	public final static int httpReadTimeout = 500 * 100;
	public final static int httpConnectionTimeout = 500 * 100;

}

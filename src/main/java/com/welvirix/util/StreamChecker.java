package com.welvirix.util;

/**
 * The stream checker of the channel screens: the RTSPStreamChecker under the name they use.
 */
public class StreamChecker extends RTSPStreamChecker {
}

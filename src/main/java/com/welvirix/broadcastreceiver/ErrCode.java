/*
 * Passed together with a NetworkStatus to OnModifyNetworkListener, once per task; only SUCCESS
 * means the phone reached the requested network.
 */
package com.welvirix.broadcastreceiver;

/**
 * Result of a NetworkController connect task.
 */
public enum ErrCode {
	SUCCESS,
	/** A newer connect task replaced this one before it finished. */
	ERR_INTERRUPT_BY_NEWTASK,
	/** The network is neither configured nor given with a password. */
	ERR_NO_CONFIGURATION,
	/** The phone did not join the network in time. */
	ERR_TIMEOUT
}

/*
 * Creates, without connecting, a NetConnection for a server address and port, leaving opening it
 * to the caller.
 */
package com.talvirex.base.client;

import com.talvirex.base.net.NetConnection;

/**
 * Makes the connections that a screen keeps for its own requests; the executor opens them on
 * first use.
 */
public class RequestFactory {

	public NetConnection createConnection(String address, int port) {
		return new NetConnection(address, port);
	}
}

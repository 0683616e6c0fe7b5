/*
 * Callback through which the push connection reports success with the open connection, or failure
 * with an error code and the failed connection, each returning a boolean.
 */
package com.talvirex.base.push.connection;

import com.talvirex.base.net.NetConnection;

/**
 * Told by LongConnection when its connection to the push server is open, or could not be opened.
 * The return value says whether the event was handled.
 */
public interface ConnectionListener {
	boolean onConnected(NetConnection connection);

	boolean onConnectFailed(int errorCode, NetConnection connection);
}

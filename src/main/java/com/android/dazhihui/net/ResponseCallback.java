package com.android.dazhihui.net;

/**
 * Receives results from a RequestManager; onResponse is called through the manager's Handler.
 */
public interface ResponseCallback
{
	/**
	 * Called when a response has been received.
	 * @param response the received response
	 */
	void onResponse(Response response);

	/**
	 * Called when a request fails or times out.
	 * @param exception the failure cause
	 * @param caller the manager that ran the request
	 */
	void onError(Exception exception, RequestManager caller);

}

/*
 * Runs one blocking HTTP exchange per RequestPacket and turns the reply into a Response. execute
 * picks a sender by packet type: a POST of the packet's bytes to the server address or the trade
 * address, or a GET of the packet's text. It then reads the body, either to end of stream or to an
 * exact length, and finally closes all streams and the connection. The connection, streams,
 * current request and contentLength are instance fields shared by these steps, so calls to execute
 * on one instance must not overlap. Proxy settings, addresses, byte counters and the error log
 * live in GlobalState.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

public class HttpConnection
{
	private java.net.HttpURLConnection connection = null;
	private Socket socket = null;
	private InputStream input = null;
	private java.io.OutputStream output = null;
	private RequestPacket request = null;
	/**
	 * Expected body length for type 2 replies, set in execute from the content-length header. A
	 * value of 0 or less makes readFixedBody read to end of stream.
	 */
	int contentLength = 0;
	private java.net.URL url = null;
	/**
	 * Matches runs of CJK unified ideographs from U+4E00 to U+9FA5.
	 */
	private static String regex2 = "[\u4e00-\u9fa5]+";
	private static HttpConnection instence = null;
	private int retryCount = 0;
	private long totalBytes = 0;

	public HttpConnection()
	{
		instence = this;
	}

	/**
	 * Percent-encodes only the CJK runs of s with charset s1 and copies all other text unchanged,
	 * so "a/中?x" with UTF-8 becomes "a/%E4%B8%AD?x". URLEncoder output contains no $ or backslash,
	 * so appendReplacement inserts it literally.
	 */
	public static String encodeChinese(String s, String s1)
			throws UnsupportedEncodingException
	{
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
				regex2, 0);
		java.util.regex.Matcher matcher = pattern.matcher(s);
		java.lang.StringBuffer stringbuffer = new StringBuffer();
		do
		{
			// find() resumes after the previous match. Once no run is left, appendTail copies the
			// remaining text and the loop returns.
			if (!matcher.find())
			{
				matcher.appendTail(stringbuffer);
				return stringbuffer.toString();
			}
			matcher.appendReplacement(stringbuffer, java.net.URLEncoder.encode(
					matcher.group(0), s1));
		} while (true);
	}

	private void sendHangRequest() throws IOException
	{
		Functions.printDebug("Globe.serHangIP = " + GlobalState.serverAddress);
		url = new URL("http://" + GlobalState.serverAddress);
		// A non-empty proxyHost routes the request through an HTTP proxy. A port of zero or less
		// is replaced by 80 and written back to GlobalState.
		if (GlobalState.proxyHost != null && GlobalState.proxyHost.length() > 0) {
			if (GlobalState.proxyPort <= 0)
				GlobalState.proxyPort = 80;
			Proxy proxy;
			proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(GlobalState.proxyHost, GlobalState.proxyPort));
			connection = (HttpURLConnection) url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		if (connection == null)
			throw new IOException("URLConnection instance is null");
		// Only the connect phase is bounded, at 10 s. With no read timeout set, a stalled reply
		// blocks until close is called from another thread, as RequestManager.abort does.
		connection.setConnectTimeout(10000);
		connection.setRequestProperty("accept", "*/*");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
    	connection.setRequestMethod("POST");
		Functions.printDebug("conn over");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		
		byte abyte0[] = request.getData();
		Functions.printDebug("getContent over");
		// The headers must be set before getOutputStream, since opening the output stream starts
		// the request. Content-Length is added only when there is a body.
		if (abyte0 != null)
			connection.setRequestProperty("Content-Length", String.valueOf(abyte0.length));

		if (abyte0 != null)
		{
			output = connection.getOutputStream();
			output.write(abyte0);
			output.flush();
		}
		Functions.printDebug("send length = " + abyte0.length);
		// getInputStream waits for the reply. For HTTP error statuses it throws, which the catch
		// in execute turns into a null result.
		input = connection.getInputStream();
	}

	/**
	 * Opens a GET, the default method, using the packet's text as the full URL after its CJK runs
	 * are encoded as UTF-8.
	 */
	private void openGetConnection() throws IOException
	{
		String s = encodeChinese(request.getText(), "UTF-8");
		url = new URL(s);

		if (GlobalState.proxyHost != null && GlobalState.proxyHost.length() > 0) {
			if (GlobalState.proxyPort <= 0)
				GlobalState.proxyPort = 80;
			Proxy proxy;
			proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(GlobalState.proxyHost, GlobalState.proxyPort));
			connection = (HttpURLConnection) url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		if (connection == null)
			throw new IOException("URLConnection instance is null");
		connection.setConnectTimeout(10000);
		connection.setRequestProperty("accept", "*/*");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.connect();
		input = connection.getInputStream();
	}

	/**
	 * Reads the rest of the stream in 2048-byte chunks, adding each chunk's size to
	 * GlobalState.receivedBytes. It returns null when no connection or stream is open or when any
	 * read fails, so a partly read body is discarded.
	 */
	private byte[] readBody()
	{

		byte abyte0[];
		try
		{
			if (connection == null || input == null) {
				abyte0 = null;
			} else  {
			abyte0 = null;
			java.io.ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte abyte1[] = new byte[2048];
			do
			{
				int i = input.read(abyte1, 0, 2048);
				if (i != -1) {
					bytearrayoutputstream.write(abyte1, 0, i);
					GlobalState.receivedBytes += i;
				} else {
					abyte0 = bytearrayoutputstream.toByteArray();
					bytearrayoutputstream.close();
					break;
				}
			} while (true);
			}
		}
		catch (Exception e)
		{
			abyte0 = null;
			e.printStackTrace();
		}
		return abyte0;
	}

	/**
	 * Sends the same POST as sendHangRequest, but also records the length declared by the reply in
	 * contentLength, which is -1 when unknown.
	 */
	private void sendTradeHangRequest() throws IOException
	{
		Functions.printDebug((new StringBuilder())
				.append("Globe.serTradeHangIP = ").append(GlobalState.serverAddress)
				.toString());
		url = new URL((new StringBuilder()).append("http://")
				.append(GlobalState.serverAddress).toString());

		if (GlobalState.proxyHost != null && GlobalState.proxyHost.length() > 0) {
			if (GlobalState.proxyPort <= 0)
				GlobalState.proxyPort = 80;
			Proxy proxy;
			proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(GlobalState.proxyHost, GlobalState.proxyPort));
			connection = (HttpURLConnection) url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		if (connection == null)
			throw new IOException("URLConnection instance is null");
		connection.setConnectTimeout(10000);
		connection.setRequestProperty("accept", "*/*");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
    	connection.setRequestMethod("POST");
		Functions.printDebug("conn over");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		byte abyte0[] = request.getData();
		Functions.printDebug("getContent over");
		if (abyte0 != null)
			connection.setRequestProperty("Content-Length", String.valueOf(abyte0.length));

		if (abyte0 != null)
		{
			output = connection.getOutputStream();
			output.write(abyte0);
			output.flush();
		}
		contentLength = connection.getContentLength();
		input = connection.getInputStream();
	}

	/**
	 * POSTs the packet to the trade address directly, never through the proxy, with a 15 s connect
	 * timeout.
	 */
	private void sendTradeRequest() throws IOException
	{
		Functions.printDebug((new StringBuilder())
				.append("Globe.serTradeIP = ").append(GlobalState.tradeAddress)
				.toString());
		url = new URL((new StringBuilder()).append("http://")
				.append(GlobalState.tradeAddress).toString());
		connection = (HttpURLConnection) url.openConnection();
		if (connection == null)
		{
			throw new IOException("URLConnection instance is null");
		}
		connection.setConnectTimeout(15000);
		connection.setRequestProperty("accept", "*/*");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
    	connection.setRequestMethod("POST");
		Functions.printDebug("conn over");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		byte abyte0[] = request.getData();
		Functions.printDebug("getContent over");
		if (abyte0 != null)
			connection.setRequestProperty("Content-Length", String.valueOf(abyte0.length));
		if (abyte0 != null)
		{
			output = connection.getOutputStream();
			output.write(abyte0);
			output.flush();
		}
		input = connection.getInputStream();
	}

	/**
	 * With a positive contentLength, this reads exactly that many bytes, looping because one read
	 * may return fewer. A stream that ends early throws; for 100 of 512 bytes the message ends in
	 * "100/512". Otherwise it reads byte by byte to end of stream.
	 */
	private byte[] readFixedBody() throws IOException
	{
		byte dataContent[];
		int readLength;
		
		if (this.contentLength > 0) {
			dataContent = new byte[this.contentLength];
			readLength = 0;
			while (readLength < this.contentLength) {
				int read = this.input.read(dataContent, readLength, this.contentLength - readLength);
				if (read == -1)
					break;
				readLength += read;
			}
			if (readLength != this.contentLength)
				throw new IOException("数据未收全: " + readLength + "/" + this.contentLength);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			int nRead;

			while ((nRead = this.input.read()) != -1) {
				baos.write(nRead);
			}
			dataContent = baos.toByteArray();
		}
		if (dataContent != null && dataContent.length > 0) {
		}
		return dataContent;
	}

	/**
	 * Returns null for a null packet or for any failure while sending, reading or parsing, and
	 * appends the failure message to GlobalState.errorLog. Type 0 POSTs to the server address,
	 * type 1 does the same and records the length, type 2 POSTs to the trade address and type 3
	 * sends a GET.
	 */
	public Response execute(RequestPacket requestpacket) 
	                                      throws IOException
	{
		if(requestpacket == null) 
			return null;
		Response response = null;
		try
		{
			// The per-request counters restart at zero here; readBody then adds to receivedBytes
			// as it reads.
			GlobalState.lastRequestTime = 0;
			GlobalState.receivedBytes = 0;
			request = requestpacket;
			byte body[] = null;
			response = new Response();
			
			switch (requestpacket.getType())
			{
			case 0:
				sendHangRequest();
				break;

			case 1:
				sendTradeHangRequest();
				break;

			case 2:
				sendTradeRequest();
				break;
			// Case 3 falls through into default, which only leaves the switch.
			case 3:
            openGetConnection();
            default:
            	break;
			}
			boolean isHttp = false;
			// Types other than 2 take the HTTP path: the status code goes into serial, a redirect
			// is checked, and the body is read to end of stream.
			if (requestpacket.getType() != 2) {
				isHttp = true;
				response.serial = connection.getResponseCode();
				if (response.serial == HttpURLConnection.HTTP_MOVED_TEMP
						|| response.serial == HttpURLConnection.HTTP_MOVED_PERM) { // 302
																					// HTTP_MOVED_TEMP
																					// 301
																					// HTTP_MOVED_PERM
					String redirectLocation = connection
							.getHeaderField("Location");
					if (redirectLocation != null
							&& redirectLocation.startsWith("/"))
						redirectLocation = new URL(connection.getURL(),
								redirectLocation).toString();
					Functions.printDebug((new StringBuilder())
							.append("自动跳转 地址 = ").append(redirectLocation)
							.toString());
					response.errorMessage = redirectLocation;
					response.setAckCode(requestpacket.getTag());
					response.setSubType(requestpacket.getCmd());
					response.setProtocolId(requestpacket.getSubType());
					
					return response;
				}
				// The content-length header, when present, is stored as the response's status. A
				// non-numeric value throws, and the call returns null.
				String temp = connection.getHeaderField("content-length");
				if (temp != null) {
					response.status = Integer.parseInt(temp);
					Functions.printDebug((new StringBuilder()).append(
							"strContentLength=").append(temp).toString());
				}
				// The packet's tag, cmd and subType are copied to the response's ack code, sub
				// type and protocol id; every branch uses this same mapping.
				response.message = requestpacket.getText();
				response.setAckCode(requestpacket.getTag());
				response.setSubType(requestpacket.getCmd());
				response.setProtocolId(requestpacket.getSubType());
			}
			else {
			    // Type 2 relies on the header length for an exact read. A missing header leaves 0,
			    // so readFixedBody reads to end of stream instead.
			    String s2 = connection.getHeaderField("content-length");
				contentLength = 0;
				if (s2 != null) {
					contentLength = Integer.parseInt(s2);
				}
				response.setAckCode(requestpacket.getTag());
				response.setSubType(requestpacket.getCmd());
				response.setProtocolId(requestpacket.getSubType());
			}
			if (isHttp)
				body = readBody();
			else {
				body = readFixedBody();
				Functions.printDebug((new StringBuilder()).append("id:  ")
						.append(requestpacket.getSubType()).toString());
			}
			response.parse(body);
		} catch (Exception e) {
			Functions.printDebug(e.getMessage());
			GlobalState.errorLog = (new StringBuilder()).append(GlobalState.errorLog).append(e.getMessage()).toString();
			response = null;
		} finally {
			// The finally block runs on every path, including the redirect return and failures,
			// and releases the streams and connection before the next request.
			close();
			// For connect modes 2 and 3, after a type 0 request, a new POST connection to the
			// server address is opened and configured into the connection field without sending
			// anything. An error here throws an IOException out of execute.
			if ((GlobalState.connectMode == 2 || GlobalState.connectMode == 3) && (requestpacket.getType() == 0)) {
				url = new URL((new StringBuilder()).append("http://").append(GlobalState.serverAddress).toString());
				if (GlobalState.proxyHost != null && GlobalState.proxyHost.length() > 0) {
					if (GlobalState.proxyPort <= 0)
						GlobalState.proxyPort = 80;
					Proxy proxy2;
					proxy2 = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(GlobalState.proxyHost, GlobalState.proxyPort));
					connection = (HttpURLConnection) url.openConnection(proxy2);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
				if (connection == null)
					throw new IOException("URLConnection instance is null");
				connection.setConnectTimeout(10000);
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type", "application/octet-stream");
		    	connection.setRequestMethod("POST");

			}
			request = null;
		}
		return response;
	}

	/**
	 * Closes the input, the output, the connection and the socket in that order, nulling each one.
	 * A single try covers them all, so an exception from an earlier close leaves the later ones
	 * open.
	 */
	public void close()
	{
		try
		{
			if (input != null)
			{
				input.close();
				input = null;
			}
			if (output != null)
			{
				output.close();
				output = null;
			}
			if (connection != null)
			{
				connection.disconnect();
				connection = null;
			}
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

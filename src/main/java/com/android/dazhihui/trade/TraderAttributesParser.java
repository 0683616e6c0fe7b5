/*
 * Reads an XML stream of trader_attribute elements into a list of TraderAttribute objects with a
 * pull parser. Simple child elements fill fields straight from nextText. The attributes map and
 * the serverAddrs list are built up separately and attached to the current entry only when their
 * end tags arrive. Any exception is printed and the method returns whatever list exists at that
 * point.
 */
package com.android.dazhihui.trade;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TraderAttributesParser {
	// ------------------- 属性 ---------------------------------
	public static class TraderAttribute {

		public String name; // name元素的值
		/** app_name元素的值 */
		public String appName;
		public int id; // id元素的值
		public String homePageUrl; // homepage_url元素的值
		public List serverAddrs; // 服务器端ip地址和端口列表
		/**
		 * Built from key/value element pairs; if a key repeats, the later value replaces the
		 * earlier one.
		 */
		public HashMap attributes; // key-value对组

		public TraderAttribute() {
		}

		public String toString() {
			return "Entry [name=" + name + ", appName=" + appName + ", id="
					+ id + ", homePageUrl=" + homePageUrl + ", mAttris="
					+ attributes.toString() + ", mServerAddr="
					+ serverAddrs.toString() + "]";
		}

		public static class ServerAddr {
			public String addr;
			public String port;
			public String note;

			public String toString() {
				return "ServerAddr [addr=" + addr + ", port=" + port
						+ ", note=" + note + "]";
			}

		}

	}

	// --------------------- 方法 -------------------------------
	/**
	 * 构建操作终端程序的列表，列表项为TraderAttribute的实例
	 * 
	 * @param inputStream
	 *            XML输入流
	 * @return 构建好的列表，解析出错时可能为null
	 */
	public static List parseTraderAttributes(InputStream inputStream) {
		// Stays null until the START_DOCUMENT event is handled, so an early failure returns null.
		List traderAttributeList = null;
		TraderAttribute traderAttribute = null;
		String key = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			HashMap attris = null;
			List serAddresses = null;
			TraderAttribute.ServerAddr serverAddress = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					traderAttributeList = new ArrayList();
					traderAttribute = new TraderAttribute();
					break;
				case XmlPullParser.START_TAG:
					if ("trader_attributes".equals(parser.getName())) {
					} else if ("trader_attribute".equals(parser.getName())) {
						// Each trader_attribute start tag begins a new entry, which is added to
						// the list only at its matching end tag.
						traderAttribute = new TraderAttribute();
					} else if ("name".equals(parser.getName())) {
						traderAttribute.name = parser.nextText();
					} else if ("app_name".equals(parser.getName())) {
						traderAttribute.appName = parser.nextText();
					} else if ("id".equals(parser.getName())) {
						// A non-numeric id throws NumberFormatException; parsing stops and only
						// the entries already completed are returned.
						traderAttribute.id = Integer.parseInt(parser
								.nextText());
					} else if ("homepage_url".equals(parser.getName())) {
						traderAttribute.homePageUrl = parser.nextText();
					} else if ("attributes".equals(parser.getName())) {
						attris = new HashMap();
					} else if ("attribute".equals(parser.getName())) {
					} else if ("key".equals(parser.getName())) {
						// The key is held until the next value element. For example,
						// <key>a</key><value>1</value> stores a=1, so the key must come before its
						// value.
						key = parser.nextText();
					} else if ("value".equals(parser.getName())) {
						attris.put(key, parser.nextText());
					} else if ("serverAddrs".equals(parser.getName())) {
						serAddresses = new ArrayList();
					} else if ("serverAddr".equals(parser.getName())) {
						serverAddress = new TraderAttribute.ServerAddr();
					} else if ("addr".equals(parser.getName())) {
						serverAddress.addr = parser.nextText();
					} else if ("port".equals(parser.getName())) {
						serverAddress.port = parser.nextText();
					} else if ("note".equals(parser.getName())) {
						serverAddress.note = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("attributes".equals(parser.getName())) {
						traderAttribute.attributes = attris;
					} else if ("serverAddr".equals(parser.getName())) {
						// The address is added at its closing tag, after its addr, port and note
						// children have been read.
						serAddresses.add(serverAddress);
					} else if ("serverAddrs".equals(parser.getName())) {
						traderAttribute.serverAddrs = serAddresses;
					} else if ("trader_attribute".equals(parser.getName())) {
						if (traderAttribute != null) {
							traderAttributeList.add(traderAttribute);
						}
					}
					break;
				default:
					break;
				}

				// After nextText the parser already sits on that element's END_TAG, so this next()
				// steps past it and the end tag never reaches the switch.
				eventType = parser.next();
			}
		} catch (Exception exception) {
			// Exceptions are not rethrown; callers have to handle a null or partial list.
			exception.printStackTrace();
		}
		return traderAttributeList;
	}
}

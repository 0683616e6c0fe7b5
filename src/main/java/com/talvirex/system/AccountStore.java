/*
 * Turns a list of AccountInfo into one text and back. parseAccounts and saveAccounts undo each
 * other as long as URL encoding keeps ',' and ';' out of the field values; status is written
 * unencoded.
 */
package com.talvirex.system;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * The saved logins as one preference text ("lxzq_user"): accounts parted by ';', the fields of
 * one account by ',', each field URL-encoded. At most five are kept, the latest first.
 */
public class AccountStore {
	public static final int MAX_ACCOUNTS = 5;

	public static Vector<AccountInfo> parseAccounts(String text) {
		Vector<AccountInfo> accounts = new Vector<AccountInfo>();
		if (text == null || "".equals(text)) {
			return accounts;
		}
		for (String item : text.split(";")) {
			// Limit -1 keeps trailing empty fields, so an account with an empty nickname still has
			// six. Entries with fewer fields or an empty account are skipped.
			String[] f = item.split(",", -1);
			if (f.length < 6 || "".equals(f[0])) {
				continue;
			}
			accounts.add(new AccountInfo(decode(f[0]), decode(f[1]), decode(f[2]), decode(f[3]),
					decode(f[4]), Integer.parseInt(f[5])));
			if (accounts.size() == MAX_ACCOUNTS) {
				break;
			}
		}
		return accounts;
	}

	public static Vector<AccountInfo> loadAccounts(String text) {
		return parseAccounts(text);
	}

	public static String saveAccounts(Vector accounts) {
		StringBuilder sb = new StringBuilder();
		// Entries after the fifth are dropped, so callers must keep the latest first.
		for (int i = 0; i < accounts.size() && i < MAX_ACCOUNTS; i++) {
			AccountInfo a = (AccountInfo) accounts.get(i);
			if (i > 0) {
				sb.append(';');
			}
			sb.append(encode(a.account)).append(',').append(encode(a.encodedPassword)).append(',')
					.append(encode(a.passwordKey)).append(',').append(encode(a.token)).append(',')
					.append(encode(a.nickname)).append(',').append(a.status);
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

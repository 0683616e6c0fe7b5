package com.talvirex.system;

import app.codec.Base64Util;

import com.talvirex.a.cipher.KeyedCipher;

import java.security.SecureRandom;

/**
 * One saved login of the login form: the account, its password kept encrypted under a key of
 * its own, a token, a nickname and a status (1 remembered, 0 not).
 */
public class AccountInfo {
	/** Chain value of the cipher that keeps saved passwords. */
	public static final long PASSWORD_IV = 0x6c787a71L;

	String account;
	String encodedPassword = "";
	String passwordKey = "";
	String token = "";
	String nickname = "";
	int status;

	public AccountInfo(String account) {
		this.account = account;
	}

	AccountInfo(String account, String encodedPassword, String passwordKey, String token,
			String nickname, int status) {
		this.account = account;
		this.encodedPassword = encodedPassword;
		this.passwordKey = passwordKey;
		this.token = token;
		this.nickname = nickname;
		this.status = status;
	}

	public String getAccount() {
		return account;
	}

	/** The saved logins are told apart by their account. */
	public String getAccountId() {
		return account;
	}

	public String getEncodedPassword() {
		return encodedPassword;
	}

	public String getPasswordKey() {
		return passwordKey;
	}

	/** Keeps the password encrypted under a new key; an empty password clears it. */
	public void setPassword(String password) {
		if (password == null || "".equals(password)) {
			encodedPassword = "";
			passwordKey = "";
			return;
		}
		passwordKey = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
		byte[] sealed = new KeyedCipher(passwordKey, PASSWORD_IV).encrypt(password.getBytes());
		encodedPassword = new String(Base64Util.encode(sealed));
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

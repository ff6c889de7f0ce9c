package com.torretra.dorlalix.ui.chat;

import java.io.UnsupportedEncodingException;

/**
 * First letter of the pinyin of a Chinese character, for the friend list's A-Z index. The
 * common characters of GB2312 (level 1, 0xB0A1-0xD7F9) are stored in pinyin order, so the
 * letter follows from where the character's GB2312 code falls among the first codes of each
 * letter. Rarer characters (GB2312 level 2 and outside GB2312) and symbols give '#'.
 */
public class ChinaToPinYin {

	/** GB2312 code of the first character of each letter (no I, U, V in pinyin initials). */
	private static final int[] START_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	/** One past the last level-1 character. */
	private static final int END_CODE = 0xD7FA;

	/**
	 * Upper-case letter for ch: Latin letters as they are (upper-cased), common Chinese
	 * characters by the first letter of their pinyin ('张' gives 'Z'), anything else '#'.
	 */
	public char Char2Alpha(char ch) {
		if (ch >= 'a' && ch <= 'z') {
			return (char) (ch - 'a' + 'A');
		}
		if (ch >= 'A' && ch <= 'Z') {
			return ch;
		}
		int code = gbCode(ch);
		if (code < START_CODES[0] || code >= END_CODE) {
			return '#';
		}
		for (int i = START_CODES.length - 1; i >= 0; i--) {
			if (code >= START_CODES[i]) {
				return LETTERS[i];
			}
		}
		return '#';
	}

	/** The two-byte GB2312 code of ch, or 0 when ch has none. */
	private int gbCode(char ch) {
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length < 2) {
				return 0;
			}
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}
}

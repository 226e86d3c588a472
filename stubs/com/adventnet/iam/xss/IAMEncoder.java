package com.adventnet.iam.xss;

/**
 * Stand-in for the sign-in service's output encoder: HTML-encodes text for a page.
 */
public class IAMEncoder {

	public static String encodeHTML(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder encoded = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '<': encoded.append("&lt;"); break;
				case '>': encoded.append("&gt;"); break;
				case '&': encoded.append("&amp;"); break;
				case '"': encoded.append("&quot;"); break;
				case '\'': encoded.append("&#x27;"); break;
				case '/': encoded.append("&#x2F;"); break;
				default: encoded.append(c);
			}
		}
		return encoded.toString();
	}
}

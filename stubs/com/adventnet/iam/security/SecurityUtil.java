package com.adventnet.iam.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the sign-in service's security utility: hands out the request that
 * {@link SignInFilter} keeps for the current thread (null outside a request).
 */
public class SecurityUtil {

	static final ThreadLocal<HttpServletRequest> CURRENT_REQUEST = new ThreadLocal<HttpServletRequest>();

	public static HttpServletRequest getCurrentRequest() {
		return CURRENT_REQUEST.get();
	}
}

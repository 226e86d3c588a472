package com.adventnet.iam;

import com.adventnet.iam.security.SecurityUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the sign-in service's utility class: the current request, as the sign-in filter keeps it.
 */
public class IAMUtil {

	public static HttpServletRequest getCurrentRequest() {
		return SecurityUtil.getCurrentRequest();
	}
}

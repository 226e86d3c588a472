package com.adventnet.iam.security;

import com.zoho.creator.iengine.factory.IEClientFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the sign-in service's servlet filter. No sign-in service is rebuilt and no password
 * is asked: the signed-in user is the one the settings name (server.login.user.id). The filter keeps
 * the request for SecurityUtil and IAMUtil and sets the request attribute "loginUser" to that id, as
 * text (the action beans read it as a String).
 */
public class SignInFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		httpRequest.setAttribute("loginUser", IEClientFactory.getInstance().getClientProperties().getServerProperty("login.user.id"));
		SecurityUtil.CURRENT_REQUEST.set(httpRequest);
		try {
			chain.doFilter(request, response);
		} finally {
			SecurityUtil.CURRENT_REQUEST.remove();
		}
	}
}

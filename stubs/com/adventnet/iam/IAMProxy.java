package com.adventnet.iam;

import com.zoho.creator.iengine.factory.IEClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in service's client. The server URL comes from the settings (service.iam,
 * the stand-in server). No organisation directory is rebuilt: no service organisations are known.
 */
public class IAMProxy {

	private static final IAMProxy INSTANCE = new IAMProxy();

	public static String getIAMServerURL() {
		return IEClientFactory.getInstance().getClientProperties().getServiceUrl("iam");
	}

	public static IAMProxy getInstance() {
		return INSTANCE;
	}

	public ServiceOrgAPI getServiceOrgAPI() {
		return new ServiceOrgAPI();
	}

	public static class ServiceOrgAPI {

		public List<ServiceOrg> getAllServiceOrgs(int serviceOrgType, Long adminZuid) {
			return new ArrayList<ServiceOrg>();
		}
	}
}

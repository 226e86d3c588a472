package com.adventnet.iam;

/**
 * Stand-in for an organisation of a service, as the sign-in service lists them.
 */
public class ServiceOrg {

	private final String zsoid;
	private final int environment;

	public ServiceOrg(String zsoid, int environment) {
		this.zsoid = zsoid;
		this.environment = environment;
	}

	public String getZsoid() {
		return zsoid;
	}

	public int getEnvironment() {
		return environment;
	}
}

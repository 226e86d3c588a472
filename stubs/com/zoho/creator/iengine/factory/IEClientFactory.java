package com.zoho.creator.iengine.factory;

import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.ipaas.clientimpl.IEClientServiceInterfaceImpl;

/**
 * Stand-in for the integration engine's client factory: hands out the one client interface of this
 * module, the project's IEClientServiceInterfaceImpl.
 */
public class IEClientFactory {

	private static final IEClientServiceInterface INSTANCE = new IEClientServiceInterfaceImpl();

	public static IEClientServiceInterface getInstance() {
		return INSTANCE;
	}

}

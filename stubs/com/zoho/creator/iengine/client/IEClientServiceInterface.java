package com.zoho.creator.iengine.client;

/**
 * Stand-in for the integration engine's IEClientServiceInterface interface: the entry to the module's client answers (implemented by the project's IEClientServiceInterfaceImpl).
 */
public interface IEClientServiceInterface {

	IEClientAccountsInfo getClientAccountsInfo();

	IEClientInfo getClientInfo();

	IEClientProperties getClientProperties();

	IEClientServiceInfo getClientServiceInfo();

	IEClientUserInfo getClientUserInfo();

}

/*
 * Hands out the five client helper objects the engine asks for. Each getter creates its helper on
 * the first request and caches it in a static field, so all instances of this class share the same
 * helpers. Four helpers are built with new. The client info class is instead loaded by name
 * through reflection, and when loading or construction fails the error is logged and null is
 * returned.
 */
package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.client.IEClientUserInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IEClientServiceInterfaceImpl implements IEClientServiceInterface {
	
	/**
	 * These static fields stay null until their getter is first called.
	 */
	private static IEClientInfo clientInfo;
	private static IEClientUserInfo clientUserInfo;
	private static IEClientAccountsInfo clientAccountInfo;
	private static IEClientServiceInfo clientServiceInfo;
	private static IEClientProperties clientProperties;
	private static Logger logger=Logger.getLogger(IEClientServiceInterfaceImpl.class.getName());
	public IEClientServiceInterfaceImpl() {
		
	}
	
	@Override
	public IEClientAccountsInfo getClientAccountsInfo() {
		if (clientAccountInfo == null) {
			clientAccountInfo = new IEClientAccountsInfoImpl();
		}
		return clientAccountInfo;
	}
	
	@Override
	public IEClientInfo getClientInfo() {
		if (clientInfo == null) {
			try {
				// The class is looked up by name at run time, so an absent class shows up as the
				// ClassNotFoundException caught below.
				String className = "com.zoho.creator.ipaas.clientimpl.IEClientInfoImpl";
				Class<?> classObj = Class.forName(className);
				clientInfo = (IEClientInfo)classObj.newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				// clientInfo stays null after a failure, so the next call tries again and may also
				// return null.
				logger.log(Level.SEVERE, "Exception occured while initializing clientInfo", e);
			}
		} 

		return clientInfo;
	}
	
	@Override
	public IEClientProperties getClientProperties() {
		if (clientProperties == null) {
			clientProperties = new IEClientPropertiesImpl();
		}
		return clientProperties;
	}
	
	@Override
	public IEClientServiceInfo getClientServiceInfo() {
		if (clientServiceInfo == null) {
			clientServiceInfo = new IEClientServiceInfoImpl();
		}
		return clientServiceInfo;
	}
	
	@Override
	public IEClientUserInfo getClientUserInfo() {
		if (clientUserInfo == null) {
			clientUserInfo = new IEClientUserInfoImpl();
		}
		return clientUserInfo;
	}

}

package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientProperties;

/**
 * Every lookup returns null and isFeatureEnabled is false for every flag. Callers must cope with a
 * missing URL, path or property.
 */
public class IEClientPropertiesImpl implements IEClientProperties {

	public IEClientPropertiesImpl() {
		
	}	
	
	@Override
	public String getServiceUrl(String operationName) {
		return null;
	}
		
	@Override
	public String getHttpsServiceUrl(String operationName) {
		return null;
	}

	@Override
	public String getQualifiedDomainName(String operationName) {
		return null;
	}

	@Override
	public String getConfigDirPath() {
		return null;
	}

	@Override
	public String getServerProperty(String propertyName) {
		return null;
	}

	@Override
	public String getRebrandValForKey(String string) {
		return null;
	}

	@Override
	public String getCreatorConfDir() {
		return null;
	}

	@Override
	public String getIntegrationUrl(String eventsServerName) {
		return null;
	}

	@Override
	public boolean isFeatureEnabled(int i) {
		return false;
	}

	@Override
	public String getIntegrationServerProperty(String string, String config) {
		return null;
	}
}

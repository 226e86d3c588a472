package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Service URLs, rebrand values and server properties come from the settings file ipaas.properties
 * (keys service.*, rebrand.*, server.*); a system property "ipaas.<key>" overrides a key. The other
 * lookups return null and isFeatureEnabled is false for every flag. Callers must cope with a
 * missing URL, path or property.
 */
public class IEClientPropertiesImpl implements IEClientProperties {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream settings = IEClientPropertiesImpl.class.getResourceAsStream("/ipaas.properties")) {
			SETTINGS.load(settings);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static String getSetting(String key) {
		return System.getProperty("ipaas." + key, SETTINGS.getProperty(key));
	}

	public IEClientPropertiesImpl() {
		
	}	
	
	@Override
	public String getServiceUrl(String operationName) {
		return getSetting("service." + operationName);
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
		return getSetting("server." + propertyName);
	}

	@Override
	public String getRebrandValForKey(String string) {
		return getSetting("rebrand." + string);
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

package com.zoho.creator.iengine.client;

/**
 * Stand-in for the integration engine's IEClientProperties interface: the module's settings lookups (implemented by the project's IEClientPropertiesImpl).
 */
public interface IEClientProperties {

	String getConfigDirPath();

	String getCreatorConfDir();

	String getHttpsServiceUrl(String operationName);

	String getIntegrationServerProperty(String string, String config);

	String getIntegrationUrl(String eventsServerName);

	String getQualifiedDomainName(String operationName);

	String getRebrandValForKey(String string);

	String getServerProperty(String propertyName);

	String getServiceUrl(String operationName);

	boolean isFeatureEnabled(int i);

}

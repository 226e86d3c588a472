package com.zoho.creator.iengine.client;

import java.util.*;
import java.io.*;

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

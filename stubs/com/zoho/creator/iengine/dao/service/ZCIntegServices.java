package com.zoho.creator.iengine.dao.service;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import java.util.*;
import java.io.*;

public class ZCIntegServices {

	protected ZCIntegService.ProvisionType provisionType;
	public static ZCIntegServices getInstance(ZCIntegService.ProvisionType arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceInfo> fetchAll() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceInfo> fetchByCategoryPerContextForComponentListing(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceInfo> fetchByContextForComponentListing(IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServices() {
	}

}

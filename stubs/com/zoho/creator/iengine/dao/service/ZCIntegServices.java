// Stand-in for the integration engine's service listing: built-in (PUBLIC) services from the catalogue; PRIVATE ones are the project's ZCUserConnectors.
package com.zoho.creator.iengine.dao.service;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnectors;

import java.util.ArrayList;
import java.util.List;

public class ZCIntegServices {

	protected ZCIntegService.ProvisionType provisionType;

	public static ZCIntegServices getInstance(ZCIntegService.ProvisionType provisionType) {
		if (provisionType == ZCIntegService.ProvisionType.PRIVATE) {
			return new ZCUserConnectors();
		}
		ZCIntegServices services = new ZCIntegServices();
		services.provisionType = ZCIntegService.ProvisionType.PUBLIC;
		return services;
	}

	public List<ServiceInfo> fetchAll() throws Exception {
		return fetch(null, null, false);
	}

	public List<ServiceInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		return fetch(context, category, false);
	}

	/**
	 * Component listings also show deprecated services, since existing components may use them.
	 */
	public List<ServiceInfo> fetchByCategoryPerContextForComponentListing(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		return fetch(context, category, true);
	}

	public List<ServiceInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception {
		return fetch(context, null, false);
	}

	public List<ServiceInfo> fetchByContextForComponentListing(IntegrationContext.ContextVariant context) throws Exception {
		return fetch(context, null, true);
	}

	private List<ServiceInfo> fetch(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category, boolean withDeprecated) {
		List<ServiceInfo> services = new ArrayList<>();
		for (ZCIntegService service : ZCIntegService.getCatalogue()) {
			if (service.isAllowedIn(context) && (category == null || category == service.getCategory()) && (withDeprecated || !service.isDeprecated())) {
				services.add(service.getServiceInfo());
			}
		}
		return services;
	}

}

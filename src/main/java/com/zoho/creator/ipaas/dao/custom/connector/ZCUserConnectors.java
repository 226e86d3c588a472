/*
 * Lists the private custom connectors built by users as integration-service entries. fetchAll
 * reads every user connector meta object and turns each into a ServiceInfo with exactly one
 * version. The connector id is used as the service id, the current version id and the only
 * version-map key. populateServiceVersionDTO fills in that single version from the same meta
 * object. The other fetch variants shown throw UnsupportedOperationException, so only an
 * unfiltered listing is available.
 */
package com.zoho.creator.ipaas.dao.custom.connector;

import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServices;
import com.zoho.creator.iengine.dao.service.ZCIntegServicesCriteria;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.dto.service.ServiceVersionInfo;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.IEClientUserMetaInfo;
import com.zoho.creator.ipaas.util.Util;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZCUserConnectors extends ZCIntegServices {

	public ZCUserConnectors() {
		// Sets the inherited provision type so that this listing counts as private connectors.
		super.provisionType = ZCIntegService.ProvisionType.PRIVATE;
	}

	@Override
	public List<ServiceInfo> fetchAll() throws Exception {
		List<ServiceInfo> serviceInfoList = new ArrayList<>();

		// Connectors come from the current user's meta info, not from a criteria query.
		IEClientUserMetaInfo mmb = Util.getUserMetaInstance();
		Iterator<UserConnectorMeta> userConnectorItr = mmb.getAllUserConnectors();
		while (userConnectorItr.hasNext()) {
			UserConnectorMeta userConnectorMeta = userConnectorItr.next();
			User_Connector userConnectorEntity = userConnectorMeta.getUserConnectorEntity();
			
			ServiceInfo serviceInfo = new ServiceInfo(ZCIntegService.ProvisionType.PRIVATE);
			serviceInfo.setServiceId(userConnectorEntity.getConnectorId());
			serviceInfo.setDisplayName(userConnectorEntity.getDisplayName());
			serviceInfo.setServiceLinkName(userConnectorEntity.getLinkName());
			// The logo URL is built from the stored logo file reference when a logo entity exists.
			// Otherwise the default custom-connector logo is used.
			serviceInfo.setLogoUrl(userConnectorMeta.getLogoEntity() != null ? ConnectorUtil
					.getStratusLogoUrl(userConnectorMeta.getLogoEntity().getLogoFileReference())
					: ConnectorUtil.CUSTOM_CONNECTOR_DEFAULT_LOGO_URL);

			// A user connector has a single version, so its connector id also serves as the
			// current version id.
			serviceInfo.setCurrentVersionId(userConnectorEntity.getConnectorId());

			Map<String, String> versionIdMap = new HashMap<>();
			// The map has one entry, keyed by the id as a string. For example, connector id 42
			// gives "42" mapped to the display name.
			versionIdMap.put(userConnectorEntity.getConnectorId() + "", userConnectorEntity.getDisplayName());
			serviceInfo.setVersionIdMap(versionIdMap);

			List<ServiceVersionInfo> versionList = new ArrayList<>();
			// The versions list holds just the one version built from the same meta object.
			versionList.add(populateServiceVersionDTO(userConnectorMeta));
			serviceInfo.setVersionsList(versionList);

			serviceInfoList.add(serviceInfo);
		}
		return serviceInfoList;
	}

	/**
	 * Filtering by criteria is rejected; fetchAll is the supported way to list these connectors.
	 */
	public List<ServiceInfo> fetchForCriteria(ZCIntegServicesCriteria criteria) throws Exception {
		throw new UnsupportedOperationException("Fetch user connectors for a given criteria is not supported.");
	}

	@Override
	public List<ServiceInfo> fetchByContextForComponentListing(IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("Fetch user connectors (incl. of deprecated) allowed for a context is not supported.");
	}

	@Override
	public List<ServiceInfo> fetchByCategoryPerContextForComponentListing(IntegrationContext.ContextVariant context,
			ZCIntegService.ServiceCategory category) throws Exception {
		throw new UnsupportedOperationException("Fetch user connectors (incl. of deprecated) allowed for a context group by category is not supported.");
	}

	@Override
	public List<ServiceInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("Fetch user connectors allowed for a context is not supported.");
	}

	@Override
	public List<ServiceInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category)
			throws Exception {
		throw new UnsupportedOperationException("Fetch user connectors allowed for a context group by category is not supported.");
	}

	/**
	 * Builds the single version entry; its link name and version name are the connector's own link
	 * and display names.
	 */
	private ServiceVersionInfo populateServiceVersionDTO(UserConnectorMeta userConnectorMeta) {
		User_Connector userConnectorEntity = userConnectorMeta.getUserConnectorEntity();
		
		ServiceVersionInfo versionInfo = new ServiceVersionInfo(ZCIntegService.ProvisionType.PRIVATE);
		versionInfo.setLinkName(userConnectorEntity.getLinkName());
		versionInfo.setVersionName(userConnectorEntity.getDisplayName());
		// Being the only version, it is always marked as the default.
		versionInfo.setIsDefault(true);
		versionInfo.setStage(ConnectorStage.fromValue(userConnectorEntity.getStage()));
		versionInfo.setAuthentication(AuthType.fromValue(userConnectorEntity.getAuthenticationType()));
		// True only when the stored status maps to ENABLED; every other status gives false.
		versionInfo.setEnabled(ZCUserConnector.ConnectorStatus.fromValue(userConnectorEntity.getStatus()) == ZCUserConnector.ConnectorStatus.ENABLED);
		// Scoped when the meta object has at least one scope entity.
		versionInfo.setScoped(userConnectorMeta.getScopeEntities().hasNext());
		return versionInfo;
	}
}

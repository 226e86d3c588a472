package com.zoho.creator.iengine.dto.service;

import com.zoho.creator.iengine.dao.service.ZCIntegService;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ServiceInfo {

	private Long currentVersionId;
	private String displayName;
	private String logoUrl;
	private Long serviceId;
	private String serviceLinkName;
	private Map<String,String> versionIdMap;
	private List<ServiceVersionInfo> versionsList;

	public ServiceInfo(ZCIntegService.ProvisionType arg0) {
	}

	public ZCIntegService.ServiceCategory getCategory() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getCompleteJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getCurrentVersionId() {
		return currentVersionId;
	}

	public Map<String,String> getVersionLinkNameMap() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isDeprecated() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isPublic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCurrentVersionId(Long arg0) {
		this.currentVersionId = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setLogoUrl(String arg0) {
		this.logoUrl = arg0;
	}

	public void setServiceId(Long arg0) {
		this.serviceId = arg0;
	}

	public void setServiceLinkName(String arg0) {
		this.serviceLinkName = arg0;
	}

	public void setVersionIdMap(Map<String,String> arg0) {
		this.versionIdMap = arg0;
	}

	public void setVersionsList(List<ServiceVersionInfo> arg0) {
		this.versionsList = arg0;
	}

}

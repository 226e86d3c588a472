package com.zoho.creator.iengine.dto.service;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import java.util.*;
import java.io.*;

public class ServiceVersionInfo {

	private AuthType.AuthTypeVariant authentication;
	private boolean enabled;
	private boolean isDefault;
	private String linkName;
	private boolean scoped;
	private ConnectorStage stage;
	private ZCIntegServiceVersion.Status status;
	private String versionName;

	public ServiceVersionInfo() {
	}

	public ServiceVersionInfo(ZCIntegService.ProvisionType arg0) {
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAuthentication(AuthType.AuthTypeVariant arg0) {
		this.authentication = arg0;
	}

	public void setEnabled(boolean arg0) {
		this.enabled = arg0;
	}

	public void setIsDefault(boolean arg0) {
		this.isDefault = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setScoped(boolean arg0) {
		this.scoped = arg0;
	}

	public void setStage(ConnectorStage arg0) {
		this.stage = arg0;
	}

	public void setStatus(ZCIntegServiceVersion.Status arg0) {
		this.status = arg0;
	}

	public void setVersionName(String arg0) {
		this.versionName = arg0;
	}

}

package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import java.util.*;
import java.io.*;

public class ZCIntegServicePermission {

	public ZCIntegServicePermission.PermissionType getPermissionType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceScopeInfo> getScopes() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum PermissionType {

		SCOPES, ACTIONS, NONE;

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}

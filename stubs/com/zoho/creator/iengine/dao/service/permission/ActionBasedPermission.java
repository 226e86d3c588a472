package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dto.ServiceActionInfo;
import java.util.*;
import java.io.*;

public class ActionBasedPermission extends ZCIntegServicePermission {

	public List<ServiceActionInfo> getActions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getActionsArray() {
		throw new UnsupportedOperationException("not written yet");
	}

}

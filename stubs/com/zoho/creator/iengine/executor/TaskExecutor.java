package com.zoho.creator.iengine.executor;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.query.ServiceModuleQuery;
import java.util.*;
import java.io.*;

public class TaskExecutor {

	public static IntegResponseInfo execute(ConnectionAuthInfo arg0, ZCConnectorApi arg1, ServiceModuleQuery arg2, ZCConnector arg3) {
		throw new UnsupportedOperationException("not written yet");
	}

}

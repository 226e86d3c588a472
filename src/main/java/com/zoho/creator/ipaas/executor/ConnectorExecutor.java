/*
 * Struts action base that maps a connector REST request onto one of five abstract operations and
 * writes responseJson as the reply. execute sets a UTF-8 text/json response, requires
 * connectorType, and maps "custom" or "built_in" to a provisionType. It then rejects non-GET
 * methods unless custom connectors are enabled and the user is an admin, and dispatches on the
 * HTTP method. Subclasses fill responseJson, and execute always returns null.
 */
package com.zoho.creator.ipaas.executor;

import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.ipaas.executor.bean.ConnectorActionBean;

import java.io.PrintWriter;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public abstract class ConnectorExecutor extends ConnectorActionBean {
	
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	public static final String RESULT = "result" ;
	
	protected JSONObject responseJson = new JSONObject();
	/**
	 * Stays null when connectorType is neither "custom" nor "built_in", and the request still
	 * proceeds.
	 */
	protected ZCIntegService.ProvisionType provisionType = null;

	public String execute() throws Exception {
		String connectorType = getConnectorType();
		response.setContentType("text/json");
		response.setCharacterEncoding("UTF-8");
		// The writer is opened before validation so the missing-type error can be printed at once.
		PrintWriter out = response.getWriter();

		// For a null or empty type, an error JSON is written and no operation runs.
		if(StringUtils.isEmpty(connectorType)){
			responseJson.put("status", "error");
			responseJson.put("message","ProvisionType Header Missing");
			out.print(responseJson);
			return null;
		}

		switch (connectorType){
			case "custom":
				provisionType = ZCIntegService.ProvisionType.PRIVATE;
				break;
			case "built_in":
				provisionType = ZCIntegService.ProvisionType.PUBLIC;
				break;
			default:
				break;
		}

		HttpClientFactory.HttpMethod reqMethod = HttpClientFactory.HttpMethod.fromValue(request.getMethod());

		// Only GET is allowed unless custom connectors are enabled and the user is an admin
		if ((!IEClientFactory.getInstance().getClientInfo().isCustomConnectorEnabled() || (!IEClientFactory.getInstance().getClientUserInfo().isSuperAdmin() && !IEClientFactory.getInstance().getClientUserInfo().isAdministrator())) && reqMethod.getId() != HttpClientFactory.HttpMethod.GET.getId()) {
			// A rejected request ends here with nothing printed to the response.
			return null;
		}
		switch (reqMethod) {
		case  POST:
			create();
			break;
			
		case GET:
			// Only a non-null reference selects a single fetch; an empty string still counts as
			// set.
			if (null!=getEntityReference()) {
				fetch();
			}
			else {
				fetchAll();
			}
			break;
			
		case PUT:
			update();
			break ;
			
		case DELETE:
			delete();
			break;
		
		// HEAD reuses fetch, and responseJson is printed as for GET.
		case HEAD:
			fetch() ;
			break;
		
		default:
			break;
		}
		
		// responseJson is protected, so a subclass that sets it to null suppresses the body.
		if (responseJson!=null) {
			out.print(responseJson);
		}
		return null;
	}

	public abstract void create() throws Exception;
	
	public abstract void update() throws Exception;

	public abstract void fetch() throws Exception;
	
	public abstract void fetchAll() throws Exception;
	
	public abstract void delete() throws Exception;
}

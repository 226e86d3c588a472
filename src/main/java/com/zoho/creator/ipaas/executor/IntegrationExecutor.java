/*
 * Struts action base that maps the HTTP method onto five abstract integration operations. POST
 * creates, and GET fetches one entity or all of them depending on entityReference. PATCH edits,
 * DELETE deletes and HEAD fetches. Unlike ConnectorExecutor, it writes no response, checks no
 * permissions, and does nothing for other methods such as PUT.
 */
package com.zoho.creator.ipaas.executor;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.ipaas.executor.bean.IntegrationActionBean;

public abstract class IntegrationExecutor extends IntegrationActionBean {
	
	public String execute() throws Exception {
		
		HttpClientFactory.HttpMethod reqMethod = HttpClientFactory.HttpMethod.fromValue(request.getMethod());
		switch (reqMethod) {
		case  POST:
			create();
			break;
			
		case GET:
			if (null!=getEntityReference()) {
				fetch();
			}
			else {
				fetchAll();
			}
			break;
			
		case PATCH:
			edit();
			break ;
			
		case DELETE:
			delete();
			break;
		
		case HEAD:
			fetch() ;
			break;
		default:
			break;
		}
		
		return null;
	}

	public abstract void create() throws Exception;
	
	public abstract void edit() throws Exception;
	
	public abstract void fetch() throws Exception;
	
	public abstract void fetchAll() throws Exception;
	
	public abstract void delete() throws Exception;
}

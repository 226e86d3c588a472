/*
 * Stores user-defined connectors and their child records (auth params with picklist options,
 * scopes, documents, OAuth and dynamic OAuth configuration, and a logo) across the
 * UDM_User_Connector tables through the user-meta persistence layer. createConnector and
 * updateCompleteConnector drive the main paths. The connector row is written or updated first, its
 * CONNECTOR_ID is stored back on the ConnectorInfo, and the later child steps read that ID from
 * it. Many child writes end by calling updateConnectorModifiedTime, which stamps the parent row
 * with the current time and login user. Link names for connectors and auth params are made unique
 * by retrying with a numeric suffix, and many inherited operations on APIs, resources, actions and
 * publishing have empty bodies here.
 */
package com.zoho.creator.ipaas.processor.custom.connector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.commons.exception.ZCLException;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.connector.ApiParamInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorDocumentInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorDynamicOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ResourceFieldInfo;
import com.zoho.creator.iengine.dto.connector.ResourceInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConnectorProcessor extends ConnectorProcessor {

  
  /**
   * Shared by upsertLogo, deleteLogo and both static status updaters to report failures at SEVERE
   * level.
   */
  private static final Logger LOGGER = Logger.getLogger(UserConnectorProcessor.class.getName());
	/**
	 * Runs the creation steps in a fixed order. addConnector must come first: it checks the
	 * connector limit, inserts the row and sets the generated CONNECTOR_ID on connectorInfo. Each
	 * later step reads that ID to link its rows, so moving any of them ahead of addConnector would
	 * write child rows without a connector ID.
	 */
	@Override
	public void createConnector(ConnectorInfo connectorInfo) throws Exception {
		addConnector(connectorInfo);
		addAuthParams(connectorInfo);
		addScopes(connectorInfo);
		addConnectorDocuments(connectorInfo);
		upsertOAuthConfiguration(connectorInfo);
	}

	/**
	 * updateConnector runs first because it puts connectorId into connectorInfo, which the upserts
	 * read. When the auth type changes, updateConnector deletes the old auth params, scopes and
	 * OAuth rows, and the following steps rebuild them from connectorInfo. Auth params and scopes
	 * are replaced only when their lists are non-null, and connector documents are not touched on
	 * this path.
	 */
	@Override
	public void updateCompleteConnector(ConnectorInfo connectorInfo, String connectorLinkName, Long connectorId) throws Exception {
		this.updateConnector (connectorInfo, connectorLinkName, connectorId);
		this.upsertAuthParams (connectorInfo);
		this.upsertScopes (connectorInfo);
		UserConnectorProcessor.upsertOAuthConfiguration (connectorInfo);
	}


	@Override
	public void updateConnector(ConnectorInfo connectorInfo, String connectorLinkName, Long connectorId) throws Exception {
		connectorInfo.setConnectorId(connectorId);
		// A new logo stream is uploaded before the row update, so an upload failure throws and the
		// connector row stays unchanged.
		if(connectorInfo.getLogoFileStream() != null){
			UserConnectorProcessor.upsertLogo(connectorInfo);
		}
		
		// deleteLogo reports failure as false rather than throwing, so the failure is turned into
		// an exception here to stop the row update.
		if(connectorInfo.isLogoRemoved()){
			if(!UserConnectorProcessor.deleteLogo(connectorId)){
				throw new RuntimeException("Logo deletion from Stratus is failed");
			}
		}
	    		    
	    		    
		UpdateQuery updateQuery = new UpdateQueryImpl("UDM_User_Connector");
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "CONNECTOR_ID"), connectorId, 0);
		updateQuery.setCriteria(connectorCri);

		// The link name changes only when a non-empty value differs from the current one. The new
		// value still passes through getConnectorLinkName, so a clash with another connector gives
		// a suffixed name: wanting "crm" while "crm" is taken yields "crm1".
		if(connectorInfo.getLinkName() != null && !connectorInfo.getLinkName().isEmpty()  && !connectorLinkName.equals(connectorInfo.getLinkName())){
			updateQuery.setUpdateColumn("LINK_NAME", UserConnectorProcessor.getConnectorLinkName(connectorInfo.getLinkName(), connectorLinkName));
		}
		
		// Blank display names and descriptions are skipped, so these columns cannot be cleared
		// through this method.
		if(StringUtils.isNotBlank(connectorInfo.getDisplayName())){
			updateQuery.setUpdateColumn("DISPLAY_NAME", connectorInfo.getDisplayName());
		}
		
		if(StringUtils.isNotBlank(connectorInfo.getDescription())){
			updateQuery.setUpdateColumn("DESCRIPTION", connectorInfo.getDescription());
		}

		// The auth-type comparison must run before the update query below executes. It reads the
		// stored AUTHENTICATION_TYPE, and after the update it would always match. When the type
		// has changed, every auth-related child row of the connector is deleted.
		if(connectorInfo.getAuthType() != null) {
			updateQuery.setUpdateColumn("AUTHENTICATION_TYPE", connectorInfo.getAuthType().getValue());
			if(UserConnectorProcessor.isAuthTypeChanged(connectorId, connectorInfo.getAuthType())) {
				UserConnectorProcessor.deleteAuthRelatedTables(connectorId);
			}
		}
		// Modified time and user are always set, so the update query has columns to write even
		// when no other field changed.
		updateQuery.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
		updateQuery.setUpdateColumn("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());
	    Util.getUserMetaInstance().getPersistence().update(updateQuery);
	}
	
	/**
	 * Sets STAGE to the APPROVED stage value and returns true only when exactly one row with this
	 * link name was updated; zero or several matches give false.
	 */
	@Override
	public boolean markConnectorForApproval(String connectorLinkName) throws DataAccessException{

		UpdateQuery query=new UpdateQueryImpl("UDM_User_Connector");
		query.setUpdateColumn("STAGE", ConnectorStage.APPROVED.getStageInt());
		query.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
		query.setUpdateColumn("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());

		query.setCriteria(ZCCriteria.get(Column.getColumn("UDM_User_Connector", "LINK_NAME"), connectorLinkName, 0));
		return  Util.getUserMetaInstance().getPersistence().update(query) == 1;

	}
	
	/**
	 * Enabling a connector first runs the connector limit check, and an exception from that check
	 * stops the update; other statuses skip the check. Returns true only when exactly one row
	 * matched the link name.
	 */
	@Override
	public boolean updateConnectorStatus(String connectorLinkName, ZCUserConnector.ConnectorStatus status) throws Exception {
		// Compares the int values because getValue returns a boxed number, and == on two boxes
		// would compare references.
		if(ZCUserConnector.ConnectorStatus.ENABLED.getValue().intValue() == status.getValue().intValue()) {
			ConnectorUtil.validateConnectorLimit(false);
		}
		
		UpdateQuery query=new UpdateQueryImpl("UDM_User_Connector");
		query.setUpdateColumn("STATUS",status.getValue());
		query.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
		query.setUpdateColumn("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());

		query.setCriteria(ZCCriteria.get(Column.getColumn("UDM_User_Connector", "LINK_NAME"), connectorLinkName, 0));
		return  Util.getUserMetaInstance().getPersistence().update(query) == 1;
	}
	
	
	/**
	 * Removes auth params, scopes, OAuth configuration and dynamic OAuth configuration for the
	 * connector. Each of the four deletes also stamps the connector's modified time.
	 */
	private static void deleteAuthRelatedTables(Long connectorId) throws DataAccessException {
		UserConnectorProcessor.deleteAuthParam(connectorId);
		UserConnectorProcessor.deleteScopes(connectorId);
		UserConnectorProcessor.deleteOAuthConfig(connectorId);
		UserConnectorProcessor.deleteDynamicOAuthConfig(connectorId);
	}

	/**
	 * Returns true when no row has both this CONNECTOR_ID and the given auth type, meaning the
	 * stored type differs; a missing connector also gives true. Example: the stored type equals
	 * the passed value, the row is found, and the result is false.
	 */
	private static boolean isAuthTypeChanged(Long connectorId, AuthType.AuthTypeVariant authType) throws Exception {
		SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "CONNECTOR_ID"), connectorId, 0);
		connectorCri = connectorCri.and(ZCCriteria.get(new Column("UDM_User_Connector", "AUTHENTICATION_TYPE"), authType.getValue(), 0));
		connectorQry.setCriteria(connectorCri);
		return !DataAccessUtil.getDataObject(connectorQry).containsTable("UDM_User_Connector");
	}
	
	/**
	 * Runs the connector limit check with true before inserting. The link name comes from
	 * linkName, or from displayName when linkName is null, and is made unique by
	 * getConnectorLinkName. getAuthType() is read without a null check, so creation needs an auth
	 * type. CONNECTOR_ID is read back from the same Row after the update, which relies on the
	 * persistence update having filled in the generated key; the ID is then set on connectorInfo
	 * and returned.
	 */
	@Override
	public Long addConnector(ConnectorInfo connectorInfo) throws Exception{
		ConnectorUtil.validateConnectorLimit(true);
		DataObject connectorDObj = DataAccess.constructDataObject();
		Row connectorRow = new Row("UDM_User_Connector");
		connectorRow.set("LINK_NAME", UserConnectorProcessor.getConnectorLinkName(connectorInfo.getLinkName(), connectorInfo.getDisplayName()));
		connectorRow.set("DISPLAY_NAME", connectorInfo.getDisplayName());
		connectorRow.set("DESCRIPTION", connectorInfo.getDescription());
		connectorRow.set("ZC_ACCOUNT_ID", IEClientFactory.getInstance().getClientInfo().getAccountId());
		connectorRow.set("AUTHENTICATION_TYPE", connectorInfo.getAuthType().getValue());
		connectorRow.set("CREATED_DATETIME", System.currentTimeMillis());
		connectorRow.set("MODIFIED_DATETIME", System.currentTimeMillis());
		connectorRow.set("CREATED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());
		connectorRow.set("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());
		connectorDObj.addRow(connectorRow);
		Util.getUserMetaInstance().getPersistence().update(connectorDObj);
		connectorInfo.setConnectorId(connectorRow.getLong("CONNECTOR_ID"));
		return connectorInfo.getConnectorId();
	}
	

	/**
	 * All params go into one data object and are written by a single update, so
	 * getAuthParamLinkName sees the pending rows and keeps link names distinct within the batch. A
	 * null or empty list writes nothing and leaves the modified time unchanged.
	 */
	@Override
	public void addAuthParams(ConnectorInfo connectorInfo) throws DataAccessException {
		List<ServiceAuthParam> authParamList = connectorInfo.getAuthParams();
		if(authParamList != null && authParamList.size() > 0){
			DataObject obj = DataAccess.constructDataObject();
			for(ServiceAuthParam authParam : authParamList){
				this.createAuthParamRow (authParam, connectorInfo.getConnectorId(), obj);
			}
			Util.getUserMetaInstance().getPersistence().update(obj);
			UserConnectorProcessor.updateConnectorModifiedTime(connectorInfo.getConnectorId());
		}
	}

	/**
	 * Returns the generated AUTH_PARAM_ID by reading the param row back from the data object after
	 * the update. For a LIST param the data object also holds option rows, but getRow is asked for
	 * the auth param table only.
	 */
	@Override
	public Long addAuthParam(ServiceAuthParam authParam, Long connectorId) throws DataAccessException{
		DataObject obj = DataAccess.constructDataObject();
		this.createAuthParamRow (authParam, connectorId, obj);
		Util.getUserMetaInstance().getPersistence().update(obj);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
		return obj.getRow("UDM_User_Connector_Auth_Param").getLong("AUTH_PARAM_ID");
	}

	/**
	 * Adds the param row to obj without persisting it; the caller runs the update. For LIST params
	 * the option rows are also added, taking AUTH_PARAM_ID from paramRow, which ties them to the
	 * param inside the same data object. The link name is derived from the param's link name or
	 * display name and checked against stored rows and rows already in obj.
	 */
	@Override
	public void createAuthParamRow(ServiceAuthParam authParam, Long connectorId, DataObject obj) throws DataAccessException {
		Row paramRow = new Row("UDM_User_Connector_Auth_Param");
		paramRow.set("CONNECTOR_ID", connectorId);
		paramRow.set("DISPLAY_NAME", authParam.getDisplayName());
		paramRow.set("LINK_NAME", UserConnectorProcessor.getAuthParamLinkName(authParam.getLinkName(), authParam.getDisplayName(), obj));
	    paramRow.set("PARAM_LOCATION", authParam.getParamType());
	    paramRow.set("API_LINK_NAME", authParam.getApiLinkName());
	    paramRow.set("IS_MANDATORY", authParam.isMandatory());
	    paramRow.set("IS_PRIMARY", authParam.isPrimary());
	    paramRow.set("IS_VISIBLE", authParam.isVisible());
	    paramRow.set("HELP_TEXT", authParam.getHelpText());
        // A null data type skips both the DATA_TYPE column and the picklist rows.
        if(authParam.getDataType()!=null)
        {
	    	paramRow.set("DATA_TYPE", authParam.getDataType().getValue());
			if(authParam.getDataType().getValue() == ServiceAuthParam.ParamDataType.LIST.getValue())
		    {
				UserConnectorProcessor.addParamOptionsRow (authParam.getPicklist(), paramRow, obj);
			}
        }
	    obj.addRow(paramRow);    
	}
	
	/**
	 * Matches the row by link name within the connector, so the link name itself cannot change
	 * here. Every listed column is overwritten, including with nulls from authParam. getDataType()
	 * is dereferenced without a null check, unlike in createAuthParamRow, so each param passed
	 * here needs a data type.
	 */
	@Override
	public void updateAuthParam(ServiceAuthParam authParam, Long connectorId) throws DataAccessException{
		UpdateQuery updateQuery = new UpdateQueryImpl("UDM_User_Connector_Auth_Param");
		Criteria linkNameCri = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "LINK_NAME"), authParam.getLinkName(), 0);
		Criteria connectorIdCri = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0);
		updateQuery.setCriteria(linkNameCri.and(connectorIdCri));
		
		updateQuery.setUpdateColumn("DISPLAY_NAME", authParam.getDisplayName());
		updateQuery.setUpdateColumn("API_LINK_NAME", authParam.getApiLinkName());
		updateQuery.setUpdateColumn("PARAM_LOCATION", authParam.getParamType());
		updateQuery.setUpdateColumn("IS_MANDATORY", authParam.isMandatory());
		updateQuery.setUpdateColumn("IS_PRIMARY", authParam.isPrimary());
		updateQuery.setUpdateColumn("DATA_TYPE", authParam.getDataType().getValue());
		updateQuery.setUpdateColumn("IS_VISIBLE", authParam.isVisible());
		updateQuery.setUpdateColumn("HELP_TEXT", authParam.getHelpText());

		// Picklist options are updated through getParamId(), matching on stored option values. New
		// options are not inserted on this path.
		if(authParam.getDataType().getValue() == ServiceAuthParam.ParamDataType.LIST.getValue()) {
			updateParamOptions(authParam);
		}
		
		Util.getUserMetaInstance().getPersistence().update(updateQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}

	/**
	 * Each param is updated by its own query. The modified time is stamped once more at the end,
	 * even when the list is null or empty.
	 */
	@Override
	public void updateAuthParams(ConnectorInfo connectorInfo) throws DataAccessException{
		List<ServiceAuthParam> authParamList = connectorInfo.getAuthParams();
		if(authParamList != null && authParamList.size() > 0){
			for(ServiceAuthParam authParam : authParamList){
				this.updateAuthParam(authParam, connectorInfo.getConnectorId());
			}
		}
		UserConnectorProcessor.updateConnectorModifiedTime(connectorInfo.getConnectorId());
	}
	
	/**
	 * Deletes every auth param row of the connector. upsertAuthParams and deleteAuthRelatedTables
	 * use it before rewriting or dropping the params. Rows in UDM_User_Connector_Param_Option are
	 * not deleted by this query.
	 */
	private static void deleteAuthParam(Long connectorId) throws DataAccessException {
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Auth_Param");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0);
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Deletes the one param with this link name. The delete is scoped by CONNECTOR_ID, so an equal
	 * link name under another connector is left untouched.
	 */
	@Override
	public void deleteAuthParam(Long connectorId, String linkName) throws DataAccessException {
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Auth_Param");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "LINK_NAME"), linkName, 0);
		deleteCriteria = deleteCriteria.and(ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0));
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Deletes, in one query, the params of this connector whose link names are built from
	 * linkNames into the criteria.
	 */
	@Override
	public void deleteAuthParams(Long connectorId, String[] linkNames) throws DataAccessException {
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Auth_Param");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "LINK_NAME"), linkNames, 8);
		deleteCriteria = deleteCriteria.and(ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0));
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Unlike addAuthParams, this stamps the modified time even when the scope list is null or
	 * empty.
	 */
	@Override
	public void addScopes(ConnectorInfo connectorInfo) throws DataAccessException {
		List<ServiceScopeInfo> scopeList = connectorInfo.getScopes();
		if(scopeList != null && scopeList.size() > 0){
			DataObject obj = DataAccess.constructDataObject();
			for(ServiceScopeInfo scope : scopeList){
				obj.addRow(this.createScopeRow (scope, connectorInfo.getConnectorId()));
			}
			Util.getUserMetaInstance().getPersistence().update(obj);
		}
		UserConnectorProcessor.updateConnectorModifiedTime(connectorInfo.getConnectorId());
	}
	
	/**
	 * Returns SCOPE_ID, read back from the row after the update.
	 */
	@Override
	public Long addScope(ServiceScopeInfo scopeInfo, Long connectorId) throws DataAccessException{
		DataObject obj = DataAccess.constructDataObject();
		Row scopeRow = this.createScopeRow (scopeInfo, connectorId);
		obj.addRow(scopeRow);
		Util.getUserMetaInstance().getPersistence().update(obj);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
		return scopeRow.getLong("SCOPE_ID");
	}
	
	/**
	 * Builds the row without persisting it. No link-name or duplicate check is done for scopes, so
	 * equal values can be stored twice.
	 */
	@Override
	public Row createScopeRow(ServiceScopeInfo scopeInfo, Long connectorId){
		Row scopeRow = new Row("UDM_User_Connector_Scope");
		scopeRow.set("CONNECTOR_ID", connectorId);
		scopeRow.set("DISPLAY_NAME", scopeInfo.getDisplayName());
		scopeRow.set("VALUE", scopeInfo.getValue());
		return scopeRow;
	}

	/**
	 * Replace-all semantics. A null list keeps the existing scopes. Any non-null list, even an
	 * empty one, deletes all scopes of the connector and inserts the given ones, so SCOPE_IDs are
	 * regenerated and any scopeId in the input is not used.
	 */
	private void upsertScopes(ConnectorInfo connectorInfo) throws Exception {
		List<ServiceScopeInfo> scopeList = connectorInfo.getScopes();
		if(scopeList != null) {
			Long connectorId = connectorInfo.getConnectorId();
			UserConnectorProcessor.deleteScopes(connectorId);
			DataObject dObj = DataAccess.constructDataObject();
			for(ServiceScopeInfo scopeInfo : scopeList) {
				dObj.addRow(this.createScopeRow(scopeInfo, connectorId));
			}
	        Util.getUserMetaInstance().getPersistence().update(dObj);
		}
	}
	
	/**
	 * Follows the same replace-all pattern as upsertScopes. The delete runs first because
	 * getAuthParamLinkName checks stored rows and would otherwise see the connector's old params.
	 * With the delete first, an existing "api_key" is saved again as "api_key" rather than
	 * "api_key1".
	 */
	private void upsertAuthParams(ConnectorInfo connectorInfo) throws Exception {
		List<ServiceAuthParam> authParamList = connectorInfo.getAuthParams();
		if(authParamList != null) {
			Long connectorId = connectorInfo.getConnectorId();
			UserConnectorProcessor.deleteAuthParam(connectorId);
			DataObject dObj = DataAccess.constructDataObject();
			for(ServiceAuthParam authParam : authParamList) {
				this.createAuthParamRow(authParam, connectorId, dObj);
			}
	        Util.getUserMetaInstance().getPersistence().update(dObj);
		}
	}

	/**
	 * Updates each scope by SCOPE_ID, then stamps the modified time, also when the list is null or
	 * empty.
	 */
	@Override
	public void updateScopes(ConnectorInfo connectorInfo) throws DataAccessException{
		List<ServiceScopeInfo> scopeList = connectorInfo.getScopes();
		if(scopeList != null && scopeList.size() > 0){
			for(ServiceScopeInfo scope : scopeList){
				this.updateScope(scope, connectorInfo.getConnectorId());
			}
		}
		UserConnectorProcessor.updateConnectorModifiedTime(connectorInfo.getConnectorId());
	}

	/**
	 * Both SCOPE_ID and CONNECTOR_ID must match, so a scope ID that belongs to another connector
	 * updates nothing.
	 */
	@Override
	public void updateScope(ServiceScopeInfo scopeInfo, Long connectorId) throws DataAccessException{
		UpdateQuery updateQuery = new UpdateQueryImpl("UDM_User_Connector_Scope");
		Criteria scopeCri = ZCCriteria.get(new Column("UDM_User_Connector_Scope", "SCOPE_ID"), scopeInfo.getScopeId(), 0);
		Criteria connectorIdCri = ZCCriteria.get(new Column("UDM_User_Connector_Scope", "CONNECTOR_ID"), connectorId, 0);
		updateQuery.setCriteria(scopeCri.and(connectorIdCri));
		updateQuery.setUpdateColumn("DISPLAY_NAME", scopeInfo.getDisplayName());
		updateQuery.setUpdateColumn("VALUE", scopeInfo.getValue());
		Util.getUserMetaInstance().getPersistence().update(updateQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Removes all scopes of the connector. upsertScopes calls it before reinserting, and
	 * deleteAuthRelatedTables calls it to drop them.
	 */
	private static void deleteScopes(Long connectorId) throws DataAccessException{
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Scope");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Scope", "CONNECTOR_ID"), connectorId, 0);
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Deletes one scope only when it belongs to this connector, then stamps the modified time.
	 */
	@Override
	public void deleteScope(Long connectorId, String scopeId) throws DataAccessException{
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Scope");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Scope", "SCOPE_ID"), scopeId, 0);
		deleteCriteria = deleteCriteria.and(ZCCriteria.get(new Column("UDM_User_Connector_Scope", "CONNECTOR_ID"), connectorId, 0));
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Deletes in one query the scopes of this connector whose IDs are built from scopeIds into the
	 * criteria.
	 */
	@Override
	public void deleteScopes(Long connectorId, String[] scopeIds) throws DataAccessException{
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Scope");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Scope", "SCOPE_ID"), scopeIds, 8);
		deleteCriteria = deleteCriteria.and(ZCCriteria.get(new Column("UDM_User_Connector_Scope", "CONNECTOR_ID"), connectorId, 0));
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	
	/**
	 * Writes one option row per picklist entry under getParamId(). Each entry must be a JSONObject
	 * with display_name and link_name, or the cast or getString throws. The connector's modified
	 * time is not stamped.
	 */
	@Override
	public void addParamOptions(ServiceAuthParam authParam) throws DataAccessException {
		JSONArray pickList = authParam.getPicklist();
		if(pickList != null && pickList.length() > 0){
			DataObject obj = DataAccess.constructDataObject();
			for(Object option : pickList){
				obj.addRow (this.createParamOptionRow ((JSONObject) option, authParam.getParamId()));
			}
			Util.getUserMetaInstance().getPersistence().update(obj);
		}

	}
	
	/**
	 * Persists a single option row. The return value is always null, so callers cannot get an
	 * option ID from it.
	 */
	@Override
	public Long addParamOption(JSONObject option, Long paramId) throws DataAccessException {
		DataObject obj = DataAccess.constructDataObject();
		Row optionRow = this.createParamOptionRow (option, paramId);
		obj.addRow(optionRow);
		Util.getUserMetaInstance().getPersistence().update(obj);
		return null;
	}
	
	/**
	 * Adds one option row per picklist entry to obj, copying AUTH_PARAM_ID from the param row that
	 * is not yet persisted. No query runs here. pickList must be non-null for the loop.
	 */
	private static void addParamOptionsRow(JSONArray pickList, Row authParam, DataObject obj) throws DataAccessException
	{
		for(Object option : pickList)
		{
   		JSONObject paramOption = (JSONObject) option;
   		Row optionRow = new Row("UDM_User_Connector_Param_Option");
   		optionRow.set("AUTH_PARAM_ID", authParam.get("AUTH_PARAM_ID"));
   		optionRow.set("DISPLAY_NAME", paramOption.getString("display_name"));
   		optionRow.set("VALUE", paramOption.getString("link_name"));
   		obj.addRow(optionRow);
   	}
	}
	
	/**
	 * Maps the option's display_name to DISPLAY_NAME and its link_name to VALUE. org.json
	 * getString throws JSONException when either key is absent.
	 */
	@Override
	public Row createParamOptionRow(JSONObject option, Long paramId)
	{
		Row optionRow = new Row("UDM_User_Connector_Param_Option");
		optionRow.set("AUTH_PARAM_ID", paramId);
		optionRow.set("DISPLAY_NAME", option.getString("display_name"));
		optionRow.set("VALUE", option.getString("link_name"));
		return optionRow;
	}
	
	
	/**
	 * Finds the option whose VALUE equals the input's "value" key under paramId and writes that
	 * same value back, so in effect only DISPLAY_NAME changes. An option whose value is not stored
	 * updates no row.
	 */
	@Override
	public void updateParamOption(JSONObject option, Long paramId) throws DataAccessException {
		UpdateQuery updateQuery = new UpdateQueryImpl("UDM_User_Connector_Param_Option");
		Criteria optionIdCri = ZCCriteria.get(new Column("UDM_User_Connector_Param_Option", "VALUE"), option.getString("value"), 0);
		Criteria paramIdCri = ZCCriteria.get(new Column("UDM_User_Connector_Param_Option", "AUTH_PARAM_ID"), paramId, 0);
		updateQuery.setCriteria(optionIdCri.and(paramIdCri));
		updateQuery.setUpdateColumn("DISPLAY_NAME", option.getString("display_name"));
		updateQuery.setUpdateColumn("VALUE", option.getString("value"));
		Util.getUserMetaInstance().getPersistence().update(updateQuery);
	}

	/**
	 * A null or empty picklist does nothing.
	 */
	@Override
	public void updateParamOptions(ServiceAuthParam authParam) throws DataAccessException {
		JSONArray pickList = authParam.getPicklist();
		if(pickList != null && pickList.length() > 0){
			for(Object option : pickList){
				this.updateParamOption ((JSONObject) option, authParam.getParamId());
			}
		}

	}
	

	/**
	 * Returns false without deleting when any connected service still refers to the connector, or
	 * when logo cleanup fails. Only the UDM_User_Connector row is removed by this query; auth
	 * params, scopes, documents and OAuth rows are not deleted here.
	 */
	@Override
	public boolean deleteConnector(Long userConnectorId) throws Exception {
		if(!UserConnectorProcessor.hasConnectionReference(userConnectorId)) {
			// The logo goes before the connector row, so a failed logo cleanup leaves the
			// connector in place.
			if(!UserConnectorProcessor.deleteLogo(userConnectorId)){
				return false;
			}

			DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector");
			Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector", "CONNECTOR_ID"), userConnectorId, 0);
			deleteQuery.setCriteria(deleteCriteria);
		    Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
			return true;
		}
		return false;
	}
	
	/**
	 * True when at least one UDM_User_Connected_Service row has this USER_CONNECTOR_ID. The code
	 * uses containsTable on the result as the test for "any row found".
	 */
	private static boolean hasConnectionReference(Long userConnectorId) throws Exception {
		SelectQuery connectedServiceQry = new SelectQueryImpl(new Table("UDM_User_Connected_Service"));
		connectedServiceQry.addSelectColumn(new Column("UDM_User_Connected_Service", "CONNECTED_SERVICE_ID"));
		Criteria connectedServiceCri = ZCCriteria.get(new Column("UDM_User_Connected_Service", "USER_CONNECTOR_ID"), userConnectorId, 0);
		connectedServiceQry.setCriteria(connectedServiceCri);
		return DataAccessUtil.getDataObject(connectedServiceQry).containsTable("UDM_User_Connected_Service");
	}
	
	/**
	 * Starts from linkName, or displayName when linkName is null, and passes it through
	 * Util.getValidLinkName. An empty result, or "connector" in any letter case, becomes
	 * "zc_connector". A result longer than 45 characters is lowercased and cut to its first 44.
	 * Anything else is only lowercased. Example: a 50-character result gives 44 lowercase
	 * characters, while one of exactly 45 stays whole.
	 */
	private static String getValidLinkName(String linkName, String displayName) {
		String connectorLinkName = Util.getValidLinkName((linkName != null ? linkName : displayName));
		connectorLinkName = connectorLinkName.isEmpty() || connectorLinkName.equalsIgnoreCase("connector") ? "zc_connector" : connectorLinkName.length() > 45 ? connectorLinkName.toLowerCase().substring(0, 44) : connectorLinkName.toLowerCase();
		return connectorLinkName;
	}
	
	/**
	 * Normalizes through getValidLinkName, then searches from count 0 for a free connector link
	 * name.
	 */
	private static String getConnectorLinkName(String linkName, String displayName)throws Exception {
		return UserConnectorProcessor.getConnectorLinkName(UserConnectorProcessor.getValidLinkName(linkName, displayName), 0);
	}

	// Appends an increasing counter until the link name is not used by any connector
	private static String getConnectorLinkName(String linkName, int count)throws Exception {
		// Count 0 tries the bare name and later tries append the count, so the sequence runs
		// "crm", "crm1", "crm2". Each taken name adds one recursive call.
		String tempLinkName = count > 0 ? linkName + count : linkName;
		
				
		SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
		// The criteria holds only LINK_NAME, with no CONNECTOR_ID, so a connector's own current
		// name counts as taken.
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "LINK_NAME"), tempLinkName, 0);
		connectorQry.setCriteria(connectorCri);
		DataObject connectorDObj = DataAccessUtil.getDataObject(connectorQry);
		Row connectorRow = connectorDObj.getRow("UDM_User_Connector");
		// No row with this name means the name is free and is returned as is.
		if(connectorRow == null) {
			return tempLinkName;
		}
		count++;
		return UserConnectorProcessor.getConnectorLinkName(linkName, count);
	}

	/**
	 * Uses the same normalization as connector link names, then checks both stored auth params and
	 * rows pending in dObj.
	 */
	private static String getAuthParamLinkName(String linkName, String displayName, DataObject dObj)throws DataAccessException {
		return UserConnectorProcessor.getAuthParamLinkName(UserConnectorProcessor.getValidLinkName(linkName, displayName), 0, dObj);
	}
	
	// Appends an increasing counter until the link name is neither stored nor pending in the given data object
	private static String getAuthParamLinkName(String linkName, int count, DataObject dObj)throws DataAccessException {
		// Example: "token" is stored and "token1" is pending in dObj from an earlier param of the
		// same batch. The tries go "token", "token1", "token2", and "token2" is returned.
		String tempLinkName = count > 0 ? linkName + count : linkName;

		SelectQuery authParamQry = new SelectQueryImpl(new Table("UDM_User_Connector_Auth_Param"));
		authParamQry.addSelectColumn(new Column("UDM_User_Connector_Auth_Param", "AUTH_PARAM_ID"));
		Criteria authParamCri = ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "LINK_NAME"), tempLinkName, 0);
		authParamQry.setCriteria(authParamCri);
		DataObject authParamDObj = Util.getUserMetaInstance().getPersistence().get(authParamQry);
		// A name is free only when it is neither stored nor used by a row already in dObj; the
		// dObj check keeps params of one batch distinct before they are written. The stored check
		// has no CONNECTOR_ID criterion. Callers in this class always pass a non-null dObj.
		if(!authParamDObj.containsTable("UDM_User_Connector_Auth_Param") && dObj != null && dObj.getRow("UDM_User_Connector_Auth_Param", authParamCri) == null) {
			return tempLinkName;
		}
		count++;
		return UserConnectorProcessor.getAuthParamLinkName(linkName, count, dObj);
	}

	/**
	 * Writes all documents in one update. A null or empty list writes nothing, and the modified
	 * time is not stamped.
	 */
	private static void addConnectorDocuments(ConnectorInfo connectorInfo) throws DataAccessException {
		List<ConnectorDocumentInfo> docList = connectorInfo.getConnectorDocumentInfoList ();
		if(docList != null && docList.size() > 0){
			DataObject obj = DataAccess.constructDataObject();
			for(ConnectorDocumentInfo document : docList){
				UserConnectorProcessor.createConnectorDocumentRow (document, connectorInfo.getConnectorId(), obj);
			}
			Util.getUserMetaInstance().getPersistence().update(obj);
		}
	}
	
	/**
	 * Adds the document row to obj only; persisting it is left to the caller.
	 */
	public static void createConnectorDocumentRow(ConnectorDocumentInfo connectorDocumentInfo, Long userConnectorId, DataObject obj) throws DataAccessException {
		Row connectorDocumentRow = new Row("UDM_User_Connector_Documents");
		connectorDocumentRow.set("CONNECTOR_ID", userConnectorId);
		connectorDocumentRow.set("DOCUMENT_TYPE", connectorDocumentInfo.getDocumentType());
		connectorDocumentRow.set("DISPLAY_NAME", connectorDocumentInfo.getDocumentDisplayName());
		connectorDocumentRow.set("URL", connectorDocumentInfo.getDocumentUrl());
		obj.addRow (connectorDocumentRow);
	}

	/**
	 * Loads the connector's existing OAuth configuration row, if any, to choose between update and
	 * insert. connectorInfo must already carry its connector ID.
	 */
	public static void upsertOAuthConfiguration(ConnectorInfo connectorInfo) throws Exception {
		// Only OAuth 1 and OAuth 2 connectors get a configuration row. Other or unset auth types
		// write nothing here and do not touch the modified time. The OAuth config info must be
		// non-null for OAuth types.
		if(connectorInfo.getAuthType() != null && (connectorInfo.getAuthType().getValue() == AuthType.External.OAUTH_2.getValue()  || connectorInfo.getAuthType().getValue() == AuthType.External.OAUTH_1.getValue()) ) {
			boolean isUpdate = false;
			SelectQuery oauthConfigQry = new SelectQueryImpl(new Table("UDM_User_Connector_OAuth_Configuration"));
			oauthConfigQry.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "*"));	
			Criteria oauthConfigCri = ZCCriteria.get(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"), connectorInfo.getConnectorId(), 0);
			oauthConfigQry.setCriteria(oauthConfigCri);
			DataObject oauthConfigDObj = DataAccessUtil.getDataObject(oauthConfigQry);
			Row oauthConfigRow = oauthConfigDObj.getRow("UDM_User_Connector_OAuth_Configuration");
			// For an existing row, only the fields allowed by updateOAuthConfigRow change, so a
			// request without a client secret keeps the stored one.
			if(oauthConfigRow != null) {
				isUpdate = true;
				UserConnectorProcessor.updateOAuthConfigRow(oauthConfigRow, connectorInfo.getConnectorOAuthConfigInfo());
			} else {
				// For a new row, every column is set from the config info, with the client ID and
				// secret encrypted.
				oauthConfigRow = new Row("UDM_User_Connector_OAuth_Configuration");
				oauthConfigRow.set("CONNECTOR_ID", connectorInfo.getConnectorId());
				UserConnectorProcessor.constructOAuthConfigRow(oauthConfigRow, connectorInfo.getConnectorOAuthConfigInfo());
			}
			if(isUpdate) {
				// On update, dynamic configs are merged by upsertDynamicOAuthConfig in its own
				// persistence call, which runs before this data object is saved.
				oauthConfigDObj.updateRow(oauthConfigRow);
				UserConnectorProcessor.upsertDynamicOAuthConfig(connectorInfo.getConnectorId(), connectorInfo.getConnectorOAuthConfigInfo());
			} else {
				// On insert, dynamic config rows go into the same data object, so the
				// configuration and its dynamic rows are written by the single update below.
				oauthConfigDObj.addRow(oauthConfigRow);
				UserConnectorProcessor.addDynamicOAuthConfig(oauthConfigDObj, oauthConfigRow, connectorInfo.getConnectorOAuthConfigInfo());
			}
			Util.getUserMetaInstance().getPersistence().update(oauthConfigDObj);
			UserConnectorProcessor.updateConnectorModifiedTime(connectorInfo.getConnectorId());
		}
	}
	
	/**
	 * Each dynamic row takes CONNECTOR_ID from the configuration row. A null or empty list adds
	 * nothing, and no query runs here.
	 */
	private static void addDynamicOAuthConfig(DataObject dObj, Row oauthConfigRow, ConnectorOAuthConfigInfo oauthConfigInfo) throws DataAccessException {
		List<ConnectorDynamicOAuthConfigInfo> dynamicOAuthConfigList = oauthConfigInfo.getConnectorDynamicOAuthConfigInfoList();
		if(dynamicOAuthConfigList != null && dynamicOAuthConfigList.size() > 0){
			 for(ConnectorDynamicOAuthConfigInfo oauthConfig : dynamicOAuthConfigList){
				 dObj.addRow(UserConnectorProcessor.createDynamicOAuthConfigRow (oauthConfig, oauthConfigRow));
			 }
		}
	}
	
	/**
	 * Copies CONNECTOR_ID from an OAuth configuration row; the Long overload below takes the ID
	 * directly.
	 */
	public static Row createDynamicOAuthConfigRow(ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig, Row oauthConfigRow) {
		Row dynamicOAuthConfigRow = new Row("UDM_User_Connector_Dynamic_OAuth_Configuration");
		dynamicOAuthConfigRow.set("CONNECTOR_ID", oauthConfigRow.get("CONNECTOR_ID"));
		dynamicOAuthConfigRow.set("DISPLAY_NAME", dynamicOAuthConfig.getDisplayName());
		dynamicOAuthConfigRow.set("API_LINK_NAME", dynamicOAuthConfig.getApiLinkName());
		dynamicOAuthConfigRow.set("TYPE", dynamicOAuthConfig.getType());
		dynamicOAuthConfigRow.set("VALUE", dynamicOAuthConfig.getValue());
		return dynamicOAuthConfigRow;
	}
	
	/**
	 * Merges by API_LINK_NAME within the connector. A matching stored row gets the new display
	 * name, value and type; an unknown API link name gets a new row; stored rows not in the list
	 * are kept. A null list writes nothing, but the modified time is stamped either way.
	 */
	public static void upsertDynamicOAuthConfig(Long connectorId, ConnectorOAuthConfigInfo oauthConfigInfo) throws Exception {
		List<ConnectorDynamicOAuthConfigInfo> dynamicOAuthConfigList = oauthConfigInfo.getConnectorDynamicOAuthConfigInfoList();
		if(dynamicOAuthConfigList != null) {
			SelectQuery query = new SelectQueryImpl(new Table("UDM_User_Connector_Dynamic_OAuth_Configuration"));
			query.addSelectColumn(new Column(null, "*"));
			Criteria criteria = ZCCriteria.get(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration", "CONNECTOR_ID"), connectorId, 0);
			query.setCriteria(criteria);
			DataObject dObj = DataAccessUtil.getDataObject(query);
			List<String> apiLinkNameList = new ArrayList<>();
			for(ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig : dynamicOAuthConfigList) {
				apiLinkNameList.add(dynamicOAuthConfig.getApiLinkName());
				// The lookup runs against the data object loaded above, which holds only this
				// connector's dynamic rows.
				Row row = dObj.getRow("UDM_User_Connector_Dynamic_OAuth_Configuration", ZCCriteria.get(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration", "API_LINK_NAME"), dynamicOAuthConfig.getApiLinkName(), 0));
				if(row != null) {
					row.set("DISPLAY_NAME", dynamicOAuthConfig.getDisplayName());
					row.set("VALUE", dynamicOAuthConfig.getValue());
					row.set("TYPE", dynamicOAuthConfig.getType());
					dObj.updateRow(row);
				} else {
					dObj.addRow(UserConnectorProcessor.createDynamicOAuthConfigRow (dynamicOAuthConfig, connectorId));
				}
			}
			
			Util.getUserMetaInstance().getPersistence().update(dObj);
		}
		
		UserConnectorProcessor.updateConnectorModifiedTime(connectorId);
	}
	
	/**
	 * Encrypts the client ID and secret with ConnectorUtil.encrypt before storing them; the four
	 * URLs are stored as given.
	 */
	private static void constructOAuthConfigRow(Row oauthConfigRow, ConnectorOAuthConfigInfo oauthConfigInfo) throws Exception {
		oauthConfigRow.set("CLIENT_ID", ConnectorUtil.encrypt(oauthConfigInfo.getClientId()));
		oauthConfigRow.set("CLIENT_SECRET", ConnectorUtil.encrypt(oauthConfigInfo.getClientSecret()));
		oauthConfigRow.set("ACCESS_TOKEN_URL", oauthConfigInfo.getAccessTokenUrl());
		oauthConfigRow.set("REFRESH_TOKEN_URL", oauthConfigInfo.getRefreshTokenUrl());
		oauthConfigRow.set("AUTHORIZE_URL", oauthConfigInfo.getAuthorizeUrl());
		oauthConfigRow.set("REVOKE_TOKEN_URL", oauthConfigInfo.getRevokeTokenUrl());
	}
	
	/**
	 * The client ID, client secret and access token URL are replaced only when non-null, so stored
	 * values stay otherwise. The refresh, authorize and revoke URLs are always overwritten, so a
	 * null in the request clears them. Example: a request with only a new authorize URL keeps the
	 * stored credentials but sets the refresh and revoke URLs to null.
	 */
	private static void updateOAuthConfigRow(Row oauthConfigRow, ConnectorOAuthConfigInfo oauthConfigInfo) throws Exception {
		if(oauthConfigInfo.getClientId() != null) {	
			oauthConfigRow.set("CLIENT_ID", ConnectorUtil.encrypt(oauthConfigInfo.getClientId()));
		}
		if(oauthConfigInfo.getClientSecret() != null) {
			oauthConfigRow.set("CLIENT_SECRET", ConnectorUtil.encrypt(oauthConfigInfo.getClientSecret()));
		}
		if(oauthConfigInfo.getAccessTokenUrl() != null) {
			oauthConfigRow.set("ACCESS_TOKEN_URL", oauthConfigInfo.getAccessTokenUrl());
		}
		oauthConfigRow.set("REFRESH_TOKEN_URL", oauthConfigInfo.getRefreshTokenUrl());
		oauthConfigRow.set("AUTHORIZE_URL", oauthConfigInfo.getAuthorizeUrl());
		oauthConfigRow.set("REVOKE_TOKEN_URL", oauthConfigInfo.getRevokeTokenUrl());
	}
	
	/**
	 * Removes the connector's OAuth configuration rows and stamps the modified time; the dynamic
	 * rows are handled by deleteDynamicOAuthConfig.
	 */
	private static void deleteOAuthConfig(Long userConnectorId) throws DataAccessException {
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_OAuth_Configuration");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"), userConnectorId, 0);
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(userConnectorId);
	}
	
	/**
	 * Used when merging into an existing configuration, where no configuration row is at hand.
	 */
	public static Row createDynamicOAuthConfigRow(ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig, Long userConnectorId) {
		Row dynamicOAuthConfigRow = new Row("UDM_User_Connector_Dynamic_OAuth_Configuration");
		dynamicOAuthConfigRow.set("CONNECTOR_ID", userConnectorId);
		dynamicOAuthConfigRow.set("DISPLAY_NAME", dynamicOAuthConfig.getDisplayName());
		dynamicOAuthConfigRow.set("API_LINK_NAME", dynamicOAuthConfig.getApiLinkName());
		dynamicOAuthConfigRow.set("TYPE", dynamicOAuthConfig.getType());
		dynamicOAuthConfigRow.set("VALUE", dynamicOAuthConfig.getValue());
		return dynamicOAuthConfigRow;
	}
	
	/**
	 * Removes all dynamic OAuth rows of the connector, then stamps the modified time.
	 */
	public static void deleteDynamicOAuthConfig(Long userConnectorId) throws DataAccessException {
		DeleteQuery deleteQuery = new DeleteQueryImpl("UDM_User_Connector_Dynamic_OAuth_Configuration");
		Criteria deleteCriteria = ZCCriteria.get(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration", "CONNECTOR_ID"), userConnectorId, 0);
		deleteQuery.setCriteria(deleteCriteria);
		Util.getUserMetaInstance().getPersistence().delete(deleteQuery);
		UserConnectorProcessor.updateConnectorModifiedTime(userConnectorId);
	}
	
	/**
	 * Returns the first logo row for the connector, or null when none exists; upsertLogo uses it
	 * to decide whether to insert.
	 */
	private static Row getLogoRow(Long connectorId) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable("UDM_User_Connector_Logo")); 
		query.addSelectColumn(Column.getColumn("UDM_User_Connector_Logo", "CONNECTOR_ID"));
		query.addSelectColumn(Column.getColumn("UDM_User_Connector_Logo", "LOGO_FILE_REFERENCE"));
		query.setCriteria(ZCCriteria.get(Column.getColumn("UDM_User_Connector_Logo", "CONNECTOR_ID"), connectorId, 0));
		DataObject dObj = DataAccessUtil.getDataObject(query);
		if(dObj.containsTable("UDM_User_Connector_Logo")){
			return dObj.getFirstRow("UDM_User_Connector_Logo");
		}
		return null;
	}

	
	/**
	 * Uploads through the client service and records the file reference in UDM_User_Connector_Logo
	 * only when no row exists yet. An existing row is left as is because the reference depends
	 * only on the connector ID. The stream is closed in every outcome, including a failed upload.
	 */
	private static void upsertLogo(ConnectorInfo connectorInfo) throws Exception {
		FileInputStream logoFileStream = connectorInfo.getLogoFileStream();
		if(logoFileStream != null){
			// Example: connector ID 42 gives the reference "connectorlogo/42".
			String logoFileReference = "connectorlogo/" + connectorInfo.getConnectorId().toString();
			try {
				if(IEClientFactory.getInstance().getClientServiceInfo().upsertLogo(connectorInfo)){
					Long connectorId = connectorInfo.getConnectorId();
					Row logoRow = UserConnectorProcessor.getLogoRow(connectorId);
					boolean isNew = logoRow == null;
					
					if(isNew){
						logoRow = new Row("UDM_User_Connector_Logo");
						logoRow.set("CONNECTOR_ID", connectorId);
						logoRow.set("LOGO_FILE_REFERENCE", logoFileReference);
						DataObject dObj = DataAccess.constructDataObject();
						dObj.addRow(logoRow);
						Util.getUserMetaInstance().getPersistence().add(dObj);
					}
					// connectorInfo carries the reference back to the caller whether the row was
					// new or already existed.
					connectorInfo.setLogo(logoFileReference);
				}else{
					// A false upload result is logged and raised as an exception, which stops
					// updateConnector before its row update.
					LOGGER.log(Level.SEVERE, "Stratus Connector Logo file upload failed");
					throw new RuntimeException("Stratus Connector Logo file upload failed");
				}
			} finally {
				if(logoFileStream != null){
					logoFileStream.close();
				}
			}
		}
		
	}
	
	/***
	 * Deletes the connector logo
	 * @param connectorId
	 * @return true if logo doesn't exist in iDB or No Exception has been thrown while deleting Stratus entry and iDB entry.
	 * 		   false if Exception is thrown.
	 */
	private static boolean deleteLogo(Long connectorId) {
		try{
			SelectQuery query = new SelectQueryImpl(Table.getTable("UDM_User_Connector_Logo")); 
			query.addSelectColumn(Column.getColumn("UDM_User_Connector_Logo", "CONNECTOR_ID"));
			query.addSelectColumn(Column.getColumn("UDM_User_Connector_Logo", "LOGO_FILE_REFERENCE"));
			query.setCriteria(ZCCriteria.get(Column.getColumn("UDM_User_Connector_Logo", "CONNECTOR_ID"), connectorId, 0));
			DataObject logoDObj = DataAccessUtil.getDataObject(query);
			if(logoDObj.containsTable("UDM_User_Connector_Logo")){
				Row logoRow = logoDObj.getFirstRow("UDM_User_Connector_Logo");
				// The stored file is deleted before the row. If the file delete throws, the row
				// remains and the method returns false.
				IEClientFactory.getInstance().getClientServiceInfo().deleteLogo(logoRow.get("LOGO_FILE_REFERENCE").toString());
				Util.getUserMetaInstance().getPersistence().delete(logoRow);
			}
			// A connector with no logo row counts as success.
			return true;
		}catch(DataAccessException dAE){
			// Exceptions are logged rather than rethrown, so callers learn of failure only through
			// the false result.
			LOGGER.log(Level.SEVERE, "Exception happened while fetching connector logo reference. Connector Id : {0}", connectorId);
			LOGGER.log(Level.SEVERE, "Exception trace : ", dAE);
		}catch(Exception exp){
			LOGGER.log(Level.SEVERE, exp instanceof ZCLException ? "ZCLException happened while deleting logo file in Stratus. Connector Id : {0}" : "Unexpected Exception happened while deleting logo file. Connector Id : {0}", connectorId);
			LOGGER.log(Level.SEVERE, "Exception trace : ", exp);
		}
		return false;
	}
	
	/**
	 * Moves every connector row with oldStatus to newStatus in one query, with no account or
	 * link-name criterion and without setting MODIFIED_BY. Any exception is logged without its
	 * trace and reported as false.
	 */
	public static boolean updateConnectorStatus(int oldStatus, int newStatus){
		try {
			UpdateQuery updateQuery = new UpdateQueryImpl("UDM_User_Connector");
			Criteria criteria = ZCCriteria.get(new Column("UDM_User_Connector", "STATUS"), oldStatus, 0);
			updateQuery.setCriteria(criteria);
			updateQuery.setUpdateColumn("STATUS", newStatus);
			updateQuery.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
			Util.getUserMetaInstance().getPersistence().update(updateQuery);
			return true;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "UserConnectorProcessor :: Connector statu update failed");
			return false;
		}
	}
	
	
	/**
	 * Performs the same move, but fetches a limited number of matching rows, changes them in
	 * memory and saves them in one update. Example: with 250 rows at oldStatus and limit 100, 100
	 * rows change. When newStatus differs, changed rows no longer match oldStatus, so repeated
	 * calls move the rest in batches.
	 */
	public static boolean updateConnectorStatus(int oldStatus, int newStatus, long limit){
		try {
			SelectQuery selectQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
			Criteria criteria = ZCCriteria.get(new Column("UDM_User_Connector", "STATUS"), oldStatus, 0);
			selectQry.setCriteria(criteria);
			selectQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
			selectQry.addSelectColumn(new Column("UDM_User_Connector", "STATUS"));
			// limit is cast to int, so values above Integer.MAX_VALUE keep only their low 32 bits.
			selectQry.setRange(new Range(0,(int) limit));
			 
			DataObject dObj = DataAccessUtil.getDataObject(selectQry);
			// With no matching rows nothing is written, and true is still returned.
			if (dObj.containsTable("UDM_User_Connector")) {
				Iterator<Row> conItr = dObj.getRows("UDM_User_Connector");
				while( conItr.hasNext()) {
						Row row = conItr.next();
						row.set("STATUS", newStatus);
						row.set("MODIFIED_DATETIME", System.currentTimeMillis());
						dObj.updateRow(row);
				}
				Util.getUserMetaInstance().getPersistence().update(dObj);
			}
			return true;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "UserConnectorProcessor :: Connector status update failed");
			return false;
		}
	}
	
	/**
	 * Stamps the current time and login user on the connector row. The boolean is true only when
	 * exactly one row changed, and callers in this class ignore it.
	 */
	private static boolean updateConnectorModifiedTime(Long connectorId) throws DataAccessException {
		UpdateQuery query=new UpdateQueryImpl("UDM_User_Connector");
		query.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
		query.setUpdateColumn("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());
		query.setCriteria(ZCCriteria.get(Column.getColumn("UDM_User_Connector", "CONNECTOR_ID"), connectorId, 0));
		return  Util.getUserMetaInstance().getPersistence().update(query) == 1;
	}

	/**
	 * Has an empty body, so importing through this processor changes nothing.
	 */
	@Override
	public void importConnectors(List<ConnectorInfo> connectorList) throws Exception {
		
	}

	/**
	 * Has an empty body; cloning writes no rows.
	 */
	@Override
	public void cloneConnector(ConnectorInfo connectorInfo) throws Exception {
		
	}

	/**
	 * Has an empty body; the STAGE column changes only through markConnectorForApproval here.
	 */
	@Override
	public void updateConnectorStage(Long connectorId, ZCIntegServiceVersion.Status status) throws Exception {
		
	}

	@Override
	public void populateGlobalParams(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void populateGlobalParam(ApiParamInfo param, Long versionId) throws Exception {
		
	}

	@Override
	public void populateApiMappings(ConnectorInfo connectorInfo, boolean isPatch) throws Exception {
		
	}

	@Override
	public void populateLookupApis(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void populateActionConfigParamMappings(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void populateResourceConfigParamMappings(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void markAsTestApi(Long versionId, Long apiId) throws Exception {
		
	}

	@Override
	public void deleteTestApi(Long connectorId) throws Exception {
		
	}

	@Override
	public void markConnectorVersionAsDefault(DataObject connectorDObj, Row connectorRow) throws DataAccessException{
		
	}

	/**
	 * This overload does nothing; the three-argument updateConnector holds the update logic.
	 */
	@Override
	public void updateConnector(ConnectorInfo connectorInfo, boolean updateLinkName) throws Exception {
		
	}

	@Override
	public void updateAuthParamWithLinkName(ServiceAuthParam authParam, Long versionId) throws Exception {
		
	}

	@Override
	public void upsertDynamicAuthParam(Long paramId, Long apiId, Long fieldId, Long displayFieldId) throws Exception {
		
	}

	@Override
	public void updateScopeWithLinkName(ServiceScopeInfo scopeInfo, Long versionId) throws Exception {
		
	}

	/**
	 * Without a connector ID nothing is deleted; the two-argument deleteScope performs the delete.
	 */
	@Override
	public void deleteScope(String scopeId) throws Exception {
		
	}

	@Override
	public void deleteScopes(String[] scopeIds) throws Exception {
		
	}

	@Override
	public void upsertParamOptions(ServiceAuthParam authParam) throws Exception {
		
	}

	@Override
	public void deleteOption(Long paramId, String optionId) throws Exception {
		
	}

	@Override
	public void deleteOptions(Long paramId, String[] optionIds) throws Exception {
		
	}

	@Override
	public void upsertServiceMetaDetails(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishServiceMetaDetails(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void addResources(ConnectorInfo connectorInfo) throws Exception {
		
	}

	/**
	 * Returns null and writes nothing; resources are not stored for user connectors by this class.
	 */
	@Override
	public Long addResource(ResourceInfo resourceInfo, Long versionId) throws Exception {
		return null;
	}

	@Override
	public void upsertDynamicResource(Long connectorId, Long resourceId, Long resourceApiId, Long fieldApiId) throws Exception {
		
	}

	@Override
	public void deleteDynamicResource(Long versionId, Long resourceId) throws Exception {
		
	}

	@Override
	public void upsertDynamicResourceApi(Long resourceId, Long apiId) throws Exception {
		
	}

	@Override
	public void upsertDynamicFieldApi(Long resourceId, Long apiId) throws Exception {
		
	}

	@Override
	public void deleteResourceFieldApi(Long resourceId) throws Exception {
		
	}

	@Override
	public void upsertResourceConfigParams(Long actionId, Long resourceId, JSONObject actionConfigJson, int sequenceNumber) throws Exception {
		
	}

	@Override
	public void upsertActionConfigParams(Long actionId, Long apiId, int sequenceNumber, Long displayFieldId, ApiParamInfo apiParamInfo) throws Exception {
		
	}

	@Override
	public Row createResourceRow(ResourceInfo resourceInfo, Long versionId) throws DataAccessException {
		return null;
	}

	@Override
	public void createResourceRow(ResourceInfo resourceInfo, Long versionId, DataObject obj) throws DataAccessException {
		
	}

	@Override
	public void updateResource(ResourceInfo resourceInfo, Long versionId) throws Exception {
		
	}

	@Override
	public void updateResourceWithLinkName(ResourceInfo resourceInfo, Long versionId) throws Exception {
		
	}

	@Override
	public void updateResources(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void deleteResource(String resourceId) throws Exception {
		
	}

	@Override
	public void deleteResources(String[] resourceIds) throws Exception {
		
	}

	@Override
	public void addResourceFields(ResourceInfo resource) throws Exception {
		
	}

	@Override
	public Long addResourceField(ResourceFieldInfo resourceInfo, Long resourceId) throws Exception {
		return null;
	}

	@Override
	public void addFieldProperties(ResourceFieldInfo resourceFieldInfo) throws JSONException, DataAccessException {
		
	}

	@Override
	public void addFieldProperties(ResourceFieldInfo resourceFieldInfo, Row resourceFieldRow, DataObject obj) throws JSONException, DataAccessException {
		
	}

	@Override
	public void createResourceFieldRow(ResourceFieldInfo resourceFieldInfo, Long resourceId, DataObject obj) throws DataAccessException {
		
	}

	@Override
	public void createResourceFieldRow(ResourceFieldInfo resourceFieldInfo, Row resourceRow, DataObject dObj) throws DataAccessException {
		
	}

	@Override
	public void updateResourceField(ResourceFieldInfo resourceFieldInfo, Long resourceId) throws Exception {
		
	}

	@Override
	public void updateResourceFields(ResourceInfo resource) throws Exception {
		
	}

	@Override
	public void deleteResourceField(String resourceFieldId) throws Exception {
		
	}

	@Override
	public void deleteResourceFields(String[] resourceFieldIds) throws Exception {
		
	}

	@Override
	public void upsertResourceFieldOptions(ResourceFieldInfo resourceField) throws Exception {
		
	}

	@Override
	public void updateResourceFieldOption(String fieldValue, JSONObject option, Long fieldId) throws Exception {
		
	}

	@Override
	public void deleteResourceFieldOption(String optionValue, Long fieldId) throws Exception {
		
	}

	@Override
	public void addApis(ConnectorInfo connectorInfo) throws Exception {
		
	}

	/**
	 * Returns null and writes nothing, like the other API operations in this class.
	 */
	@Override
	public Long addApi(ApiInfo apiInfo, Long versionId) throws Exception {
		return null;
	}

	@Override
	public void createApiRow(ApiInfo apiInfo, DataObject dObj, Long versionId) throws DataAccessException {
		
	}

	@Override
	public void addApiRow(ApiInfo apiInfo, Long versionId, DataObject dObj) throws Exception {
		
	}

	@Override
	public void updateApiInPatch(ApiInfo apiInfo, Long versionId) throws Exception {
		
	}

	@Override
	public void updateApi(ApiInfo apiInfo, Long versionId) throws Exception {
		
	}

	@Override
	public void updateApis(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void deleteApi(String apiId) throws Exception {
		
	}

	@Override
	public void deleteApis(String[] apiIds) throws Exception {
		
	}

	@Override
	public void mapGlobalApiParam(ApiInfo apiInfo) throws Exception {
		
	}

	@Override
	public void addApiParams(ApiInfo apiInfo, Long versionId) throws Exception {
		
	}

	@Override
	public Long addApiParam(ApiParamInfo apiParam, Long apiId, Long versionId) throws Exception {
		return null;
	}

	@Override
	public void createApiParameterRow(ApiParamInfo apiParam, Long apiId, DataObject obj, Long versionId) throws DataAccessException {
		
	}

	@Override
	public void updateGlobalParam(ApiParamInfo param, Long versionId) throws Exception {
		
	}

	@Override
	public void updateGlobalParams(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void updateBaseApiParams(ApiInfo api) throws Exception {
		
	}

	@Override
	public void updateBaseApiParam(ApiParamInfo apiParam) throws Exception {
		
	}

	@Override
	public void updateApiParam(ApiParamInfo apiParam, Long apiId, Long versionId) throws Exception {
		
	}

	@Override
	public void updateApiParams(ApiInfo apiInfo, Long versionId) throws Exception {
		
	}

	@Override
	public void deleteGlobalParam(String paramId) throws Exception {
		
	}

	@Override
	public void deleteGlobalParam(String[] paramIds) throws Exception {
		
	}

	@Override
	public void deleteApiParam(String paramId) throws Exception {
		
	}

	@Override
	public void deleteApiParams(String[] paramIds) throws Exception {
		
	}

	@Override
	public void addApiFields(ApiInfo apiInfo) throws Exception {
		
	}

	@Override
	public Long addApiField(ResourceFieldInfo fieldInfo, Long apiId) throws Exception {
		return null;
	}

	@Override
	public void createApiFieldRow(ResourceFieldInfo fieldInfo, Long apiId, DataObject obj) throws DataAccessException {
		
	}

	@Override
	public void updateApiField(ResourceFieldInfo fieldInfo, Long apiId) throws Exception {
		
	}

	@Override
	public void updateApiFields(ApiInfo apiInfo) throws Exception {
		
	}

	@Override
	public void deleteApiField(String fieldId, Long apiId) throws Exception {
		
	}

	@Override
	public void deleteApiFields(String[] fieldIds, Long apiId) throws Exception {
		
	}

	@Override
	public void addActions(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public Long addAction(ServiceActionInfo action, Long versionId) throws Exception {
		return null;
	}

	@Override
	public void createActionRow(ServiceActionInfo action, DataObject dObj, Long versionId) throws DataAccessException {
		
	}

	@Override
	public void createActionRow(ServiceActionInfo action, Row resourceRow, Long versionId, DataObject dObj)
			throws DataAccessException {
		
	}

	@Override
	public void updateAction(ServiceActionInfo action, Long versionId) throws Exception {
		
	}

	@Override
	public void updateAction(ServiceActionInfo action) throws Exception {
		
	}

	@Override
	public void updateActions(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void deleteAction(String actionId) throws Exception {
		
	}

	@Override
	public void deleteActions(String[] actionIds) throws Exception {
		
	}

	@Override
	public void addActionApiMapping(Long actionId, Long apiId, boolean isPrimary, int seqNum) throws Exception {
		
	}

	@Override
	public void removeActionApiMapping(Long actionId, Long apiId) throws Exception {
		
	}

	@Override
	public void removeActionConfigMapping(Long actionConfigId) throws Exception {
		
	}

	@Override
	public void removeResourceConfigMapping(Long resourceConfigId) throws Exception {
		
	}

	@Override
	public void addApiScopeMapping(Long apiId, List<Long> scopeIds) throws Exception {
		
	}

	@Override
	public void addApiScopeMapping(Row apiRow, List<ServiceScopeInfo> scopeInfo, DataObject dObj) throws DataAccessException {
		
	}

	@Override
	public void addDynamicResourceApi(Long versionId, Row apiRow, DataObject dObj) throws DataAccessException {
		
	}

	@Override
	public void addDynamicFieldApi(Long versionId, Row apiRow, DataObject dObj) throws DataAccessException {
		
	}

	@Override
	public void addActionResourceMapping(Long actionId, Long resourceId, Long versionId) throws Exception {
		
	}

	@Override
	public void addApiFieldMapping(Long apiId, List<ResourceFieldInfo> fields) throws Exception {
		
	}

	@Override
	public void addApiFieldMappingInImport(ApiInfo apiInfo, JSONObject resourceJson) throws Exception {
		
	}

	@Override
	public void updateApiScript(ApiInfo apiInfo) throws Exception {
		
	}

	@Override
	public void deleteApiPreProcessScript(Long apiId) throws Exception {
		
	}

	@Override
	public void deleteApiPostProcessScript(Long apiId, int responseCode) throws Exception {
		
	}

	/**
	 * Has an empty body; publishing does nothing here.
	 */
	@Override
	public void publishConnector(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishScopes(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishAuthParams(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishResources(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishResourceFields(ResourceInfo resourceInfo) throws Exception {
		
	}

	@Override
	public void publishApis(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishParams(ConnectorInfo connectorInfo) throws Exception {
		
	}

	@Override
	public void publishGlobalParams(ConnectorInfo connectorInfo) throws Exception {
		
	}

	/**
	 * Always returns false without touching the database; deletion works only through the Long
	 * overload.
	 */
	@Override
	public boolean deleteConnector(String connectorLinkName) throws Exception {
		return false;
	}

	/**
	 * Unlike addAuthParam, returns null and writes nothing.
	 */
	@Override
	public Long addAuthParams(ServiceAuthParam authParam, Long versionId) throws Exception {
		return null;
	}

	@Override
	public void addApiPagination(ApiInfo apiInfo, DataObject dObj, Row apiRow) throws DataAccessException {
		
	}

	/**
	 * Has an empty body, so no pagination limit is stored.
	 */
	@Override
	public void setApiPaginationLimit(long apiId, int type, int maxLimit) throws Exception {
		
	}
	
}

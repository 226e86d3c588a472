/*
 * Loads one user connector, by id or by link name, with its logo, OAuth URLs, documents, dynamic
 * OAuth configuration, scopes, auth params and the options of those params. All of these are
 * queried in one batch. The first connector entity is wrapped, and every getter walks children
 * from it. Param options hang off auth params rather than off the connector, so they are reached
 * in two hops. A link name is turned into CONNECTOR_ID with a small query, and then the id-based
 * batch runs.
 */
package com.zoho.creator.ipaas.processor.queryimpl;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Auth_Param;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Documents;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Logo;
import com.zoho.creator.entitymodel.appcreator.User_Connector_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Param_Option;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserConnectorQueryImpl implements UserConnectorMeta {

	private static final Logger LOGGER = Logger.getLogger(UserConnectorQueryImpl.class.getName());
		/**
		 * The connector row behind this instance; all child lookups below are keyed from it by
		 * CONNECTOR_ID.
		 */
		private User_Connector userConnectorEntity;
	
		private UserConnectorQueryImpl(User_Connector userConnectorEntity) {
			
			this.userConnectorEntity =  userConnectorEntity;
		}
		
		/**
		 * Null comes back when the batch returns no set or no connector row for the id. Every
		 * exception is logged and swapped for a new Exception reading "Connector not found",
		 * without the original attached as cause.
		 */
		public static UserConnectorMeta getInstance(Long connectorID) throws Exception {
			LOGGER.log(Level.SEVERE, "#UserConnectorQueryImpl :: ConnectorID :: {0}", connectorID);
			EntityDataSet entityDataSet;
			try {
				entityDataSet = fetchAllQueries(connectorID);
				if(entityDataSet == null){
					return null;
				}
				Iterator<User_Connector> userConnectorItr = entityDataSet.getEntities("UDM_User_Connector");
				if(!userConnectorItr.hasNext()){
					return null;
				}
				return new UserConnectorQueryImpl(userConnectorItr.next());
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "#UserConnectorQueryImpl Exception :: {0}", e);
				throw new Exception("Connector not found");
			}
		}

		/**
		 * Follows the same path as the id version after resolving the link name. An unknown name
		 * makes fetchAllQueries return null, so this returns null rather than throwing.
		 */
		public static UserConnectorMeta getInstance(String connectorLinkName) throws Exception {
			LOGGER.log(Level.SEVERE, "#UserConnectorQueryImpl :: ConnectorLinkName :: {0}", connectorLinkName);
			EntityDataSet entityDataSet;
			try {
				entityDataSet = fetchAllQueries(connectorLinkName);
				if(entityDataSet == null){
					return null;
				}
				Iterator<User_Connector> userConnectorItr = entityDataSet.getEntities("UDM_User_Connector");
				if(!userConnectorItr.hasNext()){
					return null;
				}
				return new UserConnectorQueryImpl(userConnectorItr.next());
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "#UserConnectorQueryImpl Exception :: {0}", e);
				throw new Exception("Connector not found");
			}
		}

		@Override
		public User_Connector getUserConnectorEntity() {
			return userConnectorEntity;
		}
				

		@Override
		public User_Connector_Logo getLogoEntity() {
			// The logo is loaded in the main connector query through its join; only the first logo
			// child is returned, or null when there is none.
			Iterator<User_Connector_Logo> userConnectorLogoItr = userConnectorEntity.getChildEntities("UDM_User_Connector_Logo", new String[] {"CONNECTOR_ID"});
			return userConnectorLogoItr.hasNext()?userConnectorLogoItr.next():null;
		}

		@Override
		public Iterator<User_Connector_Documents> getDocumentsEntities() {
			return userConnectorEntity.getChildEntities("UDM_User_Connector_Documents", new String[] {"CONNECTOR_ID"});
		}

		@Override
		public User_Connector_OAuth_Configuration getOAuthConfigurationEntity() {
			// Only CONNECTOR_ID and the four token and authorize URLs of this table are selected
			// in the batch, so this entity carries just those values from the query.
			Iterator<User_Connector_OAuth_Configuration> userConnectorOAuthConfigurationItr = userConnectorEntity.getChildEntities("UDM_User_Connector_OAuth_Configuration", new String[] {"CONNECTOR_ID"});
			return userConnectorOAuthConfigurationItr.hasNext()?userConnectorOAuthConfigurationItr.next():null;
		}
					
		@Override
		public Iterator<User_Connector_Scope> getScopeEntities() {
			return userConnectorEntity.getChildEntities("UDM_User_Connector_Scope", new String[] {"CONNECTOR_ID"});
		}
		
		@Override
		public Iterator<User_Connector_Scope> getScopeEntities(BeanPredicate predicate) {
			// The predicate further narrows the scopes keyed by CONNECTOR_ID; an iterator comes
			// back even when nothing matches.
			return userConnectorEntity.getChildEntities("UDM_User_Connector_Scope", "CONNECTOR_ID", predicate);
		}
		
		@Override
		public Iterator<User_Connector_Auth_Param> getAuthParamEntities() {
			return userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param", new String[] {"CONNECTOR_ID"});
		}
			
		@Override
		public Iterator<User_Connector_Auth_Param> getAuthParamEntities(BeanPredicate predicate) {
			// Same as the scope variant: the predicate filters the auth params of this connector
			// only.
			return userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param", "CONNECTOR_ID", predicate);
		}
			
		@Override
		public Iterator<User_Connector_Param_Option> getAuthParamOptionEntities(Long paramId) {
			// A null paramId gives null. Otherwise the auth param with that id is taken from this
			// connector's loaded params, and its options are returned; none when no param matches.
			if(paramId != null){
				Iterator<User_Connector_Auth_Param> authParamItr = userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param", "CONNECTOR_ID", User_Connector_Auth_Param.authParamIdEqual(paramId));
				if(!authParamItr.hasNext()) {
					return Collections.emptyIterator();
				}
				User_Connector_Auth_Param userConnectorAuthParamEntity = authParamItr.next();
				// Options are children of the auth param through AUTH_PARAM_ID. They are present
				// because the last batch query joins options to auth params under this connector.
				return userConnectorAuthParamEntity.getChildEntities("UDM_User_Connector_Param_Option", new String[] {"AUTH_PARAM_ID"});
			}
			return null;
		}
			
		/**
		 * Selects just CONNECTOR_ID for the LINK_NAME. When the table is present, the id from the
		 * row getRow returns feeds the full load, and the nested synchronized call takes the class
		 * lock again under the same thread. Without a match it returns null.
		 */
		private static synchronized EntityDataSet fetchAllQueries(String connectorLinkName) throws Exception {
			Long connectorId = null;
			SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector", "LINK_NAME"), connectorLinkName, 0));
			DataObject connectorDOB = DataAccessUtil.getDataObject(selectQuery);
			if(connectorDOB.containsTable("UDM_User_Connector")){
				Row connectorRow = connectorDOB.getRow("UDM_User_Connector");
				connectorId = connectorRow.getLong("CONNECTOR_ID");
				return fetchAllQueries(connectorId);
			}
			return null;
		}
		
		/**
		 * Six queries share one connector id and go to fill as one list, so every child table ends
		 * up in one entity set with the connector. The getters depend on this: a child table left
		 * out of the batch cannot be reached from the wrapped entity.
		 */
		private static synchronized EntityDataSet fetchAllQueries(Long connectorId) throws EntityConstructionException {

			EntityDataSet entityDataSet = new EntityDataSet();
			List<SelectQuery> selectQueryList = new ArrayList<SelectQuery>();
			SelectQuery selectQuery;

			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector"));
			// All connector and logo columns are selected; the OAuth table only gets the columns
			// listed next.
			selectQuery.addSelectColumn(new Column("UDM_User_Connector", "*"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Logo", "*"));
			
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "ACCESS_TOKEN_URL"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "AUTHORIZE_URL"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "REFRESH_TOKEN_URL"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "REVOKE_TOKEN_URL"));
			
			// These two joins bring the logo and OAuth configuration rows into the main query,
			// keyed on CONNECTOR_ID.
			selectQuery.addJoin(User_Connector_Logo.getConnectorIdJoin(1));
			selectQuery.addJoin(User_Connector_OAuth_Configuration.getConnectorIdJoin(1));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			// Documents, dynamic OAuth configuration, scopes and auth params each carry
			// CONNECTOR_ID, so each is filtered directly on it without a join.
			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector_Documents"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Documents", "*"));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector_Documents", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector_Dynamic_OAuth_Configuration"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration", "*"));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector_Scope"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Scope", "*"));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector_Scope", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector_Auth_Param"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Auth_Param", "*"));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			// Option rows have no connector column of their own. They are joined to auth params by
			// AUTH_PARAM_ID and filtered on the auth param's CONNECTOR_ID, which keeps them to
			// this connector's params. For example, params 5 and 6 of connector 42 bring in only
			// options whose AUTH_PARAM_ID is 5 or 6.
			selectQuery = new SelectQueryImpl(new Table("UDM_User_Connector_Param_Option"));
			selectQuery.addSelectColumn(new Column("UDM_User_Connector_Param_Option", "*"));
			selectQuery.addJoin(new Join("UDM_User_Connector_Param_Option", "UDM_User_Connector_Auth_Param", new String[] {"AUTH_PARAM_ID"}, new String[] {"AUTH_PARAM_ID"}, 1));
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_User_Connector_Auth_Param", "CONNECTOR_ID"), connectorId, 0));
			selectQueryList.add(selectQuery);
			
			entityDataSet.fill(selectQueryList);
			return entityDataSet;
		}	
}

/*
 * Returns a usable access token for a stored connection authorization, refreshing it when it has
 * expired. It reads the authorization row and builds a ConnectionInfo so AuthFactory can judge
 * expiry. If the token has expired, it re-reads the row under a lock and checks again, so a caller
 * that waited on the lock can use a token another caller already refreshed. Only when the second
 * check still shows expiry does it get a new key and write the encrypted auth info and times back
 * to the row.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.auth.AuthMode;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.ipaas.util.Util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZCConnectionAuthBeanImpl implements ZCConnectionAuthBean{
	
	private static final Logger LOGGER = Logger.getLogger(ZCConnectionAuthBeanImpl.class.getName());
	
	@Override
	public String refreshAuthInfo(Long authorizationId,ZCConnector connector, JSONObject configParams) throws Exception
	{
		try {
			LOGGER.log(Level.SEVERE,"ZCConnectionAuthBeanImpl :: Refresh initiated for authorizationId :: {0}",authorizationId);
			SelectQuery creatorConnectionAuthQry = null;
			// Returned as is; it stays null when the auth info has no accessToken key.
			String accessToken = null;
			JSONObject authInfo = null;
			
			creatorConnectionAuthQry = new SelectQueryImpl(new Table("UDM_Creator_Connection_Authorization"));
			creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"));
			creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "AUTH_INFO"));
			creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "EXPIRY_TIME"));
			creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "ISSUED_AT"));
			// Reads only rows with this AUTHORIZATION_ID, and only the first row is used below.
			creatorConnectionAuthQry.setCriteria(ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId, 0));
			
			ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
			
			// try-with-resources closes the DataSet once the row is copied out. With no matching
			// row, connectionAuthInfo stays empty.
			try (DataSet authDataSet = DataAccessUtil.getDataSet(creatorConnectionAuthQry)) {
				if (authDataSet.next()) {
					authInfo = new JSONObject((String)authDataSet.getValue("AUTH_INFO"));
					connectionAuthInfo.setAuthInfo(authInfo);
					// EXPIRY_TIME and ISSUED_AT may be null; when a value is null, its setter is
					// skipped.
					if(authDataSet.getValue("EXPIRY_TIME") != null)
					{
						Long expiryTime = (Long) authDataSet.getValue("EXPIRY_TIME");
						connectionAuthInfo.setExpiryTime(expiryTime);
					}
					if(authDataSet.getValue("ISSUED_AT") != null)
					{
						Long issuedAt = (Long) authDataSet.getValue("ISSUED_AT");
						connectionAuthInfo.setIssuedAt(issuedAt);
					}
				}
			}
		
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setConnector(connector);
			connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
			if(configParams != null)
			{
				connectionInfo.setConfigParams(configParams);
			}

			// AuthFactory picks the auth mode from the connector, the auth info and the optional
			// config params; its isExpired decides which branch runs.
			AuthMode authMode = AuthFactory.getInstance(connectionInfo);
			
			if(authMode.isExpired())
			{
				// re-read the row under a lock so that only one thread refreshes the token
				creatorConnectionAuthQry = new SelectQueryImpl(new Table("UDM_Creator_Connection_Authorization"));		
				creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"));
				creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "AUTH_INFO"));
				creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "EXPIRY_TIME"));
				creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "ISSUED_AT"));
				creatorConnectionAuthQry.setCriteria(ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId, 0));
				creatorConnectionAuthQry.setLock(true); 
				
				// Drops the state from the first read, so the locked read fully replaces it.
				authInfo = null;
				connectionAuthInfo = new ConnectionAuthInfo();
				try (DataSet lockedAuthDataSet = DataAccessUtil.getDataSet(creatorConnectionAuthQry)) {
					if (lockedAuthDataSet.next()) {
						authInfo = new JSONObject((String)lockedAuthDataSet.getValue("AUTH_INFO"));
						connectionAuthInfo.setAuthInfo(authInfo);
						if(lockedAuthDataSet.getValue("EXPIRY_TIME") != null)
						{
							Long expiryTime = (Long) lockedAuthDataSet.getValue("EXPIRY_TIME");
							connectionAuthInfo.setExpiryTime(expiryTime);
						}
						if(lockedAuthDataSet.getValue("ISSUED_AT") != null)
						{
							Long issuedAt = (Long) lockedAuthDataSet.getValue("ISSUED_AT");
							connectionAuthInfo.setIssuedAt(issuedAt);
						}
					}
				}
					
				// Decrypted before it goes into the new ConnectionInfo, so the second expiry check
				// and any refresh see plain values.
				ConnectionUtil.decryptAuthInfo(authInfo);

				connectionInfo = new ConnectionInfo();
				connectionInfo.setConnector(connector);
				connectionInfo.setConnectionAuthInfo(connectionAuthInfo);				
				if(configParams != null)
				{
					connectionInfo.setConfigParams(configParams);
				}
				
				authMode = AuthFactory.getInstance(connectionInfo);
				// Checked again because the row may have been refreshed and released by another
				// caller while this one waited for the lock.
				if(authMode.isExpired())
				{
					// The value from getAuthKey is the token returned; the auth info and times are
					// then read back from connectionInfo for storage.
					accessToken = authMode.getAuthKey();
				
					connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
					authInfo = connectionAuthInfo.getAuthInfo();
				
					// Missing or empty auth info leaves nothing to store, so that case is only
					// logged, while the token from getAuthKey is still returned.
					if(authInfo != null && authInfo.length() > 0)
					{
						// Encrypted in place before toString, so the column keeps the same
						// encrypted form that the reads decrypt.
						ConnectionUtil.encryptAuthInfo(authInfo);
					
						UpdateQuery updateQuery = new UpdateQueryImpl("UDM_Creator_Connection_Authorization");
						updateQuery.setCriteria(ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId, 0));
						updateQuery.setUpdateColumn("AUTH_INFO", authInfo.toString());
					
						// Times are written only when set, so a null leaves the stored column as
						// it was.
						if(connectionAuthInfo.getIssuedAt() != null)
						{
							updateQuery.setUpdateColumn("ISSUED_AT", connectionAuthInfo.getIssuedAt());
						}
						if(connectionAuthInfo.getExpiryTime() != null)
						{
							updateQuery.setUpdateColumn("EXPIRY_TIME", connectionAuthInfo.getExpiryTime());
						}
						// The write goes through the user meta's persistence layer, not through
						// DataAccessUtil.
						Util.getUserMetaInstance().getPersistenceLite().update(updateQuery);
						LOGGER.log(Level.SEVERE,"ZCConnectionAuthBeanImpl :: Token Updated for authorizationId in Creator_Connection_Authorization :: {0}",authorizationId);
					}
					else
					{
						LOGGER.log(Level.SEVERE,"ZCConnectionAuthBeanImpl :: Error in refreshing token for authorizationId :: {0}",authorizationId);
					}
				}
				else
				{
					// Not expired after locking, so the row was refreshed before this read, and
					// its stored accessToken is used without another refresh.
					authInfo = connectionInfo.getConnectionAuthInfo().getAuthInfo();
					if(authInfo.has("accessToken"))
					{
						accessToken = authInfo.optString("accessToken");
					}
					LOGGER.log(Level.SEVERE,"ZCConnectionAuthBeanImpl :: Concurrent access :: thread waited for lock for authorizationId :: {0}",authorizationId);
				}
			}
			else
			{
				// The token is still valid, so the auth info is decrypted and the stored
				// accessToken is returned with no write.
				ConnectionUtil.decryptAuthInfo(connectionInfo.getConnectionAuthInfo().getAuthInfo());
				authInfo = connectionInfo.getConnectionAuthInfo().getAuthInfo();
						
				if(authInfo.has("accessToken"))
				{
					accessToken = authInfo.optString("accessToken");
				}
				LOGGER.log(Level.SEVERE,"ZCConnectionAuthBeanImpl :: only concurrent access for authorizationId :: {0}",authorizationId);
			}
			return accessToken;
		}
		catch (Exception e)
		{
			// Any failure, including one from the refresh call, is logged with the id and rethrown
			// unchanged.
			LOGGER.log(Level.SEVERE,"Exception in updating connection for authorizationId :: {0} :: {1}",new Object[] {authorizationId,e});
			throw e;
		}
	}
}

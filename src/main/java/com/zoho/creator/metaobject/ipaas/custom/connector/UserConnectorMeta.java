/*
 * Declares read accessors for one custom connector and its dependent rows. Single rows (connector,
 * logo, OAuth configuration) come back directly, and repeated rows come back as iterators. Scopes
 * and auth params can also be filtered through a BeanPredicate, while parameter options are
 * fetched per parameter id.
 */
package com.zoho.creator.metaobject.ipaas.custom.connector;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Auth_Param;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Documents;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Logo;
import com.zoho.creator.entitymodel.appcreator.User_Connector_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Param_Option;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;

import java.util.Iterator;

/**
 * Read view of one custom connector and its logo, documents, OAuth settings, scopes and
 * authentication parameters.
 */
public interface UserConnectorMeta {

	User_Connector getUserConnectorEntity();

	/**
	 * One logo row per connector, unlike documents, scopes and params, which are iterated.
	 */
	User_Connector_Logo getLogoEntity();

	Iterator<User_Connector_Documents> getDocumentsEntities();

	User_Connector_OAuth_Configuration getOAuthConfigurationEntity();

	Iterator<User_Connector_Scope> getScopeEntities();

	/**
	 * Overload that yields only the scope rows matching the predicate; the no-argument form yields
	 * all of them.
	 */
	Iterator<User_Connector_Scope> getScopeEntities(BeanPredicate predicate);

	Iterator<User_Connector_Auth_Param> getAuthParamEntities();

	/**
	 * Same filtering overload as for scopes, applied to the authentication parameter rows.
	 */
	Iterator<User_Connector_Auth_Param> getAuthParamEntities(BeanPredicate predicate);

	/**
	 * Returns the options of the connector's parameter with that id; null for a null id.
	 */
	Iterator<User_Connector_Param_Option> getAuthParamOptionEntities(Long paramId);
}

package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Documents: one row of UDM_User_Connector_Documents.
 */
public class User_Connector_Documents extends EntityBean {
}

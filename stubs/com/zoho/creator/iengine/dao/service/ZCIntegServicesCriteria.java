// Stand-in for the integration engine's service search criteria; the project only passes it on (ZCUserConnectors.fetchForCriteria), so it holds nothing.
package com.zoho.creator.iengine.dao.service;

public class ZCIntegServicesCriteria {

}

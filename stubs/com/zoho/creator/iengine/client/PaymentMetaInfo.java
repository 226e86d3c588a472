package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.exception.ResourceException;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public interface PaymentMetaInfo {

	List<String> getConnectedPaymentGateways();

	Object getCountries();

	JSONObject getEncryptionMap();

	String getGatewayConnectUrl(ZCConnector arg0);

	Object getStatesForCountry(String arg0) throws ResourceException;

	void validateCountry(ZCConnector arg0);

	void validateCountry(String arg0, ZCConnector arg1);

}

package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.exception.ResourceException;
import java.util.List;
import org.json.JSONObject;

/**
 * Stand-in for the integration engine's PaymentMetaInfo interface: the payment gateway answers (implemented by the billing stand-in PaymentMetaInfoImpl).
 */
public interface PaymentMetaInfo {

	List<String> getConnectedPaymentGateways();

	Object getCountries();

	JSONObject getEncryptionMap();

	String getGatewayConnectUrl(ZCConnector connector);

	Object getStatesForCountry(String country) throws ResourceException;

	void validateCountry(ZCConnector connector);

	void validateCountry(String country, ZCConnector connector);

}

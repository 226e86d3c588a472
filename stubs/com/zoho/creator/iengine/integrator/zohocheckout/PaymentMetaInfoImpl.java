package com.zoho.creator.iengine.integrator.zohocheckout;

import com.zoho.creator.iengine.client.PaymentMetaInfo;
import com.zoho.creator.iengine.dao.connector.ZCConnector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the billing (checkout) service's payment meta info, answering unpaid: no payment
 * gateway is connected, no country or state is offered, there is no encryption map and no gateway
 * connect URL, and the country check finds nothing to refuse.
 */
public class PaymentMetaInfoImpl implements PaymentMetaInfo {

	@Override
	public List<String> getConnectedPaymentGateways() {
		return new ArrayList<String>();
	}

	@Override
	public JSONArray getCountries() {
		return new JSONArray();
	}

	@Override
	public JSONObject getEncryptionMap() {
		return null;
	}

	@Override
	public String getGatewayConnectUrl(ZCConnector connector) {
		return null;
	}

	@Override
	public JSONArray getStatesForCountry(String country) {
		return new JSONArray();
	}

	@Override
	public void validateCountry(ZCConnector connector) {
	}

	@Override
	public void validateCountry(String country, ZCConnector connector) {
	}
}

/*
 * Checks connector listing and grouping, the name checks for custom connectors, the fixed
 * environment ids and RSA encryption of field values, all through static utility calls. Custom
 * connectors come from DREUtilTest.createConnector, so these tests share one store with
 * DREUtilTest. Only the encryption test calls StandInServer.start() itself.
 */
package com.zoho.creator.ipaas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.integrator.kmskeystore.RSAKeyPairIntegrator;
import com.zoho.creator.iengine.standin.StandInServer;
import com.zoho.creator.ipaas.metaobject.environment.EnvironmentMetaImpl;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Iterator;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 59-62: the connector catalogue, connector checks, environments and end-to-end field encryption. */
public class ConnectorUtilTest {

	@Test
	public void listsTheBuiltInCatalogueAndCustomConnectors() throws Exception {
		// Creating one custom connector first means the listing must hold both the built-in
		// sampleservice and a custom entry.
		DREUtilTest.createConnector("ku_custom", DREUtilTest.apiKeyAuthData());
		String services = ServiceOperationUtil.fetchServices().toString();
		assertTrue(services, services.contains("\"link_name\":\"sampleservice\""));
		assertTrue(services, services.contains("\"link_name\":\"ku_custom\""));
		// Exactly two SETUP connectors are expected. Another connector that counts for SETUP, left
		// by an earlier test, would break this and the two counts below.
		assertEquals(2, ConnectorUtil.fetchByContext(IntegrationContext.TaskService.SETUP).size());
		// The first group is "Others" and holds both connectors. getCategoryByServices gives the
		// same two under the key "1".
		JSONObject others = ConnectorUtil.groupByCategory(ConnectorUtil.fetchByContext(IntegrationContext.TaskService.SETUP)).getJSONObject(0);
		assertEquals("Others", others.getString("category"));
		assertEquals(2, others.getJSONArray("connector").length());
		assertEquals(2, ConnectorUtil.getCategoryByServices(IntegrationContext.TaskService.SETUP).get("1").size());
		// A context with no connectors gives null, not an empty array.
		assertNull(ConnectorUtil.groupByCategory(ConnectorUtil.fetchByContext(IntegrationContext.AppService.DATASOURCE)));
		assertTrue(ConnectorUtil.getRelatedService().isEmpty());

		assertEquals("sampleservice", ServiceOperationUtil.getConnectorInfo("sampleservice").getString("link_name"));
		assertEquals("folders", ConnectorUtil.getResources("sampleservice").getJSONObject(0).getString("link_name"));
		try {
			// An unknown link name throws ResourceException with RESOURCE_NOT_EXISTS instead of
			// returning null.
			ServiceOperationUtil.getConnectorInfo("ku_nosuch");
			fail("unknown connector found");
		} catch (ResourceException expected) {
			assertEquals(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS, expected.getErrorKey());
		}
	}

	@Test
	public void checksCustomConnectorNames() throws Exception {
		Long id = Long.valueOf(DREUtilTest.createConnector("ku_named", DREUtilTest.apiKeyAuthData()).getString("id"));
		// A stored link name gives true, but false once the id of the connector holding it is
		// passed. The display name check does the same, with the holder's link name in place of
		// its id.
		assertTrue(ConnectorUtil.isConnectorAvailableForLinkName("ku_named"));
		assertFalse(ConnectorUtil.isConnectorAvailableForLinkName("ku_named", id));
		assertTrue(ConnectorUtil.isConnectorAvailableForDisplayName("Connector ku_named"));
		assertFalse(ConnectorUtil.isConnectorAvailableForDisplayName("Connector ku_named", "ku_named"));
		assertTrue(ConnectorUtil.getAccountConnectorDisplayNames().contains("Connector ku_named"));
		// This is a minimum, not an exact count, since other tests may have stored connectors too.
		assertTrue(ConnectorUtil.getCurrentCount() >= 1);
		assertNull(ConnectorUtil.getConnectorClientId(id));
		assertTrue(ConnectorUtil.checkIfTwitter("https://api.twitter.com/oauth/authorize"));
	}

	@Test
	public void answersTheOneEnvironment() throws Exception {
		assertEquals(Long.valueOf(1), EnvironmentUtil.getProductionEnvironmentId());
		assertEquals(Long.valueOf(1), EnvironmentUtil.getCurrentEnvironmentId("anyapp"));
		// without the environment model (IEClientInfoImpl) there is no list of environments
		assertNull(EnvironmentUtil.getEnvironments());

		// The loop counts environment entities because only an Iterator is returned. Entities
		// present before this call are counted too, hence the lower bound.
		EnvironmentUtil.createEnvironmentForNewUser(Util.getUserMetaInstance().getPersistence(), 1001L);
		int stages = 0;
		for (Iterator<?> it = EnvironmentMetaImpl.getInstance().getEnvironmentEntities(); it.hasNext(); it.next()) {
			stages++;
		}
		assertTrue(stages >= 4);
		assertEquals("Stage", EnvironmentMetaImpl.getInstance().getEnvironmentEntity("stage").getDisplayName());
	}

	@Test
	public void decryptsFieldsEncryptedForTheKeyStore() throws Exception {
		StandInServer.start();
		// end-to-end encryption is off: no key is handed out
		assertTrue(EncryptUtil.getE2EEncryptionMap().isEmpty());

		// The key store's public key comes as Base64 X.509 bytes. Rebuilt as an RSAPublicKey, it
		// yields the modulus and exponent that getCheckoutEncryptedData takes.
		byte[] encoded = Base64.getDecoder().decode(RSAKeyPairIntegrator.getInstance().getEncodedRSAPublicKey());
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		String password = EncryptUtil.getCheckoutEncryptedData("p4ss", key.getModulus(), key.getPublicExponent());
		String token = EncryptUtil.getCheckoutEncryptedData("t0ken", key.getModulus(), key.getPublicExponent());
		// Each encrypted value goes through getBase64EncodedData first. getDecryptedDataJson must
		// undo that as well and return the plain value under the same key.
		JSONObject decrypted = EncryptUtil.getDecryptedDataJson(new JSONObject()
				.put("password", EncryptUtil.getBase64EncodedData(password)).put("token", EncryptUtil.getBase64EncodedData(token)));
		assertEquals("p4ss", decrypted.getString("password"));
		assertEquals("t0ken", decrypted.getString("token"));
		// "0a0b" is read as the bytes 0x0a and 0x0b, which Hex turns back into "0a0b".
		assertEquals("0a0b", Hex.encodeHexString(EncryptUtil.stringToByteArr("0a0b")));
	}
}

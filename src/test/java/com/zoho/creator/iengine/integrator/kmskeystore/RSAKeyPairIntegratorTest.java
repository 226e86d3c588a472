package com.zoho.creator.iengine.integrator.kmskeystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zoho.creator.iengine.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;

/** Job 64: the RSA key service of the key store, through the running stand-in. */
public class RSAKeyPairIntegratorTest {

	@Test
	public void generatesKeyPairAndDecryptsWithTheConfiguredKey() throws Exception {
		StandInServer.start();
		RSAKeyPairIntegrator integrator = RSAKeyPairIntegrator.getInstance();
		assertFalse(integrator.generateRSAKeyPair("1024").isEmpty());

		// The public key arrives as Base64 of X.509-encoded bytes, so it is decoded before
		// KeyFactory rebuilds it.
		byte[] encoded = Base64.getDecoder().decode(integrator.getEncodedRSAPublicKey());
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		assertEquals("first secret", integrator.decryptWithPrivateKey(encrypt(publicKey, "first secret")));

		// Each field is encrypted on its own; the answer must map every key back to its own
		// plaintext.
		JSONObject bulk = integrator.bulkDecryptWithPrivateKey(new JSONObject()
				.put("password", encrypt(publicKey, "p4ss")).put("token", encrypt(publicKey, "t0ken")));
		assertEquals("p4ss", bulk.getString("password"));
		assertEquals("t0ken", bulk.getString("token"));
	}

	@Test
	public void answersNullWithoutKeyIdOrData() throws Exception {
		// An empty JSON object has nothing to decrypt and answers null even with the default key
		// id.
		assertNull(RSAKeyPairIntegrator.getInstance().bulkDecryptWithPrivateKey(new JSONObject()));
		// With an empty key id every call answers null; finally clears the property so later tests
		// get the default key id again.
		System.setProperty("ipaas.rebrand.rsaEncryptionKeyId", "");
		try {
			RSAKeyPairIntegrator integrator = RSAKeyPairIntegrator.getInstance();
			assertNull(integrator.getEncodedRSAPublicKey());
			assertNull(integrator.decryptWithPrivateKey("data"));
			assertNull(integrator.bulkDecryptWithPrivateKey(new JSONObject().put("password", "data")));
		} finally {
			System.clearProperty("ipaas.rebrand.rsaEncryptionKeyId");
		}
	}

	private static String encrypt(PublicKey key, String value) throws Exception {
		// PKCS#1 v1.5 padding under RSA; the integrator's decryption must accept this
		// transformation for the round trips above to pass.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}
}

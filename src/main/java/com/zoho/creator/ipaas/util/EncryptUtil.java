/*
 * Supplies RSA helpers for connection data. getE2EEncryptionMap exposes the stored public key as
 * hex exponent and modulus when end-to-end encryption is on. getCheckoutEncryptedData encrypts
 * with a key rebuilt from such a modulus and exponent and returns hex. Decryption is delegated to
 * RSAKeyPairIntegrator's private key. The hex-to-bytes parser backs the Base64 helper.
 */
package com.zoho.creator.ipaas.util;

import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.integrator.kmskeystore.RSAKeyPairIntegrator;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class EncryptUtil {

    private static final Logger LOGGER = Logger.getLogger(EncryptUtil.class.getName());

    /**
     * Returns an empty map in three cases: encryption disabled, an empty stored key, or any
     * failure while decoding. Failures are only logged, so callers must treat a missing "modulus"
     * key as "no encryption".
     */
    public static Map<String, String> getE2EEncryptionMap() {
        Map<String, String> encryptionMap = new HashMap<>();
        try {
            if (IEClientFactory.getInstance().getClientServiceInfo().isE2EEEnabled()) {
                String encodedPublicKey = RSAKeyPairIntegrator.getInstance().getEncodedRSAPublicKey();
                if (StringUtils.isNotEmpty(encodedPublicKey)) {
                    // The stored key is Base64 text of an X.509 encoding; it is converted to an
                    // RSAPublicKeySpec to read the raw numbers.
                    byte[] decodedPublicKey = Base64.getDecoder().decode(encodedPublicKey);

                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedPublicKey);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    PublicKey publicKey = keyFactory.generatePublic(keySpec);

                    RSAPublicKeySpec pubKeySpec = keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
                    // BigInteger.toString(16) gives lowercase hex without a 0x prefix or leading
                    // zeros.
                    encryptionMap.put("exponent", pubKeySpec.getPublicExponent().toString(16));
                    encryptionMap.put("modulus", pubKeySpec.getModulus().toString(16));
                    LOGGER.log(Level.SEVERE, "CONNECTION ENCRYPTION KEYS LOADED SUCCESSFULLY");
                    }
                }
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "ERROR IN GETTING CONNECTION ENCRYPTION KEYS ", ex);
        }
        return encryptionMap;
    }

    // Parses a hex string into bytes, two characters per byte.
    public static byte[] stringToByteArr(String data) {
        // An odd length rounds the array size up. For "0a1": length 3 gives 2 bytes, "0a" becomes
        // 10 and the lone "1" becomes 1. Non-hex characters throw NumberFormatException, and null
        // throws NullPointerException.
        int dataLength = data.length();
        byte[] number = new byte[dataLength / 2 + dataLength % 2];
        for (int i = 0; i < dataLength; i += 2) {
            int k = i + 2 > dataLength ? dataLength : i + 2;
            int j = Integer.parseInt(data.substring(i, k), 16);
            number[i / 2] = (byte) (j & 0xff);
        }
        return number;
    }
    
    public static String getBase64EncodedData(String data){
      return Base64.getEncoder().encodeToString(stringToByteArr(data));
    }
    
    public static JSONObject getDecryptedDataJson(JSONObject encryptedDataJson) throws Exception {
        return RSAKeyPairIntegrator.getInstance().bulkDecryptWithPrivateKey(encryptedDataJson);
    }
    
    public static String getCheckoutEncryptedData(String data,BigInteger modulus,BigInteger exponent) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
        // "RSA" with no mode or padding uses the provider's default transformation.
        // data.getBytes() uses the platform default charset.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedbytes = cipher.doFinal(data.getBytes());
        return Hex.encodeHexString(encryptedbytes);
    }
}

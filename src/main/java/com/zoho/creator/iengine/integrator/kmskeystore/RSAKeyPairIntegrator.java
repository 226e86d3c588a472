/*
 * Calls the key-store RSA endpoints to create a key pair, fetch the stored public key, and decrypt
 * single or bulk values with the matching private key. Each new instance reads the key id once in
 * its constructor, and the public-key and decrypt calls send that id with their request. All four
 * methods follow one pattern. respCode starts at -1, and only a success status or an early exit
 * sets it to 0. The finally block throws a ResourceException whenever respCode is still nonzero,
 * which replaces any value the try block returned.
 */
package com.zoho.creator.iengine.integrator.kmskeystore;

import com.zoho.creator.iengine.constants.APIConstants;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.resource.kmskeystore.RSAKeyPairAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class RSAKeyPairIntegrator extends KMSKeyStoreIntegrator<RSAKeyPairAPI> {

    private static Logger logger = Logger.getLogger(RSAKeyPairIntegrator.class.getName());

    /**
     * Private, so instances come only from getInstance; loading the key id here sets the id field
     * before any method runs, and a failed property lookup makes construction throw.
     */
    private RSAKeyPairIntegrator() throws Exception {
        getKmsKeyStoreId();
    }

    /**
     * Creates a fresh instance on every call, so each caller gets its own parameters and response
     * and a freshly read key id.
     */
    public static RSAKeyPairIntegrator getInstance() throws Exception {
        return new RSAKeyPairIntegrator();
    }

    /**
     * Sends only the requested key size, not the stored key id, and returns the id of the new key
     * pair reported by the service.
     */
    public String generateRSAKeyPair(String keySize) throws ResourceException {
        int respCode = -1;
        String respMessage = "";
        String keyId = null;
        try {
            setRequestParameter(APIConstants.KeyStoreConstants.KEY_SIZE.getKey(), keySize);
            responseInfo = connectAndExecute(RSAKeyPairAPI.GENERATE_KEYPAIR, RSAKeyPairAPI.GENERATE_KEYPAIR.get());
            String respStr = responseInfo.getData();
            JSONObject respObj = new JSONObject(respStr);
            String status = respObj.optString(APIConstants.Common.STATUS.getKey());
            // Any status other than the success value leaves respCode at -1, so the error message
            // read below becomes the exception's error response.
            if (status.equals(APIConstants.KeyStoreConstants.SUCCESS.getKey())) {
                respCode = 0;
                keyId = respObj.optString(APIConstants.KeyStoreConstants.KEY_ID.getKey());
            }
            else {
                respMessage = respObj.optString(APIConstants.KeyStoreConstants.ERR_MSG.getKey());
            }
            // On a failure status this return is overridden: the finally block throws before the
            // null keyId reaches the caller.
            return keyId;
        }
        catch (Exception ex) {
            // Clearing the message means a parse or connection failure throws a ResourceException
            // with no error response set, unlike a failure the service reports.
            respCode = -1;
            respMessage = "";
            logger.log(Level.SEVERE, "ERROR IN RSA KEY PAIR GENERATION ", ex);
        }
        finally {
            // Example: status success gives respCode 0 and the key id is returned; a failure
            // status with message "x" throws with error response "x"; a thrown exception throws
            // with none.
            if (respCode != 0) {
                ResourceException resourceException = new ResourceException();
                if (!respMessage.isEmpty()) {
                    resourceException.setErrorResponse(respMessage);
                }
                throw (resourceException);
            }
        }
        return null;
    }

    /**
     * Fetches the public key of the key pair named by the stored key id, returned as the string
     * the service sends.
     */
    public String getEncodedRSAPublicKey() throws ResourceException {
        int respCode = -1;
        String respMessage = "";
        String encodedPublicKey = null;
        try {
            // With no key id configured (null or empty), respCode is set to 0 so the finally block
            // lets the null result through instead of throwing.
            if (!StringUtils.isNotEmpty(kmsKeyStoreId)) {
                respCode = 0;
                return null;
            }
            setRequestParameter(APIConstants.KeyStoreConstants.KEY_ID.getKey(), kmsKeyStoreId);
            responseInfo = connectAndExecute(RSAKeyPairAPI.GET_PUBLIC_KEY, RSAKeyPairAPI.GET_PUBLIC_KEY.get());
            String respStr = responseInfo.getData();
            JSONObject respObj = new JSONObject(respStr);
            String status = respObj.optString(APIConstants.Common.STATUS.getKey());
            if (status.equals(APIConstants.KeyStoreConstants.SUCCESS.getKey())) {
                respCode = 0;
                // optString yields an empty string, not null, when a success response lacks the
                // key field.
                encodedPublicKey = respObj.optString(APIConstants.KeyStoreConstants.PUBLIC_KEY.getKey());
            }
            else {
                respMessage = respObj.optString(APIConstants.KeyStoreConstants.ERR_MSG.getKey());
            }
            return encodedPublicKey;
        }
        catch (Exception ex) {
            respCode = -1;
            respMessage = "";
            logger.log(Level.SEVERE, "ERROR IN GETTING RSA PUBLIC KEY ", ex);
        }
        finally {
            if (respCode != 0) {
                ResourceException resourceException = new ResourceException();
                if (!respMessage.isEmpty()) {
                    resourceException.setErrorResponse(respMessage);
                }
                throw (resourceException);
            }
        }
        return null;
    }

    /**
     * Decrypts one value with the private key of the stored key pair and returns the data field of
     * the response.
     */
    public String decryptWithPrivateKey(String encryptedData) throws ResourceException {
        int respCode = -1;
        String respMessage = "";
        String decryptedData = null;
        try {
            if (!StringUtils.isNotEmpty(kmsKeyStoreId)) {
                respCode = 0;
                return null;
            }
            // Key id and ciphertext are passed together as one parameter map rather than set one
            // at a time.
            Map<String,String> decryptParams = new HashMap<String,String>();
            decryptParams.put(APIConstants.KeyStoreConstants.KEY_ID.getKey(), kmsKeyStoreId);
            decryptParams.put(APIConstants.KeyStoreConstants.ENCRYPTED_DATA.getKey(), encryptedData);
            setRequestParams(decryptParams);
            responseInfo = connectAndExecute(RSAKeyPairAPI.DECRYPT_DATA, RSAKeyPairAPI.DECRYPT_DATA.get());
            String respStr = responseInfo.getData();
            JSONObject respObj = new JSONObject(respStr);
            String status = respObj.optString(APIConstants.Common.STATUS.getKey());
            if (status.equals(APIConstants.KeyStoreConstants.SUCCESS.getKey())) {
                respCode = 0;
                decryptedData = respObj.optString(APIConstants.KeyStoreConstants.DATA.getKey());
            }
            else {
                respMessage = respObj.optString(APIConstants.KeyStoreConstants.ERR_MSG.getKey());
            }
            return decryptedData;
        }
        catch (Exception ex) {
            respCode = -1;
            respMessage = "";
            logger.log(Level.SEVERE, "ERROR IN RSA DECRYPT DATA ", ex);
        }
        finally {
            if (respCode != 0) {
                ResourceException resourceException = new ResourceException();
                if (!respMessage.isEmpty()) {
                    resourceException.setErrorResponse(respMessage);
                }
                throw (resourceException);
            }
        }
        return null;
    }

    /**
     * Sends the whole encryptedDataJson to the bulk endpoint in one call and returns the data
     * object from the response.
     */
    public JSONObject bulkDecryptWithPrivateKey(JSONObject encryptedDataJson) throws ResourceException {
        int respCode = -1;
        String respMessage = "";
        JSONObject decryptedDataJson = new JSONObject();
        try {
            // An unset key id or an empty input object returns null without an error; a null input
            // throws inside the try and ends as a ResourceException.
            if (!StringUtils.isNotEmpty(kmsKeyStoreId) || encryptedDataJson.length() <= 0) {
                respCode = 0;
                return null;
            }
            JSONObject decryptParams = new JSONObject();
            decryptParams.put(APIConstants.KeyStoreConstants.KEY_ID.getKey(), kmsKeyStoreId);
            decryptParams.put(APIConstants.KeyStoreConstants.ENCRYPTED_DATA.getKey(), encryptedDataJson);
            // Unlike the other calls, the payload travels as a JSON body, with the input object
            // nested under the encrypted-data key.
            setRequestBody(decryptParams.toString(), HttpClientFactory.ContentType.JSON);
            responseInfo = connectAndExecute(RSAKeyPairAPI.DECRYPT_BULK_DATA, RSAKeyPairAPI.DECRYPT_BULK_DATA.get());
            String respStr = responseInfo.getData();
            JSONObject respObj = new JSONObject(respStr);
            String status = respObj.optString(APIConstants.Common.STATUS.getKey());
            if (status.equals(APIConstants.KeyStoreConstants.SUCCESS.getKey())) {
                decryptedDataJson = respObj.optJSONObject(APIConstants.KeyStoreConstants.DATA.getKey());
                // Success alone is not enough here: an empty data object leaves respCode at -1 and
                // throws without a message, and a missing one fails on length() and throws the
                // same way.
                if (decryptedDataJson.length() > 0) {
                    respCode = 0;
                }
            }
            else {
                respMessage = respObj.optString(APIConstants.KeyStoreConstants.ERR_MSG.getKey());
            }
            return decryptedDataJson;
        }
        catch (Exception ex) {
            respCode = -1;
            respMessage = "";
            logger.log(Level.SEVERE, "ERROR IN RSA BULK DECRYPT DATA ", ex);
        }
        finally {
            if (respCode != 0) {
                ResourceException resourceException = new ResourceException();
                if (!respMessage.isEmpty()) {
                    resourceException.setErrorResponse(respMessage);
                }
                throw (resourceException);
            }
        }
        return null;
    }
}

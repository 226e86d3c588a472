/*
 * Base for key-store REST integrators: it looks up the key-store key id in the client properties
 * under "rsaEncryptionKeyId" and keeps it in a protected field that subclasses send with their
 * requests.
 */
package com.zoho.creator.iengine.integrator.kmskeystore;

import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.integrator.ZCRESTIntegrator;
import com.zoho.creator.iengine.query.BaseQuery;
import com.zoho.creator.iengine.resource.InternalIntegratorResource;

import java.util.logging.Level;
import java.util.logging.Logger;

public class KMSKeyStoreIntegrator<R extends Enum<R> & InternalIntegratorResource> extends ZCRESTIntegrator {

    private static Logger logger = Logger.getLogger(KMSKeyStoreIntegrator.class.getName());

    protected String kmsKeyStoreId = null;

    public BaseQuery initQuery() {
        return null;
    }

    public String getKmsKeyStoreId() throws Exception {
        // Overwrites the field on every call, so the stored id always matches the latest property
        // lookup.
        kmsKeyStoreId = IEClientFactory.getInstance().getClientProperties().getRebrandValForKey("rsaEncryptionKeyId");
        logger.log(Level.SEVERE, "KMS KEY-PAIR STORE KEY ID {0,e}" , kmsKeyStoreId);

        return kmsKeyStoreId;
    }
}

/*
 * Reads and creates the user's deployment environments. When the client's environment model is
 * off, the getters fall back: the production id is 1 and the environment list is null. New users
 * get three environment rows inserted in a single add call. Read failures are logged and turned
 * into null, not thrown.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.creator.entitymodel.appcreator.Environment;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.metaobject.environment.EnvironmentMetaImpl;

import java.util.Iterator;
import java.util.logging.Level;

import org.json.JSONObject;

public class EnvironmentUtil {

    /**
     * The logger is created under ConnectionUtil's class name, so these records appear under that
     * name.
     */
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger
        .getLogger(ConnectionUtil.class.getName());

    /**
     * Returns 1 when the environment model is not needed, the "production" entity's id when it is,
     * and null on any exception.
     */
    public static Long getProductionEnvironmentId() {
        try {
            return IEClientFactory.getInstance().getClientInfo().isEnvironmentModelNeeded()
                    ? EnvironmentMetaImpl.getInstance().getEnvironmentEntity("production").getEnvironmentId() : 1;
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Error occured while fetching production environment id", exception);
            return null;
        }
    }

    /**
     * Returns null when the model is off, when there are no environments, or on error; otherwise
     * it maps link name to {id, displayName}. The id is written as a string, and a repeated link
     * name keeps only the last entry.
     */
    public static JSONObject getEnvironments() {
        try {
            if (!IEClientFactory.getInstance().getClientInfo().isEnvironmentModelNeeded()) {
                return null;
            }

            Iterator<Environment> envItr = EnvironmentMetaImpl.getInstance().getEnvironmentEntities();
            if (envItr == null || !envItr.hasNext()) {
                return null;
            }
            JSONObject environments = new JSONObject();
            while (envItr.hasNext()) {
                Environment environment = envItr.next();
                JSONObject environmentJson = new JSONObject();
                environmentJson.put("id", environment.getEnvironmentId().toString());
                environmentJson.put("displayName", environment.getDisplayName());
                environments.put(environment.getLinkName(), environmentJson);
            }
            return environments;
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Error occured while fetching production environment id", exception);
            return null;
        }
    }

    /**
     * Both overloads delegate to the client service info, keyed by app link name or by app id.
     */
    public static Long getCurrentEnvironmentId(String appLinkName) {
        return IEClientFactory.getInstance().getClientServiceInfo().getCurrentEnvironmentId(appLinkName);
    }

    public static Long getCurrentEnvironmentId(long appId) {
        return IEClientFactory.getInstance().getClientServiceInfo().getCurrentEnvironmentId(appId);
    }

    /**
     * Uses the current client's account id for all three rows.
     */
    public static void createEnvironmentForNewUser(Persistence pers, Long loginUserId) throws Exception {
        createEnvironmentForNewUser(pers, loginUserId,
                IEClientFactory.getInstance().getClientInfo().getAccountId());
    }

    private static void createEnvironmentForNewUser(Persistence pers, Long loginUserId, Long accountId)
            throws DataAccessException {
        DataObject dobj = pers.constructDataObject();
        // The octal-looking literals 0001, 0002 and 0003 are simply 1, 2 and 3. They set both TYPE
        // and SEQUENCE_NUMBER in development, stage, production order.
        addEnvironmentRow(dobj, "Development", "development", 0001, loginUserId, accountId);
        addEnvironmentRow(dobj, "Stage", "stage", 0002, loginUserId, accountId);
        addEnvironmentRow(dobj, "Production", "production", 0003, loginUserId, accountId);
        LOGGER.log(Level.SEVERE, "createEnvironmentForNewUser:: {0}", dobj);
        // All three rows go in through one add, so they are submitted together.
        pers.add(dobj);

    }

    private static void addEnvironmentRow(DataObject dobj, String envName, String envLinkName, int sequenceNo,
            Long loginUserId, Long accountId) throws DataAccessException {
        // Each row reads the clock separately, so created times can differ by a few milliseconds
        // across the three rows.
        Long createdTime = System.currentTimeMillis();

        Row environmentRow = new Row("UDM_Environment");
        environmentRow.set("DISPLAY_NAME", envName);
        environmentRow.set("LINK_NAME", envLinkName);
        environmentRow.set("TYPE", sequenceNo);
        environmentRow.set("SEQUENCE_NUMBER", sequenceNo);
        environmentRow.set("CREATED_DATETIME", createdTime);
        environmentRow.set("MODIFIED_DATETIME", createdTime);
        environmentRow.set("CREATED_BY", loginUserId);
        environmentRow.set("MODIFIED_BY", loginUserId);
        environmentRow.set("ZC_ACCOUNT_ID", accountId);
        dobj.addRow(environmentRow);
    }

}

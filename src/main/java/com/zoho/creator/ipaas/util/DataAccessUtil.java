/*
 * Runs select queries either through the ConnectionDataAccessBean or straight against the
 * persistence layer, chosen per call by the client service's isDataAccessBeanNeeded flag. Both
 * methods use the same switch, so a client always gets both kinds of result from the same route.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.processor.connection.bean.ConnectionDataAccessBean;

import java.sql.Connection;
import java.sql.SQLException;

public class DataAccessUtil {

    /**
     * Returns a DataObject, either from the bean or from DataAccess.get. Any exception from either
     * route propagates unchanged.
     */
    public static DataObject getDataObject(SelectQuery query)
            throws Exception {
       if(IEClientFactory.getInstance().getClientServiceInfo().isDataAccessBeanNeeded()){  
           ConnectionDataAccessBean dataAccessBean = (ConnectionDataAccessBean) BeanUtil
            .lookup("ConnectionDataAccessBean");
           return dataAccessBean.getDataObject(query);
       } else {
           return DataAccess.get(query);
       }
    }
    
    /**
     * Returns a DataSet. On the direct route it opens a fresh connection from RelationalAPI for
     * the query.
     */
    public static DataSet getDataSet(SelectQuery query)
            throws Exception {
       if(IEClientFactory.getInstance().getClientServiceInfo().isDataAccessBeanNeeded()){  
           ConnectionDataAccessBean dataAccessBean = (ConnectionDataAccessBean) BeanUtil
            .lookup("ConnectionDataAccessBean");
           return dataAccessBean.getDataSet(query);
       } else {
           Connection connection = null;
           try {
               RelationalAPI relAPI = RelationalAPI.getInstance();
               connection = relAPI.getConnection();
               return  relAPI.executeQuery(query, connection);
           }
           catch(SQLException | QueryConstructionException exception){
               // The connection is closed here only when the query fails. On success it is left
               // open together with the returned DataSet.
               if(connection != null){
                  connection.close();
               }
               // SQL and query-construction errors are passed on to the caller.
               throw exception;
           }
       }
    }
}

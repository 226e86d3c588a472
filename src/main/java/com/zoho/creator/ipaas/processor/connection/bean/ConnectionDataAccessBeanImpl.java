/*
 * Runs select queries for the connection code, first passing each query through a chain of
 * persistence interceptors set up for the bean. initialize builds the chain once from the bean's
 * BeanInterceptor rows. Both query methods then send the query through getSelectQuery, which lets
 * the chain replace the query before it is executed.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.mfw.bean.Initializable;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.interceptor.PersistenceInterceptor;
import com.adventnet.persistence.interceptor.RetrievePersistenceRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionDataAccessBeanImpl implements ConnectionDataAccessBean, Initializable {
	
	/**
	 * Head of the interceptor chain; it stays null when there are no interceptor rows, and then
	 * queries run unchanged.
	 */
	PersistenceInterceptor startup = null;
	
	@Override
	public void initialize(DataObject beanDO) throws Exception {
		PersistenceInterceptor current = null;
		Iterator<Row> i = beanDO.getRows("BeanInterceptor");
		List<PersistenceInterceptor> interceptors = new ArrayList<PersistenceInterceptor>();
		while(i.hasNext()) {
			Row interceptorRow = i.next();

			String interceptorName = interceptorRow.getString("CLASSNAME");
			// Each CLASSNAME must name a class with a no-argument constructor that implements
			// PersistenceInterceptor, or initialize throws.
			PersistenceInterceptor  persistenceInterceptor= (PersistenceInterceptor) (Class.forName(interceptorName).newInstance());

			persistenceInterceptor.setBeanConfiguration(beanDO);
			interceptors.add(persistenceInterceptor);
		}
		PersistenceInterceptor interceptor = null;
		if (interceptors.size()>0) {
			startup = interceptors.get(0);
			current = startup;
			// Links the interceptors in row order: with three rows A, B and C, A becomes the head,
			// A points to B, and B points to C.
			for (int j= 1;j < interceptors.size(); j++) {
				interceptor = interceptors.get(j);
				current.setNextInterceptor(interceptor);
				current = interceptor;
			}
		}		
	}
	private SelectQuery getSelectQuery(SelectQuery selectQuery) throws DataAccessException {
		if (startup != null) {
			RetrievePersistenceRequest retRequest = new RetrievePersistenceRequest(selectQuery);
			startup.process(retRequest);
			// The query is taken back from the request, so an interceptor may hand back a
			// different query than the one it received.
			selectQuery = retRequest.getQuery();
		}
		return selectQuery;
	}

	@Override
	public DataObject getDataObject(SelectQuery selectQuery) throws DataAccessException {
		return DataAccess.get(getSelectQuery(selectQuery));
	}

	@Override
	public DataSet getDataSet(SelectQuery selectQuery) throws SQLException {

		Connection connection = null;
		try {
			RelationalAPI relAPI = RelationalAPI.getInstance();
			connection = relAPI.getConnection();
			SelectQuery reSelectQuery = getSelectQuery(selectQuery);
			// On success the connection is not closed here; it is returned along with the DataSet.
			return relAPI.executeQuery(reSelectQuery,connection);
		} catch (SQLException | QueryConstructionException | DataAccessException e) {
			// On these errors the connection is closed and the error is passed on.
			if (connection != null)
			{
				connection.close();
			}
			// Non-SQL failures are wrapped, so callers only see SQLException, as the signature
			// declares.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
	}
}

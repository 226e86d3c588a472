package com.adventnet.persistence.interceptor;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

/**
 * Stand-in for the persistence layer's PersistenceInterceptor: one link of a chain that sees each
 * read request before it runs.
 */
public interface PersistenceInterceptor {

	void setBeanConfiguration(DataObject beanDO);

	void setNextInterceptor(PersistenceInterceptor next);

	void process(RetrievePersistenceRequest request) throws DataAccessException;
}

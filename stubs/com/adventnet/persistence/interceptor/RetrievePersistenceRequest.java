package com.adventnet.persistence.interceptor;

import com.adventnet.ds.query.SelectQuery;

/**
 * Stand-in for the persistence layer's RetrievePersistenceRequest: the read query handed along an
 * interceptor chain.
 */
public class RetrievePersistenceRequest {

	private final SelectQuery query;

	public RetrievePersistenceRequest(SelectQuery query) {
		this.query = query;
	}

	public SelectQuery getQuery() {
		return query;
	}
}

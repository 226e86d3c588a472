package com.zoho.commons.db.rdbms.criteria;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;

/**
 * Stand-in for the commons library's ZCCriteria: a factory of Criteria.
 */
public class ZCCriteria {

	public static Criteria get(Column column, Object value, int comparator) {
		return new Criteria(column, value, comparator);
	}
}

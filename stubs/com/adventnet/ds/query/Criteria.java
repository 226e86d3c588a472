package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the query layer's Criteria: one or more column comparisons joined by AND.
 * Comparators: 0 equal, 1 not equal, 8 in (the value is an array).
 */
public class Criteria {

	final List<Object[]> terms = new ArrayList<Object[]>();

	public Criteria(Column column, Object value, int comparator) {
		terms.add(new Object[] { column, value, comparator });
	}

	private Criteria() {
	}

	/**
	 * Returns a new Criteria holding the terms of both.
	 */
	public Criteria and(Criteria other) {
		Criteria both = new Criteria();
		both.terms.addAll(terms);
		both.terms.addAll(other.terms);
		return both;
	}
}

package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's Range: the rows to skip and the most rows to return.
 */
public class Range {

	final int start;
	final int count;

	public Range(int startIndex, int count) {
		this.start = startIndex;
		this.count = count;
	}
}

package com.adventnet.ds.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the query layer's DataSet: a cursor over a query's result. Closing it also closes
 * the connection it reads through.
 */
public class DataSet implements AutoCloseable {

	private final Connection connection;
	private final PreparedStatement statement;
	private final ResultSet resultSet;

	public DataSet(Connection connection, PreparedStatement statement) throws SQLException {
		this.connection = connection;
		this.statement = statement;
		this.resultSet = statement.executeQuery();
	}

	public boolean next() throws SQLException {
		return resultSet.next();
	}

	/**
	 * Takes the unqualified column name.
	 */
	public Object getValue(String columnName) throws SQLException {
		return resultSet.getObject(columnName);
	}

	@Override
	public void close() throws SQLException {
		try {
			statement.close();
		} finally {
			connection.close();
		}
	}
}

package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.QuerySql;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the database layer's RelationalAPI: opens connections to the embedded H2 database
 * named by the system property ipaas.jdbc.url (in memory by default) and, on the first connection,
 * runs the schema file ipaas-schema.sql from the class path.
 */
public class RelationalAPI {

	private static final RelationalAPI INSTANCE = new RelationalAPI();

	private boolean schemaRun = false;

	public static RelationalAPI getInstance() {
		return INSTANCE;
	}

	public Connection getConnection() throws SQLException {
		org.h2.Driver.load();
		Connection connection = DriverManager.getConnection(System.getProperty("ipaas.jdbc.url", "jdbc:h2:mem:ipaas;DB_CLOSE_DELAY=-1"));
		synchronized (this) {
			if (!schemaRun) {
				try (Statement statement = connection.createStatement()) {
					statement.execute("RUNSCRIPT FROM 'classpath:ipaas-schema.sql'");
				} catch (SQLException e) {
					connection.close();
					throw e;
				}
				schemaRun = true;
			}
		}
		return connection;
	}

	/**
	 * The returned DataSet reads through the given connection and closes it when closed.
	 */
	public DataSet executeQuery(SelectQuery query, Connection connection) throws SQLException, QueryConstructionException {
		List<Object> params = new ArrayList<Object>();
		String sql = QuerySql.select(query, connection, new ArrayList<String[]>(), params);
		return new DataSet(connection, QuerySql.prepare(connection, sql, params));
	}
}

package com.adventnet.mfw.bean;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bean framework's BeanUtil: knows the three beans the project looks up, each one
 * of the project's own Impl classes, made once on first lookup.
 */
public class BeanUtil {

	private static final String PACKAGE = "com.zoho.creator.ipaas.processor.connection.bean.";

	private static final Map<String, String> CLASSES = Map.of(
			"ConnectionDataAccessBean", PACKAGE + "ConnectionDataAccessBeanImpl",
			"ZCConnectionAuthBean-NT", PACKAGE + "ZCConnectionAuthBeanImpl",
			"ZCConnectionPermissionMigrationBean-NT", PACKAGE + "ZCConnectionPermissionMigrationBeanImpl");

	private static final Map<String, Object> BEANS = new HashMap<String, Object>();

	/**
	 * An Initializable bean is given the rows of the BeanInterceptor table, in id order.
	 */
	public static synchronized Object lookup(String beanName) throws Exception {
		Object bean = BEANS.get(beanName);
		if (bean == null) {
			String className = CLASSES.get(beanName);
			if (className == null) {
				throw new IllegalArgumentException("Unknown bean " + beanName);
			}
			bean = Class.forName(className).getDeclaredConstructor().newInstance();
			if (bean instanceof Initializable) {
				SelectQuery query = new SelectQueryImpl(new Table("BeanInterceptor"));
				query.addSelectColumn(new Column("BeanInterceptor", "*"));
				query.addSortColumn(new SortColumn("BeanInterceptor", "INTERCEPTOR_ID", true));
				((Initializable) bean).initialize(DataAccess.get(query));
			}
			BEANS.put(beanName, bean);
		}
		return bean;
	}
}

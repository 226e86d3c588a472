package com.adventnet.mfw.bean;

import com.adventnet.persistence.DataObject;

/**
 * Stand-in for the bean framework's Initializable: a bean set up from its configuration rows when
 * it is first looked up.
 */
public interface Initializable {

	void initialize(DataObject beanDO) throws Exception;
}

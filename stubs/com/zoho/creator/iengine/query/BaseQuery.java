// Stand-in for the integration engine's query: the base of what an integrator is asked to run.
package com.zoho.creator.iengine.query;

public class BaseQuery {

}

/*
 * Tests built-in connectors written both over HTTP with connectorType built_in and directly
 * through ConnectorProcessor, reading results back from the database with ZCConnector.getInstance
 * under the PUBLIC provision type. create extends connectorBody's connector, so every test starts
 * from two params (region and tenant) and two scopes (tasks.read and tasks.write). The processor
 * built with all three skip flags false lets updates and deletes go through, while the all-true
 * one refuses an added scope with IllegalStateException. Processor calls address a connector by
 * its version id, which is read again under the new link name after a rename.
 */
package com.zoho.creator.ipaas.connector;

import static com.zoho.creator.ipaas.connector.ConnectorActionTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.ipaas.WebAppRunner;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Built-in connectors written through /integration/connectors, authParams and scopes
 * (connectorType built_in), and through ConnectorProcessor.getInstance(skipAdd, skipUpdate, skipDelete).
 */
public class BuiltInConnectorTest {

	private static final String BUILT_IN = "built_in";

	/** Creates a built-in OAuth2 connector with two auth params and two scopes; answers its link name. */
	static String create(String linkName) throws Exception {
		// Reusing the custom body means the display name is Tasks followed by linkName, and Region
		// is the first param.
		JSONObject connector = new JSONObject(ConnectorActionTest.connectorBody(linkName, 3600)).getJSONObject("connector");
		// Tenant gets the explicit link name tenant. Region has none, so the server derives region
		// for it, as the list checked below shows.
		connector.getJSONArray("authparam").put(new JSONObject("{display_name:Tenant,link_name:tenant,data_type:1,param_location:2,is_mandatory:false,is_visible:true}"));
		connector.getJSONArray("scope").put(new JSONObject("{display_name:Write,value:'tasks.write'}"));
		JSONObject created = call("POST", "connectors", new JSONObject().put("connector", connector).toString(), "connectorType", BUILT_IN);
		assertEquals("success", created.getString("result"));
		return created.getString("link_name");
	}

	static ZCConnector connector(String linkName) throws Exception {
		// Throws ResourceException when no connector holds the link name; the delete and rename
		// tests use this to prove a connector is gone.
		return ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, linkName);
	}

	static String scopeId(String linkName, String value) throws Exception {
		// Scopes are matched by value, and get throws NoSuchElementException if none has it.
		return connector(linkName).getPermissionInstance().getScopes().stream()
				.filter(scope -> scope.getValue().equals(value)).findFirst().get().getScopeId().toString();
	}

	@Test
	public void postCreatesABuiltInConnectorThatIsListedFetchedAndConnected() throws Exception {
		String linkName = create("bi_create");
		// Searching for the quoted link_name pair keeps a longer link name that contains this one
		// from matching.
		assertTrue(call("GET", "connectors", null, "connectorType", BUILT_IN).getJSONArray("connectors").toString().contains("\"link_name\":\"" + linkName + "\""));
		JSONObject connector = call("GET", "connectors", null, "connectorType", BUILT_IN, "entityReference", "1", "connectorLinkName", linkName).getJSONObject("connector");
		// Params come back in creation order: region from connectorBody first, then tenant.
		assertEquals("[region, tenant]", connector.getJSONArray("authparam").toList().stream().map(p -> ((Map<?, ?>) p).get("link_name")).toList().toString());
		assertEquals(2, connector.getJSONArray("permissions").getJSONObject(0).getJSONArray("scopes").length());
		assertEquals("cid", connector(linkName).getOAuthConfig().getString("client_id"));
		// Sent through WebAppRunner directly because call would add a connectorType parameter to
		// the connections request.
		JSONObject connection = new JSONObject(WebAppRunner.send("POST", "/integration/connections",
				Map.of("link_name", linkName, "connection_name", "Built-in tasks", "permissions", "tasks.read"), null).body());
		assertEquals("success", connection.getString("result"));
		assertEquals(linkName, connection.getJSONObject("connection").getJSONObject("connector").getString("link_name"));
	}

	@Test
	public void postAddsAuthParamsAndScopesWithUniqueLinkNames() throws Exception {
		String linkName = create("bi_add");
		// Region's link name region is already taken, so this new param is expected as region1 and
		// lands third, at index 2.
		call("POST", "authParams", "{authparam:" + AuthParamActionTest.param("Region", 1) + "}", "connectorType", BUILT_IN, "connectorLinkName", linkName);
		assertEquals("success", call("POST", "scopes", "{scope_all:[{display_name:Admin,value:'tasks.admin'}]}", "connectorType", BUILT_IN, "connectorLinkName", linkName).getString("result"));
		assertEquals("region1", connector(linkName).getCompleteAuthParams().get(2).getLinkName());
		assertEquals("Admin", connector(linkName).getPermissionInstance().getScopes().get(2).getDisplayName());
	}

	@Test
	public void theThreeFlagProcessorUpdatesAConnectorItsParamsAndScopes() throws Exception {
		String linkName = create("bi_update");
		ConnectorProcessor processor = ConnectorProcessor.getInstance(false, false, false);
		ConnectorInfo info = new ConnectorInfo();
		info.setDisplayName("Jobs board");
		info.setLinkName("bi_updated");
		// updateConnector takes the old link name and the current version id. Renaming to
		// bi_updated makes the old name stop resolving, which the last check proves.
		processor.updateConnector(info, linkName, connector(linkName).getVersionId());
		ServiceAuthParam tenant = new ServiceAuthParam();
		tenant.setLinkName("tenant");
		tenant.setDisplayName("Organisation");
		// The check below expects this location to read back as 1.
		tenant.setParamType(ServiceAuthParam.ParamLocation.QUERY_STRING.getIntValue());
		// The version id is read again under the new link name, because the old link name no
		// longer resolves.
		processor.updateAuthParam(tenant, connector("bi_updated").getVersionId());
		// A scope is updated by its id, here turning tasks.write into Edit with the value
		// tasks.edit.
		processor.updateScope(new ServiceScopeInfo(Long.valueOf(scopeId("bi_updated", "tasks.write")), "Edit", "tasks.edit"), connector("bi_updated").getVersionId());
		ZCConnector updated = connector("bi_updated");
		assertEquals("Jobs board", updated.getDisplayName());
		// Index 1 is tenant, the second param.
		assertEquals("Organisation", updated.getCompleteAuthParams().get(1).getDisplayName());
		assertEquals(1, updated.getCompleteAuthParams().get(1).getParamType());
		assertEquals("tasks.edit", updated.getPermissionInstance().getScopes().get(1).getValue());
		assertThrows(ResourceException.class, () -> connector(linkName));
	}

	@Test
	public void theThreeFlagProcessorDeletesParamsScopesAndAConnectorNoConnectionUses() throws Exception {
		String linkName = create("bi_delete");
		ConnectorProcessor processor = ConnectorProcessor.getInstance(false, false, false);
		Long versionId = connector(linkName).getVersionId();
		// Params are deleted by link name and scopes by id, both under the version id read once
		// before the deletes.
		processor.deleteAuthParams(versionId, new String[] {"region"});
		processor.deleteScope(versionId, scopeId(linkName, "tasks.read"));
		assertEquals(1, connector(linkName).getCompleteAuthParams().size());
		assertEquals("[tasks.write]", connector(linkName).getPermissionInstance().getScopes().stream().map(ServiceScopeInfo::getValue).toList().toString());
		// deleteConnector answers true when it removed the connector; the next test shows it
		// answers false while a connection uses it.
		assertTrue(processor.deleteConnector(versionId));
		assertThrows(ResourceException.class, () -> connector(linkName));
	}

	@Test
	public void aConnectorThatAConnectionUsesIsNotDeleted() throws Exception {
		String linkName = create("bi_used");
		WebAppRunner.send("POST", "/integration/connections", Map.of("link_name", linkName, "connection_name", "Used tasks", "permissions", "tasks.read"), null);
		// The connection posted above uses the connector, so the delete is refused and the
		// connector still resolves.
		assertFalse(ConnectorProcessor.getInstance(false, false, false).deleteConnector(connector(linkName).getVersionId()));
		assertEquals(linkName, connector(linkName).getLinkName());
	}

	@Test
	public void updatesAndDeletesOverHttpAndAddsOfASkippingProcessorAreRefused() throws Exception {
		String linkName = create("bi_refused");
		// Over HTTP, a PUT on a built-in connector answers error and a DELETE answers an empty
		// object. The scope delete's answer is not checked.
		assertEquals("error", call("PUT", "connectors", "{connector:{display_name:Renamed}}", "connectorType", BUILT_IN, "connectorLinkName", linkName).getString("result"));
		assertEquals(0, call("DELETE", "connectors", null, "connectorType", BUILT_IN, "connectorLinkName", linkName).length());
		call("DELETE", "scopes", null, "connectorType", BUILT_IN, "connectorLinkName", linkName, "entityReference", scopeId(linkName, "tasks.read"));
		// Sent directly because call would assert 200; this delete is expected to fail with 500.
		assertEquals(500, WebAppRunner.send("DELETE", "/integration/authParams", Map.of("connectorType", BUILT_IN, "connectorLinkName", linkName, "entityReference", "region"), null).statusCode());
		ConnectorProcessor skipping = ConnectorProcessor.getInstance(true, true, true);
		// The all-skip processor throws on addScope. The checks after it confirm nothing changed:
		// the original name, two params and two scopes.
		assertThrows(IllegalStateException.class, () -> skipping.addScope(new ServiceScopeInfo(null, "Admin", "tasks.admin"), connector(linkName).getVersionId()));
		ZCConnector connector = connector(linkName);
		assertEquals("Tasks " + linkName, connector.getDisplayName());
		assertEquals(2, connector.getCompleteAuthParams().size());
		assertEquals(2, connector.getPermissionInstance().getScopes().size());
	}
}

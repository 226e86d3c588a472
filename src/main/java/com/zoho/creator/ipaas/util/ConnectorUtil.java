/*
 * Converts connector definitions, given as JSON, into the integration engine's DTOs: API, action,
 * parameter, auth, resource, field, scope, document and OAuth configuration objects. It also reads
 * connector rows and their OAuth client settings from the user connector tables, checks name
 * uniqueness and connector limits, and builds category listings and component reference JSON.
 * Everything is static and shares no mutable state. Callers that build a connector normally fill
 * one ConnectorInfo in steps, for example populateConnectorDto or populateAuthDto and then
 * populateConnectorOAuthConfig, which needs the auth type to be set first. Stored client IDs and
 * secrets go through encrypt and decrypt, which depend on the client's logical EAR setting.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.iam.xss.IAMEncoder;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.constants.APIConstants;
import com.zoho.creator.iengine.constants.AppComponent;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.ZCIntegServices;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.connector.ApiParamInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorDocumentInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorDynamicOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ResourceFieldInfo;
import com.zoho.creator.iengine.dto.connector.ResourceInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.util.IntegrationUtil;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; apart from constants, the only class-level values are the logger and the
 * default logo URL.
 */
public class ConnectorUtil {
    
    private static Logger logger = Logger.getLogger(ConnectorUtil.class.getName());

    /**
     * The first character is a letter, mark, digit or underscore, and at least one more character
     * must follow, so the minimum length is 2. Inside the brackets, "|&amp;" adds the characters
     * |, &, a, m, p and ; one by one.
     */
    public static final String DISPLAY_NAME_REGEX = "^[\\p{L}\\p{M}\\p{N}\\_][\\p{L}\\p{M}\\p{N}\\-\\_\\r\\t\\f\\ \\*\\@\\/\\\\!\\:\\|\\~|&amp;\\.\\+]+$";
    /**
     * Unlike the display name patterns, the character class ends with *, so the empty string
     * matches, and \s lets any whitespace, including line breaks, appear anywhere in the text.
     */
    public static final String DESCRIPTION_REGEX = "^[\\p{L}\\p{M}\\p{N}\\s\\,\\.\\(\\)\\-\\_\\ \\*\\@\\/\\\\\\!\\:\\|\\~|&amp;]*$";
    /**
     * Accepts the same characters as DISPLAY_NAME_REGEX, but the first one must be a letter, mark
     * or digit: "_abc" matches DISPLAY_NAME_REGEX but not this pattern, while "a_bc" matches both.
     */
    public static final String DISPLAY_NAME_NO_INITIAL_UNDERSCORE_REGEX = "^[\\p{L}\\p{M}\\p{N}][\\p{L}\\p{M}\\p{N}\\-\\_\\r\\t\\f\\ \\*\\@\\/\\\\!\\:\\|\\~|&amp;\\.\\+]+$";
    /**
     * Needs an ASCII letter followed by up to 49 letters, digits or underscores, so lengths run
     * from 1 to 50: "crm_2" matches, while "2crm" and "crm-2" do not.
     */
    public static final String LINK_NAME_REGEX = "^[A-Za-z][A-Za-z0-9_]{0,49}$";
    /**
     * Matches exactly one character, which must be a space, a comma or a plus sign; an empty
     * delimiter or a two-character one such as ", " fails.
     */
    public static final String SCOPE_DELIMITER_REGEX = "^[ ,+]$";
    /**
     * One or more ASCII letters or digits only, so "Bearer" and "Token2" match, but
     * "Zoho-oauthtoken" or any value with a space does not.
     */
    public static final String BEARER_NAME_REGEX = "^[A-Za-z0-9]+$";
    public static final String OAUTH_URL_REGEX = "^http(s?):\\/\\/[a-zA-Z0-9]+([a-zA-Z0-9\\-\\.\\?\\&\\,\\:\\/\\\\\\+=\\$_@~#\\[\\]\\(\\)\\*;!]*)?$";
    //Regex for Twitter URL, whose configuration is restricted
    public static final String OAUTH_TWITTER_URL = "(http(s)?:\\/\\/)(www.)?[a-z0-9A-Z]+\\.(twitter.com).*";

    /**
     * One or more printable ASCII characters (space through tilde), so tabs, line breaks,
     * non-ASCII letters and the empty string are all rejected.
     */
    public static final String CLIENT_INPUT_FIELDS_REGEX = "^[\\x20-\\x7E]+$";

    private static final String DEFAULT_BEARER_NAME = "Bearer";
    private static final String DEFAULT_SCOPE_DELIMITER = ",";
    /**
     * One hour, in milliseconds. populateAdvancedOauthConfig stores an explicit expiry in
     * milliseconds as well.
     */
    private static final String DEFAULT_EXPIRY_TIME_MILLISECONDS = "3600000";
    public static final String DEFAULT_GRANT_TYPE = "auth_code";
    public static final String GRANT_TYPE_CLIENT_CREDENTIAL = "client_credentials";

    /**
     * Expiry bounds in seconds (900 and 86400), checked against the raw input before the
     * conversion to milliseconds.
     */
    public static final Integer MIN_EXPIRY_TIME_SECONDS = 15*60 ;
    public static final Integer MAX_EXPIRY_TIME_SECONDS = 24*60*60 ;

    public static final int MAX_ALLOWED_SCOPES_PER_CONNECTOR = 50;
    public static final String CONNECTOR_LOGO_KEY_PREFIX = "connectorlogo/";

    /**
     * Resolved once, during class initialisation, so the client factory must already be usable
     * when ConnectorUtil is first touched; an exception thrown here surfaces as an
     * ExceptionInInitializerError.
     */
    public static final String CUSTOM_CONNECTOR_DEFAULT_LOGO_URL = IEClientFactory.getInstance().getClientServiceInfo().getDefaultLogo();

    /**
     * Returns true for the internal ORG_OAUTH and USER_OAUTH variants and for the external OAUTH_1
     * and OAUTH_2 variants; a null variant and every other variant give false.
     */
    public static boolean isOAuth(AuthType.AuthTypeVariant authType) {
        boolean isOauth = false;
        if (authType != null) {
            // The casts assume that each variant reporting isInternalType() is an
            // AuthType.Internal and that each other variant is an AuthType.External; any other
            // implementation would throw ClassCastException.
            if (authType.isInternalType()) {
                AuthType.Internal internalAuthType = (AuthType.Internal) authType;
                switch (internalAuthType) {
                case ORG_OAUTH:
                case USER_OAUTH:
                    isOauth = true;
                    break;
                default:
                    isOauth = false;
                }
            } else {
                AuthType.External externalAuthType = (AuthType.External) authType;
                switch (externalAuthType) {
                case OAUTH_1:
                case OAUTH_2:
                    isOauth = true;
                    break;
                default:
                    isOauth = false;
                }
            }
        }
        return isOauth;
    }

    /**
     * Maps each connector property to its snake_case JSON key, which is used for lookups in both
     * directions.
     */
    public static enum ConnectorProperty {
        IS_SCOPED("is_scoped"),
        IS_PROXIED("is_proxied"),
        HAS_ACTIONS("has_actions"),
        STATUS("status"),
        TYPE("type"),
        CONTEXT("context"),
        IS_INTERNAL("is_internal"),
        EXECUTION_MODE("execution_mode"),
        CATEGORY("category"),
        DEPLOYMENT_TYPE("deployment_type"),
        AUTH_TYPE("auth_type"),
        PARAM_TYPE("param_type"),
        PARAM_DATA_TYPE("param_data_type");

        private String key;

        public String getKey() {
            return key;
        }

        ConnectorProperty(String key) {
            this.key = key;
        }

        /**
         * Does a linear, case-sensitive scan over the keys, so "is_scoped" gives IS_SCOPED while
         * "IS_SCOPED", an unknown key or null all give null.
         */
        public static ConnectorProperty fromValue(String value) {
            if (value == null) {
                return null;
            }
            for (ConnectorProperty property : values()) {
                if (property.getKey().equals(value)) {
                    return property;
                }
            }
            return null;
        }
    }

    /**
     * Requires display_name, link_name, api_url, type, is_proxied and is_public, because the getX
     * calls throw JSONException when a key is missing. The remaining keys are optional and become
     * null when absent.
     */
    public static ApiInfo populateApiDto(JSONObject input) {
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setDisplayName(input.getString("display_name"));
        apiInfo.setLinkName(input.getString("link_name"));
        apiInfo.setApiUrl(input.getString("api_url"));
        apiInfo.setActionLinkName(input.has("action_link_name") ? input.getString("action_link_name") : null);
        // api_id is boxed only when present, so a new API that has no stored id keeps a null id.
        apiInfo.setApiId(input.has("api_id") ? Long.valueOf(input.getLong("api_id")) : null);
        apiInfo.setType(HttpClientFactory.HttpMethod.fromValue(input.getInt("type")));
        apiInfo.setProxied(input.getBoolean("is_proxied"));
        apiInfo.setPublic(input.getBoolean("is_public"));
        apiInfo.setContentType(input.has("content_type") ? HttpClientFactory.ContentType
                .fromValue(input.getInt("content_type")) : null);
        apiInfo.setBodyType(input.has("body_type") ? HttpClientFactory.BodyType
                .fromValue(input.getInt("body_type")) : null);
        apiInfo.setPreProcessScript(input.has("pre_process_script") ? input.getString("pre_process_script") : null);
        apiInfo.setPostProcessScripts(input.has("post_process_scripts") ? input.getJSONArray("post_process_scripts") : null);
        return apiInfo;
    }

    /**
     * Builds the action from its own keys plus the resourceId supplied by the caller.
     * display_name, link_name, status, type, is_deprecated and is_dynamic are required, while
     * action_id and description may be missing.
     */
    public static ServiceActionInfo populateActionDto(JSONObject resourceObject, Long resourceId) {
        ServiceActionInfo actionInfo = new ServiceActionInfo();
        // Connector specific fields
        actionInfo.setDisplayName(resourceObject.getString("display_name"));
        actionInfo.setLinkName(resourceObject.getString("link_name"));
        actionInfo.setActionStatus(ZCIntegServiceAction.ActionStatus.fromValue(resourceObject.getInt("status")));
        actionInfo.setActionType(resourceObject.getInt("type"));
        actionInfo.setDeprecated(resourceObject.getBoolean("is_deprecated"));
        actionInfo.setDynamic(resourceObject.getBoolean("is_dynamic"));
        actionInfo.setResourceId(resourceId);
        actionInfo.setActionId(resourceObject.has("action_id") ? Long.valueOf(resourceObject.getLong("action_id")) : null);
        actionInfo.setDescription(resourceObject.has("description") ? resourceObject.getString("description") : null);
        // Api specific fields
        List<ApiInfo> apiList = new ArrayList<>();
        // Each element of "api" must be a JSON object with link_name, is_primary and
        // sequence_number, and each of its fields must carry is_mandatory for populateApiFieldDto.
        if (resourceObject.has("api")) {
            JSONArray apis = resourceObject.getJSONArray("api");
            for (Object api : apis) {
                JSONObject apiJson = (JSONObject) api;
                // An api entry without a field array gets an empty field list.
                JSONArray fields = apiJson.optJSONArray("field", new JSONArray());
                List<ResourceFieldInfo> fieldList = new ArrayList<>();
                for (Object field : fields) {
                    fieldList.add(populateApiFieldDto((JSONObject) field));
                }
                apiList.add(new ApiInfo(apiJson.getString("link_name"), apiJson.getBoolean("is_primary"), apiJson
                        .getInt("sequence_number"), fieldList));
            }
        }
        actionInfo.setApis(apiList);
        // Defaults to an empty array rather than null, so the action always carries a config
        // parameter array.
        JSONArray configParam = new JSONArray();
        if (resourceObject.has("config_param")) {
            configParam = resourceObject.getJSONArray("config_param");
        }
        actionInfo.setConfigParams(configParam);

        return actionInfo;
    }

    /**
     * Only link_name is required. Missing string keys become "" through optString, and missing
     * booleans become false.
     */
    public static ApiParamInfo populateApiParamDto(JSONObject resourceObject) {
        ApiParamInfo paramInfo = new ApiParamInfo();
        paramInfo.setDisplayName(resourceObject.optString("display_name"));
        paramInfo.setLinkName(resourceObject.getString("link_name"));
        paramInfo.setApiLinkName(resourceObject.optString("api_link_name"));
        // A missing type becomes 0 before the lookup, so the result depends on which ParamType, if
        // any, fromValue maps 0 to.
        paramInfo.setParamType(ZCConnectorApi.ParamType.fromValue(resourceObject.optInt("type", 0)));
        paramInfo.setParamValue(resourceObject.optString("value"));
        paramInfo.setDynamic(resourceObject.optBoolean("is_dynamic"));
        paramInfo.setLocal(resourceObject.optBoolean("is_local"));
        // The cast requires the param_id entry to hold a Long object.
        paramInfo.setParamId(resourceObject.has("param_id") ? (Long) resourceObject.get("param_id") : null);

        return paramInfo;
    }

    /**
     * Fills the given ConnectorInfo, or a new one when null, and returns it. auth_meta is required
     * for every OAuth variant accepted by isOAuth.
     */
    public static ConnectorInfo populateAuthDto(JSONObject resourceObject, ConnectorInfo connectorInfo) {
        connectorInfo = connectorInfo != null ? connectorInfo : new ConnectorInfo();
        int authType = resourceObject.getInt("auth_type");
        AuthType.AuthTypeVariant authTypeVariant = AuthType.fromValue(authType);
        if (isOAuth(authTypeVariant)) {
            connectorInfo.setAuthMeta(resourceObject.getJSONObject("auth_meta"));
        }

        // The comparison uses the raw integer. With the OAUTH_2 value, both auth_meta and
        // access_meta are required and request_params is optional; with the OAUTH_1 value, only
        // auth_meta is read; with a non-OAuth value, neither is read.
        if (authType == AuthType.External.OAUTH_2.getValue()) {
            connectorInfo.setAccessMeta(resourceObject.getJSONObject("access_meta"));
            connectorInfo.setRequestParams(resourceObject.has("request_params") ? resourceObject.getJSONObject("request_params")
                    : null);
        }
        connectorInfo.setAuthType(authTypeVariant);
        return connectorInfo;
    }

    /**
     * display_name, data_type and is_mandatory are required. data_type is read first because it
     * sets the DTO's data type and also picks the picklist or lookup branch below.
     */
    public static ServiceAuthParam populateAuthParamDto(JSONObject resourceObject) {
        ServiceAuthParam authParam = new ServiceAuthParam();
        int dataType = resourceObject.getInt("data_type");
        authParam.setDisplayName(resourceObject.getString("display_name"));
        authParam.setLinkName(resourceObject.has("link_name") ? resourceObject.getString("link_name") : null);
        // When api_link_name is absent, the link name is reused, so both can end up null.
        authParam.setApiLinkName(resourceObject.has("api_link_name") ? resourceObject.getString("api_link_name") : authParam
                .getLinkName());
        authParam.setValue(resourceObject.has("value") ? resourceObject.getString("value") : null);
        authParam.setHelpText(resourceObject.has("help_text") ? resourceObject.getString("help_text") : null);
        authParam.setMandatory(resourceObject.getBoolean("is_mandatory"));
        authParam.setVisible(resourceObject.optBoolean("is_visible"));
        authParam.setIsPrimary(resourceObject.optBoolean("is_primary"));
        // param_location takes precedence over param_type; at least one of the two must be
        // present, or getInt throws.
        authParam.setParamType(resourceObject.has("param_location") ? resourceObject.getInt("param_location") : resourceObject
                .getInt("param_type"));
        authParam.setSequenceNumber(resourceObject.optInt("sequence_number"));
        authParam.setDataType(ServiceAuthParam.ParamDataType.fromValue(dataType));
        authParam.setParamId(resourceObject.has("param_id") ? Long.valueOf(resourceObject.getLong("param_id")) : null);

        // Only LIST parameters get their options, and only LOOKUP parameters get their lookup API;
        // any other data type leaves both unset.
        if (dataType == ServiceAuthParam.ParamDataType.LIST.getValue()) {
            authParam.setPicklist(resourceObject.optJSONArray("option"));
        } else if (dataType == ServiceAuthParam.ParamDataType.LOOKUP.getValue()) {
            authParam.setLookupApi(resourceObject.optJSONObject("api"));
        }
        return authParam;
    }

    /**
     * Overwrites every scalar field of the given (or a new) ConnectorInfo, using null, false or a
     * fixed default when a key is missing. Only display_name is required.
     */
    public static ConnectorInfo populateConnectorDto(JSONObject resourceObject, ConnectorInfo connectorInfo) {
        connectorInfo = connectorInfo != null ? connectorInfo : new ConnectorInfo();
        connectorInfo.setDisplayName(resourceObject.getString("display_name"));
        // The version name falls back to the display name. For example, {"display_name":"Sales"}
        // yields the version name "Sales".
        connectorInfo.setVersionName(resourceObject.has("connector_name") ? resourceObject.getString("connector_name") : resourceObject
                .getString("display_name"));
        connectorInfo.setCategory(resourceObject.has("category") ? ZCIntegService.ServiceCategory.fromId(Integer.valueOf(resourceObject.getInt("category"))) : null);
        connectorInfo.setLinkName(resourceObject.has("link_name") ? resourceObject.getString("link_name") : null);
        connectorInfo.setLogo(resourceObject.has("logo") ? resourceObject.getString("logo") : null);
        connectorInfo.setDescription(resourceObject.has("description") ? resourceObject.getString("description") : null);
        // The defaults are TASKSERVICE execution, STANDARD type, CONNECTOR_BASED deployment and
        // EVALUATION status, which apply whenever the matching key is absent.
        connectorInfo.setExecutionMode(resourceObject.has("execution_mode") ? ZCIntegServiceVersion.ExecutionMode.fromValue(Integer.valueOf(resourceObject
                .getInt("execution_mode"))) : ZCIntegServiceVersion.ExecutionMode.TASKSERVICE);
        connectorInfo.setType(resourceObject.has("type") ? ZCIntegServiceVersion.VersionType.fromValue(Integer.valueOf(resourceObject.getInt("type"))) : ZCIntegServiceVersion.VersionType.STANDARD);
        connectorInfo.setDeploymentType(resourceObject.has("deployment_type") ? ZCIntegServiceVersion.DeploymentType.fromValue(Integer.valueOf(resourceObject
                .getInt("deployment_type"))) : ZCIntegServiceVersion.DeploymentType.CONNECTOR_BASED);
        connectorInfo.setStatus(resourceObject.has("status") ? ZCIntegServiceVersion.Status.fromValue(Integer.valueOf(resourceObject
                .getInt("status"))) : ZCIntegServiceVersion.Status.EVALUATION);
        connectorInfo.setApiLinkName(resourceObject.has("api_link_name") ? resourceObject.getString("api_link_name") : null);
        connectorInfo.setHasActions(resourceObject.has("has_actions") ? resourceObject.getBoolean("has_actions") : false);
        connectorInfo.setScoped(resourceObject.has("is_scoped") ? resourceObject.getBoolean("is_scoped") : false);
        connectorInfo.setInternal(resourceObject.has("is_internal") ? resourceObject.getBoolean("is_internal") : false);
        connectorInfo.setProxied(resourceObject.has("is_proxied") ? resourceObject.getBoolean("is_proxied") : false);
        connectorInfo.setIsDefault(resourceObject.has("is_default") ? resourceObject.getBoolean("is_default") : false);
        connectorInfo.setAuthType(resourceObject.has("auth_type") ? AuthType.fromValue(Integer.valueOf(resourceObject.getInt("auth_type"))) : null);
        connectorInfo.setTestApi(resourceObject.optString("test_api",null));

        // Unlike the other fields, contexts are replaced only when the "context" array is present,
        // so a reused ConnectorInfo keeps its earlier contexts otherwise. Each element is cast to
        // Integer before the lookup.
        JSONArray contextArray = resourceObject.has("context") ? resourceObject.getJSONArray("context") : null;
        if (contextArray != null) {
            List<IntegrationContext.ContextVariant> contexts = new ArrayList<>();
            for (Object context : contextArray) {
                contexts.add(IntegrationContext.fromValue((Integer) context));
            }
            connectorInfo.setContexts(contexts);
        }
        return connectorInfo;
    }

    /**
     * All three keys (display_name, type and url) are required.
     */
    public static ConnectorDocumentInfo populateConnectorDocumentDto(JSONObject resourceObject) {
        ConnectorDocumentInfo documentInfo = new ConnectorDocumentInfo();
        documentInfo.setDocumentDisplayName(resourceObject.getString("display_name"));
        documentInfo.setDocumentType(resourceObject.getInt("type"));
        documentInfo.setDocumentUrl(resourceObject.getString("url"));
        return documentInfo;
    }

    /**
     * Delegates with populateDefaultValue set to true, so absent grant type, bearer name, scope
     * delimiter and expiry get default entries.
     */
    public static void populateConnectorOAuthConfig(ConnectorInfo connectorInfo, JSONObject resourceObject) throws Exception {
        populateConnectorOAuthConfig(connectorInfo, resourceObject, true);
    }

    /**
     * Does nothing when "oauth_configuration" is absent. Otherwise it builds a
     * ConnectorOAuthConfigInfo and attaches it to connectorInfo, which must already carry its auth
     * type, because that type chooses which dynamic entries are added.
     */
    public static void populateConnectorOAuthConfig(ConnectorInfo connectorInfo, JSONObject resourceObject, boolean populateDefaultValue) throws Exception {
        if (resourceObject.has("oauth_configuration")) {
            ConnectorOAuthConfigInfo connectorOAuthConfigInfo = new ConnectorOAuthConfigInfo();
            // Accepts the configuration as JSON text or as a nested object. A nested object also
            // gives non-empty text through optString, so in practice both forms are parsed into a
            // new JSONObject here.
            JSONObject oauthConfigJson =  StringUtils.isNotEmpty(resourceObject.optString("oauth_configuration"))?
                new JSONObject(resourceObject.optString("oauth_configuration"))
                : resourceObject.optJSONObject("oauth_configuration");
            // Runs before any field is copied, so a restricted authorize URL rejects the whole
            // configuration. A missing URL reaches checkIfTwitter as "", which does not match.
            if(checkIfTwitter(oauthConfigJson.optString(OAuthConfigConstants.Basic.AUTHORIZE_URL.getValue()))){
                ResourceException resourceException = new ResourceException();
                resourceException.setErrorResponse("BuilderMessages", "zc.connectors.twitterrestriction");
                throw resourceException;
            }
            // The null default keeps absent credentials and URLs as null instead of "".
            connectorOAuthConfigInfo.setClientId(oauthConfigJson.optString(OAuthConfigConstants.Basic.CLIENT_ID.getValue(),null));
            connectorOAuthConfigInfo.setClientSecret(oauthConfigJson.optString(OAuthConfigConstants.Basic.CLIENT_SECRET.getValue(),null));
            connectorOAuthConfigInfo.setAuthorizeUrl(oauthConfigJson.optString(OAuthConfigConstants.Basic.AUTHORIZE_URL.getValue(),null));
            connectorOAuthConfigInfo.setAccessTokenUrl(oauthConfigJson.optString(OAuthConfigConstants.Basic.ACCESS_TOKEN_URL.getValue(),null));
            connectorOAuthConfigInfo.setRefreshTokenUrl(oauthConfigJson.optString(OAuthConfigConstants.Basic.REFRESH_TOKEN_URL.getValue(),null));  
            connectorOAuthConfigInfo.setRevokeTokenUrl(oauthConfigJson.optString(OAuthConfigConstants.Basic.REVOKE_TOKEN_URL.getValue(),null));  

            List<ConnectorDynamicOAuthConfigInfo> dynamicOAuthConfigList = new ArrayList<>();
            // Without dynamic entries, and for any auth type other than OAUTH_2, only OAUTH_1 gets
            // entries: a fixed callback path and the HMAC-SHA1 algorithm. Other types, including a
            // null type, get an empty list.
            if (!oauthConfigJson.has("dynamic_oauth_configuration") && connectorInfo.getAuthType() != AuthType.External.OAUTH_2) {
            	if(connectorInfo.getAuthType() == AuthType.External.OAUTH_1) {
            		dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.CALLBACK_URL,"/integration/oauth/callback"));
            		dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.ALGORITHM,"HMAC-SHA1"));
            	}
            } else {
                // Here either dynamic entries exist or the type is OAUTH_2. An OAUTH_2
                // configuration without dynamic entries gets only the advanced entries below.
                if (oauthConfigJson.has("dynamic_oauth_configuration")) {
                    JSONArray dynamicConfig = oauthConfigJson.optJSONArray("dynamic_oauth_configuration");
                    for (Object config : dynamicConfig) {
                        dynamicOAuthConfigList.add(populateDynamicOauthConfig((JSONObject) config));
                    }
                }
                // Runs after the dynamic entries, so the list order is: supplied dynamic entries,
                // then grant type, callback, bearer name, scope delimiter and expiry.
                populateAdvancedOauthConfig(oauthConfigJson, dynamicOAuthConfigList, populateDefaultValue);
            }

            connectorOAuthConfigInfo.setConnectorDynamicOAuthConfigInfoList(dynamicOAuthConfigList);
            connectorInfo.setConnectorOAuthConfigInfo(connectorOAuthConfigInfo);
        }
    }

    /**
     * Appends one entry for each advanced key that is present. For each absent key, it appends a
     * default entry only when populateDefaultValue is true, so with false it adds nothing for the
     * keys the input leaves out.
     */
    private static void populateAdvancedOauthConfig(JSONObject oauthConfigJson, List<ConnectorDynamicOAuthConfigInfo> dynamicOAuthConfigList, boolean populateDefaultValue)
            throws Exception {
        if (oauthConfigJson.has(OAuthConfigConstants.Advanced.GRANT_TYPE.getValue())) {
        	// The grant_type value must be a String, and OAuthConfigConstants.fromValue must
        	// return a GrantType for it, or a ClassCastException is thrown.
        	OAuthConfigConstants.GrantType grantType = (OAuthConfigConstants.GrantType) OAuthConfigConstants.fromValue((String) oauthConfigJson.get(OAuthConfigConstants.Advanced.GRANT_TYPE.getValue()));
        	dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.GRANT_TYPE,grantType.getValue()));
        	// The callback entry is added only when the grant type is the one the CALLBACK_URL
        	// constant supports.
        	if(OAuthConfigConstants.Advanced.CALLBACK_URL.getSupportedGrantType() == grantType) {
        		dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.CALLBACK_URL,"/integration/oauth/callback"));
            }
        } else if(populateDefaultValue){
            OAuthConfigConstants.GrantType grantType = OAuthConfigConstants.GrantType.AUTH_CODE;
        	dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.GRANT_TYPE,grantType.getValue()));
        	if(OAuthConfigConstants.Advanced.CALLBACK_URL.getSupportedGrantType() == grantType) {
        		dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.CALLBACK_URL,"/integration/oauth/callback"));
            }
        }
        if (oauthConfigJson.has(OAuthConfigConstants.Advanced.BEARER_NAME.getValue())) {
            dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.BEARER_NAME, oauthConfigJson.getString(OAuthConfigConstants.Advanced.BEARER_NAME.getValue())));
        } else if(populateDefaultValue) {
            dynamicOAuthConfigList.add(getDefaultOAuthConfigInfo(OAuthConfigConstants.Advanced.BEARER_NAME));
        }
        if (oauthConfigJson.has(OAuthConfigConstants.Advanced.SCOPE_DELIMITER.getValue())) {
            dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.SCOPE_DELIMITER, oauthConfigJson.getString(OAuthConfigConstants.Advanced.SCOPE_DELIMITER.getValue())));
        } else if(populateDefaultValue) {
            dynamicOAuthConfigList.add(getDefaultOAuthConfigInfo(OAuthConfigConstants.Advanced.SCOPE_DELIMITER));
        }
        // The expiry is given in seconds and must lie between 900 and 86400 inclusive. For
        // example, 600 fails with the "tooless" message, 90000 fails with "exceedslimit", and 7200
        // passes.
        if (oauthConfigJson.has(OAuthConfigConstants.Advanced.EXPIRY_TIME.getValue())) {
            Integer expiryTime = oauthConfigJson.getInt(OAuthConfigConstants.Advanced.EXPIRY_TIME.getValue());
            if(expiryTime < MIN_EXPIRY_TIME_SECONDS){
                ResourceException resourceException = new ResourceException();
                resourceException.setErrorResponse("AppMessageResources", "zc.connectors.expirytime.tooless");
                throw resourceException;
            }
            if(expiryTime > MAX_EXPIRY_TIME_SECONDS){
                ResourceException resourceException = new ResourceException();
                resourceException.setErrorResponse("AppMessageResources", "zc.connectors.expirytime.exceedslimit");
                throw resourceException;
            }
            // Converts the value to milliseconds, so 7200 is stored as "7200000". The largest
            // allowed value, 86400, becomes 86,400,000, which still fits in an int.
            expiryTime *= 1000;
            dynamicOAuthConfigList.add(addAdvancedOauthConfig(OAuthConfigConstants.Advanced.EXPIRY_TIME, expiryTime.toString()));
        } else if(populateDefaultValue){
            dynamicOAuthConfigList.add(getDefaultOAuthConfigInfo(OAuthConfigConstants.Advanced.EXPIRY_TIME));
        }
    }

    /**
     * Both the display name and the API link name are the constant's key value. Only the four keys
     * handled below get a value; any other constant, such as CALLBACK_URL, returns with its value
     * unset.
     */
    public static ConnectorDynamicOAuthConfigInfo getDefaultOAuthConfigInfo(OAuthConfigConstants.Advanced advancedOauthConfig) {
        ConnectorDynamicOAuthConfigInfo dynamicOAuthConfigInfo = new ConnectorDynamicOAuthConfigInfo();
        dynamicOAuthConfigInfo.setDisplayName(advancedOauthConfig.getValue());
        dynamicOAuthConfigInfo.setApiLinkName(advancedOauthConfig.getValue());
        dynamicOAuthConfigInfo.setType(advancedOauthConfig.getType());
        // The expiry default is already in milliseconds, matching the form that
        // populateAdvancedOauthConfig stores.
        switch (advancedOauthConfig) {
            case BEARER_NAME : dynamicOAuthConfigInfo.setValue(DEFAULT_BEARER_NAME);break;
            case SCOPE_DELIMITER: dynamicOAuthConfigInfo.setValue(DEFAULT_SCOPE_DELIMITER);break;
            case EXPIRY_TIME: dynamicOAuthConfigInfo.setValue(DEFAULT_EXPIRY_TIME_MILLISECONDS);break;
            case GRANT_TYPE: dynamicOAuthConfigInfo.setValue(DEFAULT_GRANT_TYPE);break;
            default : break;
        }
        return dynamicOAuthConfigInfo;
    }

    /**
     * Builds an entry in the same shape as getDefaultOAuthConfigInfo, but with the caller's value,
     * which is stored without any check.
     */
    public static ConnectorDynamicOAuthConfigInfo addAdvancedOauthConfig(OAuthConfigConstants.Advanced keyName, String value) {
        ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig = new ConnectorDynamicOAuthConfigInfo();

        dynamicOAuthConfig.setDisplayName(keyName.getValue());
        dynamicOAuthConfig.setApiLinkName(keyName.getValue());
        dynamicOAuthConfig.setType(keyName.getType());
        dynamicOAuthConfig.setValue(value);

        return dynamicOAuthConfig;
    }

    /**
     * display_name, api_link_name, value and type are all required.
     */
    public static ConnectorDynamicOAuthConfigInfo populateDynamicOauthConfig(JSONObject resourceObject) {
        ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig = new ConnectorDynamicOAuthConfigInfo();
        dynamicOAuthConfig.setDisplayName(resourceObject.getString("display_name"));
        dynamicOAuthConfig.setApiLinkName(resourceObject.getString("api_link_name"));
        dynamicOAuthConfig.setValue(resourceObject.getString("value"));
        dynamicOAuthConfig.setType(resourceObject.getInt("type"));
        return dynamicOAuthConfig;
    }

    /**
     * display_name, link_name and api_link_name are required. sequence_number defaults to 0 and
     * is_dynamic to false; description must be a String and resource_id a Long object because of
     * the casts.
     */
    public static ResourceInfo populateResourceDto(JSONObject resourceObject) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setDisplayName(resourceObject.getString("display_name"));
        resourceInfo.setLinkName(resourceObject.getString("link_name"));
        resourceInfo.setApiLinkName(resourceObject.getString("api_link_name"));
        resourceInfo.setDescription(resourceObject.has("description") ? (String) resourceObject.get("description") : null);
        resourceInfo.setSequenceNumber(resourceObject.has("sequence_number") ? resourceObject.optInt("sequence_number") : 0);
        resourceInfo.setResourceId(resourceObject.has("resource_id") ? (Long) resourceObject.get("resource_id") : null);
        resourceInfo.setDynamic(resourceObject.has("is_dynamic") ? resourceObject.getBoolean("is_dynamic") : false);
        resourceInfo.setVisibility(resourceObject.optJSONArray("visibility"));
        // The dynamic resource API is kept only for dynamic resources, while the field API is read
        // for every resource and may be null.
        if (resourceInfo.isDynamic()) {
            resourceInfo.setResourceApi(resourceObject.optString("dynamic_resource_api", null));
        }
        resourceInfo.setFieldApi(resourceObject.optString("dynamic_field_api", null));
        resourceInfo.setConfigParams(resourceObject.optJSONArray("config_param"));
        return resourceInfo;
    }

    /**
     * display_name, link_name, api_link_name, field_type, data_type and the five boolean flags
     * (is_system_field, is_searchable, is_dynamic, report_only and is_identifier) are required.
     * help_text, field_id, option and field_config are optional.
     */
    public static ResourceFieldInfo populateResourceFieldDto(JSONObject input) {
        ResourceFieldInfo fieldInfo = new ResourceFieldInfo();

        //Connector specific fields 
        fieldInfo.setDisplayName(input.getString("display_name"));
        fieldInfo.setLinkName(input.getString("link_name"));
        fieldInfo.setApiLinkName(input.getString("api_link_name"));
        fieldInfo.setFieldType(input.getInt("field_type"));
        fieldInfo.setDataType(ResourceFieldInfo.FieldDataType.fromValue(input.getInt("data_type")));
        fieldInfo.setSystemField(input.getBoolean("is_system_field"));
        fieldInfo.setSearchable(input.getBoolean("is_searchable"));
        fieldInfo.setIsDynamic(input.getBoolean("is_dynamic"));
        fieldInfo.setReportOnlyField(input.getBoolean("report_only"));
        fieldInfo.setIdentifier(input.getBoolean("is_identifier"));
        fieldInfo.setHelpText(input.has("help_text") ? input.getString("help_text") : null);
        fieldInfo.setFieldId(input.has("field_id") ? input.getLong("field_id") : null);
        fieldInfo.setFieldOptions(input.has("option") ? input.getJSONArray("option") : null);
        // field_config is read as text and parsed into a new object, so it can be given as a JSON
        // string or as a nested object.
        fieldInfo.setFieldConfig(input.has("field_config") ? new JSONObject(input.optString("field_config")) : null);
        // Searchable fields must supply search_operators, or getJSONArray throws; non-searchable
        // fields leave it unset.
        if (input.getBoolean("is_searchable")) {
            fieldInfo.setSearchOperators(input.getJSONArray("search_operators"));
        }
        return fieldInfo;
    }

    /**
     * Fills only the link name, the mandatory flag and the id; is_mandatory is the only required
     * key.
     */
    public static ResourceFieldInfo populateApiFieldDto(JSONObject input) {
        ResourceFieldInfo fieldInfo = new ResourceFieldInfo();
        // Connector specific fields
        fieldInfo.setLinkName(input.has("link_name") ? input.getString("link_name") : null);
        fieldInfo.setMandatory(input.getBoolean("is_mandatory"));
        fieldInfo.setFieldId(input.has("field_id") ? input.getLong("field_id") : null);
        return fieldInfo;
    }

    /**
     * display_name and value are required, and scope_id stays null when absent.
     */
    public static ServiceScopeInfo populateScopeDto(JSONObject resourceObject) {
        ServiceScopeInfo scopeInfo = new ServiceScopeInfo();
        scopeInfo.setDisplayName(resourceObject.getString("display_name"));
        scopeInfo.setValue(resourceObject.getString("value"));
        scopeInfo.setScopeId(resourceObject.has("scope_id") ? Long.valueOf(resourceObject.getLong("scope_id")) : null);
        return scopeInfo;

    }

    /**
     * Builds a scope from a bare value, leaving the display name and id unset.
     */
    public static ServiceScopeInfo populateScopeDto(String scope) {
        ServiceScopeInfo scopeInfo = new ServiceScopeInfo();
        scopeInfo.setValue(scope);
        return scopeInfo;
    }

    /**
     * Looks up the connector's OAuth configuration row by id and returns its client ID after
     * decryption, or null when the connector has no such row.
     */
    public static String getConnectorClientId(Long connectorId) throws Exception {
        SelectQuery connectorOAuthConfigQry = new SelectQueryImpl(new Table("UDM_User_Connector_OAuth_Configuration"));
        connectorOAuthConfigQry.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"));
        connectorOAuthConfigQry.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "CLIENT_ID"));

        // 0: equal
        Criteria connectorOAuthConfigCri = ZCCriteria.get(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"), connectorId,
        		0);
        connectorOAuthConfigQry.setCriteria(connectorOAuthConfigCri);

        DataObject connectorOAuthConfigDObj = DataAccessUtil.getDataObject(connectorOAuthConfigQry);
        // getRow returns the first row of that table in the result, or null when the query matched
        // nothing.
        Row connectorOAuthConfigRow = connectorOAuthConfigDObj.getRow("UDM_User_Connector_OAuth_Configuration");
        if (connectorOAuthConfigRow != null) {
            return decrypt(connectorOAuthConfigRow.getString("CLIENT_ID"));
        }
        return null;
    }

    public static String getConnectorClientSecret(Long connectorId) throws Exception {
        return getConnectorClientSecret(connectorId, true);
    }

    /**
     * Reads CLIENT_SECRET the same way as getConnectorClientId reads CLIENT_ID. Passing false
     * returns the stored value unchanged, without going through decrypt.
     */
    public static String getConnectorClientSecret(Long connectorId, boolean shouldBeDecrypted) throws Exception {
        SelectQuery connectorOAuthConfigQry = new SelectQueryImpl(new Table("UDM_User_Connector_OAuth_Configuration"));
        connectorOAuthConfigQry.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"));
        connectorOAuthConfigQry.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration", "CLIENT_SECRET"));

        Criteria connectorOAuthConfigCri = ZCCriteria.get(new Column("UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID"), connectorId,
        		0);
        connectorOAuthConfigQry.setCriteria(connectorOAuthConfigCri);

        DataObject connectorOAuthConfigDObj = DataAccessUtil.getDataObject(connectorOAuthConfigQry);
        Row connectorOAuthConfigRow = connectorOAuthConfigDObj.getRow("UDM_User_Connector_OAuth_Configuration");
        if (connectorOAuthConfigRow != null) {
            return shouldBeDecrypted ? decrypt(connectorOAuthConfigRow.getString("CLIENT_SECRET")) : connectorOAuthConfigRow
                    .getString("CLIENT_SECRET");
        }
        return null;
    }

    /**
     * Describes a search operator by its name and by the opening and closing text that encloses a
     * criteria value.
     */
    public static JSONObject getCriteriaJson(IntegrationUtil.SearchCriteriaOperator searchOperator) {
        JSONObject criteria = new JSONObject();
        criteria.put(APIConstants.Common.CRITERIA_OPERATOR.getKey(), searchOperator.getName());
        criteria.put(APIConstants.Common.CRITERIA_OPENING.getKey(), searchOperator.getCriteriaEncloserOpening());
        criteria.put(APIConstants.Common.CRITERIA_CLOSING.getKey(), searchOperator.getCriteriaEncloserClosing());
        return criteria;
    }

    /**
     * Keeps the first four characters and replaces each later ASCII letter, digit or dot with "*",
     * leaving other characters as they are. For example, "abcd12-x.9" gives "abcd**-***". The
     * input must have at least four characters, or substring throws.
     */
    public static String maskClientSecret(String clientSecret) {
        return clientSecret.substring(0, 4) + clientSecret.substring(4).replaceAll("[a-zA-Z0-9.]", "*");
    }

    public static String getCallbackUrl() {
        HttpServletRequest request = SecurityUtil.getCurrentRequest();
        if (request != null) {
            return request.getScheme() + "://" + request.getServerName() + "/integration/oauth/callback";
        }
        return null;
    }
    
    /**
     * Returns normally when the limit is not reached. Otherwise it throws with the create message
     * when isAdd is true and with the enable message when it is false.
     */
    public static void validateConnectorLimit(boolean isAdd) throws Exception {
    	if(IEClientFactory.getInstance().getClientInfo().isConnectorLimitReached()){
    		IntegrationException integException = new IntegrationException();
    		String message = IEClientFactory.getInstance().getClientInfo().getMessage("MessageResources", isAdd ? "zc.connectors.create.maxlimit" : "zc.connectors.enable.maxlimit");
			integException.setMessage(message);
			throw integException;
    	}
    }
    
    /**
     * Counts only the user connectors whose status equals ENABLED, iterating over every connector
     * the user meta returns.
     */
    public static long getCurrentCount() throws Exception {
    	long totalCount = 0;
    	Iterator<UserConnectorMeta> userConnectorItr = Util.getUserMetaInstance().getAllUserConnectors();
        while (userConnectorItr.hasNext()) {
            UserConnectorMeta userConnectorMeta = userConnectorItr.next();
            User_Connector userConnectorEntity = userConnectorMeta.getUserConnectorEntity();
            // Both sides are unboxed with intValue(), because == on two Integer objects would
            // compare references rather than values.
            if(userConnectorEntity.getStatus().intValue() == ZCUserConnector.ConnectorStatus.ENABLED.getValue().intValue()) {
            	totalCount++;
            }
        }
        return totalCount;
    }

    /**
     * Returns the basic JSON of the first five data source services whose connector is not
     * flow-proxied, in the order fetchByContext returns them.
     */
    public static List<JSONObject> getRelatedService() throws Exception {
        List<JSONObject> serviceInfo = new ArrayList<>();
        List<ServiceInfo> datasourceServices = fetchByContext(IntegrationContext.AppService.DATASOURCE);
        for (ServiceInfo datasourceService : datasourceServices) {
            ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, datasourceService.getCurrentVersionId());
            if (!connector.isFlowProxied() && serviceInfo.size() < 5) {
                serviceInfo.add(connector.getBasicJSON());
            }
        }
        return serviceInfo;
    }

    /**
     * A null category means all categories are listed.
     */
    public static LinkedHashMap<String, List<LinkedHashMap<String, String>>> getCategoryByServices(IntegrationContext.ContextVariant context) throws Exception {
    	return getCategoryByServices(null, context);
    }
    
    /**
     * Flattens each non-deprecated service's complete JSON into a string map, then groups the maps
     * by the category id, written as a string. The outer map keeps insertion order.
     */
    public static LinkedHashMap<String, List<LinkedHashMap<String, String>>> getCategoryByServices(ZCIntegService.ServiceCategory category, IntegrationContext.ContextVariant context) throws Exception {
        LinkedHashMap<String, List<LinkedHashMap<String, String>>> groupByCategory = new LinkedHashMap<>();
       
        // With a single category, its key is always added, even when its list is empty.
        if(category != null){
           List<LinkedHashMap<String, String>> servicesMap = new ArrayList<LinkedHashMap<String, String>>();
           List<ServiceInfo> serviceInfoList = fetchByCategoryPerContext(context, category);
           for(int j=0; j< serviceInfoList.size(); j++){
              LinkedHashMap<String, String> serviceMap = new LinkedHashMap<String, String>();
              ServiceInfo serviceInfo=serviceInfoList.get(j);
              if (!serviceInfo.isDeprecated()) {
                    JSONObject serviceJson=serviceInfo.getCompleteJSON();
                    Iterator<String> keysItr =serviceJson.keys();
                    while(keysItr.hasNext()){
                       String key = keysItr.next();
                       // Every value becomes text, so nested objects and arrays turn into their
                       // JSON strings and a JSON null becomes "null".
                       serviceMap.put(key, serviceJson.opt(key).toString());
                    }
                    servicesMap.add(serviceMap);
                }
           }
           // The category id is turned into a string key by concatenation. For example, an id of 3
           // gives the key "3".
           groupByCategory.put(""+category.getCategoryId(), servicesMap);
        } else {
           for (ZCIntegService.ServiceCategory serviceCategoryEnum : ZCIntegService.ServiceCategory.values()) {
             List<LinkedHashMap<String, String>> servicesMap = new ArrayList<LinkedHashMap<String, String>>();
             List<ServiceInfo> serviceInfoList = fetchByCategoryPerContext(context, serviceCategoryEnum);
             for (int j = 0; j < serviceInfoList.size(); j++) {
	            LinkedHashMap<String, String> serviceMap = new LinkedHashMap<String, String>();
	            ServiceInfo serviceInfo = serviceInfoList.get(j);
                        if (!serviceInfo.isDeprecated()) {
                            JSONObject serviceJson = serviceInfo.getCompleteJSON();
                            Iterator<String> keysItr = serviceJson.keys();
                            while (keysItr.hasNext()) {
		               String key = keysItr.next();
		               serviceMap.put(key, serviceJson.opt(key).toString());
                            }
                            servicesMap.add(serviceMap);
                        }
	     }
             // When listing all categories, empty ones are left out, and the rest follow the
             // declaration order of the ServiceCategory enum.
             if (!servicesMap.isEmpty()) {
                groupByCategory.put("" + serviceCategoryEnum.getCategoryId(), servicesMap);
             }
          }
       }
       return groupByCategory;
    }
	    
	/**
	 * Builds a reference with the HTML-encoded display name, the raw link name and the type name.
	 * There is no id and no parent. When the type is null, putting null removes the "type" key
	 * instead of storing it.
	 */
	public static JSONObject getReferenceForWeb( AppComponent component) throws JSONException
	{
			JSONObject reference = new JSONObject();
			
			reference.put("display_name", IAMEncoder.encodeHTML(component.getDisplayName()));
			reference.put("link_name", component.getLinkName());
			reference.put("type", component.getType() != null ? component.getTypeName() : null);
			
			return reference;
	}
	
	/**
	 * Same as getReferenceForWeb, plus the id, the HTML-encoded data source name and the parent
	 * reference, all under snake_case keys.
	 */
	public static JSONObject getReferenceForApi(AppComponent component) throws JSONException
	{
			JSONObject reference = new JSONObject();
	
			reference.put("display_name", IAMEncoder.encodeHTML(component.getDisplayName()));
			reference.put("link_name", component.getLinkName());
			reference.put("id", component.getId());
			reference.put("type", component.getType() != null ? component.getTypeName() : null);
			reference.put("datasource_name", component.getDatasourceDisplayName() != null ? IAMEncoder.encodeHTML(component.getDatasourceDisplayName()) : null);
			// The recursion climbs the parent chain and stops at the first parent that is null or
			// has no type, so that ancestor and everything above it are left out.
			reference.put("parent", component.getParent() != null && component.getParent().getType() != null ? getReferenceForApi(component.getParent()) : null);
			
			return reference;
	}
	
	/**
	 * Has the same content as getReferenceForApi but uses camelCase keys (displayName, linkName,
	 * datasourceName), and the parent chain is built recursively with getReference.
	 */
	public static JSONObject getReference( AppComponent component) throws JSONException
	{
			JSONObject reference = new JSONObject();
			
			reference.put("displayName", IAMEncoder.encodeHTML(component.getDisplayName()));
			reference.put("linkName", component.getLinkName());
			reference.put("id", component.getId());
			reference.put("type", component.getType() != null ? component.getTypeName() : null);
			reference.put("parent", component.getParent() != null && component.getParent().getType() != null ? getReference(component.getParent()) : null);
			reference.put("datasourceName", component.getDatasourceDisplayName() != null ? IAMEncoder.encodeHTML(component.getDatasourceDisplayName()) : null);
			
			return reference;
	}

	/**
	 * Each fetch helper below uses the PUBLIC provisioning instance, except fetchAllServices,
	 * which also reads the PRIVATE one.
	 */
	public static List<ServiceInfo> fetchByContext(IntegrationContext.ContextVariant context)
			throws Exception {
		return ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByContext(context);
	}

	public static List<ServiceInfo> fetchByContextForComponentListing(
			IntegrationContext.ContextVariant context) throws Exception {
		return ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByContextForComponentListing(context);
	}
	
		
	/**
	 * Combines the public services for the SETUP task context with every private service, appended
	 * to the end of the public list.
	 */
	public static List<ServiceInfo> fetchAllServices() throws Exception {
		List<ServiceInfo> services = ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByContext(IntegrationContext.TaskService.SETUP);
		// addAll changes the list returned for the public services, so that list must be
		// modifiable.
		services.addAll(ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PRIVATE).fetchAll());
		return services;
	}

	public static List<ServiceInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category)
		throws Exception {
		return ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByCategoryPerContext(context, category);
	}

	public static List<ServiceInfo> fetchByCategoryPerContextForComponentListing(
			IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		return ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByCategoryPerContextForComponentListing(context, category);
	}
	
	/**
	 * Returns true when any connector row has exactly this display name, meaning the name is
	 * already in use.
	 */
	public static boolean isConnectorAvailableForDisplayName(String displayName) throws Exception {
		SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
		
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "DISPLAY_NAME"), displayName,
				0);
		connectorQry.setCriteria(connectorCri);
		
		DataObject connectorDObj = DataAccessUtil.getDataObject(connectorQry);
		return connectorDObj.containsTable("UDM_User_Connector");
	}

	/**
	 * Does the same check as the one-argument form but skips the connector with the given link
	 * name, so an update can compare a name against every connector except the one being edited.
	 */
	public static boolean isConnectorAvailableForDisplayName(String displayName, String ignoreConnectorLinkName) throws Exception {
		SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
		
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "DISPLAY_NAME"), displayName,
				0);
		// 1: not equal
		connectorCri = connectorCri.and(ZCCriteria.get(new Column("UDM_User_Connector", "LINK_NAME"), ignoreConnectorLinkName,
				1));
		connectorQry.setCriteria(connectorCri);
		
		DataObject connectorDObj = DataAccessUtil.getDataObject(connectorQry);
		return connectorDObj.containsTable("UDM_User_Connector");
	}
  
        /**
         * Returns true when another connector already uses the link name. A null ignoreConnectorId
         * checks against every connector.
         */
        public static boolean isConnectorAvailableForLinkName(String linkName, Long ignoreConnectorId) throws Exception {
            SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
            connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));

            Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector", "LINK_NAME"), linkName,
                    0);
            // Leaving out the id criterion when it is null keeps the query from comparing
            // CONNECTOR_ID with null.
            if(ignoreConnectorId != null){
                connectorCri = connectorCri.and(ZCCriteria.get(new Column("UDM_User_Connector", "CONNECTOR_ID"), ignoreConnectorId,
                        1));
            }
            connectorQry.setCriteria(connectorCri);

            DataObject connectorDObj = DataAccessUtil.getDataObject(connectorQry);
            return connectorDObj.containsTable("UDM_User_Connector");
        }

	public static boolean isConnectorAvailableForLinkName(String linkName) throws Exception {
            return isConnectorAvailableForLinkName(linkName, null);
	}

	/**
	 * Reads the display names of all connector rows with no filter; the set drops duplicates and
	 * has no defined order.
	 */
	public static Set<String> getAccountConnectorDisplayNames() throws Exception {
	    Set<String> connectorDisplayNames = new HashSet<String>();
	    SelectQuery connectorQry = new SelectQueryImpl(new Table("UDM_User_Connector"));
	    connectorQry.addSelectColumn(new Column("UDM_User_Connector", "CONNECTOR_ID"));
	    connectorQry.addSelectColumn(new Column("UDM_User_Connector", "DISPLAY_NAME"));
	    
	    DataObject connectorDObj = DataAccessUtil.getDataObject(connectorQry);
	    if(connectorDObj.containsTable("UDM_User_Connector")){
		Iterator<Row> rowIter = connectorDObj.getRows("UDM_User_Connector");
		while(rowIter.hasNext()){
		    connectorDisplayNames.add(rowIter.next().getString("DISPLAY_NAME"));
		}
	    }
	    return connectorDisplayNames;
	}

	public static String getStratusLogoUrl(String key) throws Exception {
		return IEClientFactory.getInstance().getClientServiceInfo().getStratusUrl(key);
	}
	
	/**
	 * Builds the default username or password parameter for basic auth. Both are sent in the
	 * header and are visible, mandatory and not primary; only the password uses the PASSWORD data
	 * type, and no display name is set.
	 */
	public static ServiceAuthParam defaultBasicAuthParam(boolean isUsername) {
		ServiceAuthParam authParam = new ServiceAuthParam();
		authParam.setApiLinkName(isUsername ? "username" : "password");
		authParam.setDataType(isUsername ? ServiceAuthParam.ParamDataType.STRING : ServiceAuthParam.ParamDataType.PASSWORD);
		authParam.setParamType(ServiceAuthParam.ParamLocation.HEADER.getIntValue());
		authParam.setVisible(true);
		authParam.setMandatory(true);
		authParam.setIsPrimary(false);
		return authParam;
	}

    public static boolean checkIfTwitter(String authorizeUrl){
		//Regex to check for a Twitter authorize URL
        Pattern twitterURLPattern = Pattern.compile(OAUTH_TWITTER_URL);
        // authorizeUrl must not be null; populateConnectorOAuthConfig passes "" when the key is
        // missing.
        Matcher matcher = twitterURLPattern.matcher(authorizeUrl);
        if(matcher.matches()){
            return true;
        }
        return false;
    }
	
	/**
	 * Resolves the key from the BuilderMessages bundle, with args filling the message's
	 * placeholders.
	 */
	public static String getI18NMessage(String i18nKey, String[] args) {
		return IEClientFactory.getInstance().getClientInfo().getMessage("BuilderMessages", i18nKey, args);
	}

    /**
     * Returns null for a null or empty list, and also when no service qualifies. Otherwise it
     * returns an array of {category, connector} objects, where connector lists the services' API
     * JSON in input order.
     */
    public static JSONArray groupByCategory(List<ServiceInfo> contextServices) {
        if (contextServices == null || contextServices.isEmpty()) {
            return null;
        }
        Map<String, JSONArray> categoryVsServices = new HashMap<>();
        for (ServiceInfo serviceInfo : contextServices) {
            ZCIntegService.ServiceCategory category = serviceInfo.getCategory();
            // Services without a category are skipped, and PAYMENT services are kept only when
            // payment is allowed. For example, for A and C in one category and B in PAYMENT with
            // payment disallowed, the output has one entry holding A and C.
            if(category != null && (category != ZCIntegService.ServiceCategory.PAYMENT || IEClientFactory.getInstance().getClientServiceInfo().isPaymentAllowed())) {
                String categoryName = category.getName();
                JSONArray categoryServicesArray = categoryVsServices.containsKey(categoryName) ?
                        categoryVsServices.get(categoryName) : new JSONArray();
                categoryServicesArray.put(serviceInfo.getCompleteJSONForApi());
                categoryVsServices.put(categoryName, categoryServicesArray);
            }
        }
        // When every service was filtered out, this returns null instead of an empty array,
        // matching the early return for empty input.
        if (categoryVsServices.isEmpty()) {
        	return null;
        }
        JSONArray responseArray = new JSONArray();
        // Because categoryVsServices is a HashMap, the order of the category entries in the
        // response is not defined.
        for (Map.Entry<String, JSONArray> entry : categoryVsServices.entrySet()) {
            JSONObject categoryJson = new JSONObject();
            categoryJson.put("category", entry.getKey());
            categoryJson.put("connector", entry.getValue());
            responseArray.put(categoryJson);
        }
        return responseArray;
    }

	/**
	 * Looks up the public connector by link name and returns its static resources as JSON.
	 */
	public static JSONArray getResources(String connectorLinkName) throws Exception {
		return ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC,connectorLinkName).getStaticResourcesJson();
	}
	
	 /**
	  * Encrypts through the client only when it has a logical EAR; otherwise the value is returned
	  * as given. A value must be read back with decrypt under the same setting to get the original
	  * text.
	  */
	 public static String encrypt(String value) throws Exception {
			IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
			if(clientInfo.hasLogicalEAR()){
			    return IEClientFactory.getInstance().getClientInfo().encrypt(value);
			} else {
			    return value;
			}
	 }
	 
	 /**
	  * Mirrors encrypt: without a logical EAR, the stored value is returned as it is, so values
	  * stored in plain text come back unchanged.
	  */
	 public static String decrypt(String value) throws Exception {
			IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
			if(clientInfo.hasLogicalEAR()){
			    return IEClientFactory.getInstance().getClientInfo().decrypt(value);
			} else {
			    return value;
			}
	 }
}

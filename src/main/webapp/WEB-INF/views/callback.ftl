<!DOCTYPE html>
<html><head><title>Authorization</title></head>
<body>
<#if Request.error??>
<h1>Authorization failed</h1>
<p id="connector">${(Request.connectorDisplayName)!}</p>
<p id="error">${Request.error} ${(Request.error_code)!}</p>
<p id="error_description">${(Request.error_description)!}</p>
<#else>
<h1>Authorization done</h1>
<p id="connector">${(Request.connectorDisplayName)!}</p>
</#if>
</body></html>

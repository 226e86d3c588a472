<!DOCTYPE html>
<html><head><title>Connections</title></head>
<body>
<h1>Connections</h1>
<pre id="existingConnections">${existingConnections.toString()}</pre>
</body></html>

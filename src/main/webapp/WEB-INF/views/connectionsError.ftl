<!DOCTYPE html>
<html><head><title>Connections</title></head>
<body>
<h1>Connections</h1>
<p id="error">The connections could not be listed.</p>
</body></html>

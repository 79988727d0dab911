<%-- Closes the window of a service that returned; its opener shows the primary again. --%><%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Close</title></head>
<body><script type="text/javascript">if (window.opener) window.opener.location.reload(); window.close();</script></body></html>

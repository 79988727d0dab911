<%-- Posts the parameters GoPostUrl_params (name to String[]) to GoPostUrl_action as soon as it loads. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,java.util.Properties,com.novell.nps.utils.Utils" %><%
	Properties params = (Properties) request.getAttribute("GoPostUrl_params");
	Enumeration keys = (Enumeration) request.getAttribute("GoPostUrl_keys");
%>
<html><head><title>Redirect</title></head>
<body onload="document.forms[0].submit()">
<form method="post" action="<%= Utils.toDisplay((String) request.getAttribute("GoPostUrl_action")) %>">
<%
	while (keys != null && keys.hasMoreElements())
	{
		String name = (String) keys.nextElement();
		String[] values = (String[]) params.get(name);
		for (int i = 0; i < values.length; i++)
		{
%><input type="hidden" name="<%= Utils.toDisplay(name) %>" value="<%= Utils.toDisplay(values[i]) %>"/>
<%
		}
	}
%></form>
</body></html>

/*
 * Wraps proxy HttpServletRequests in DefaultPortalRequest and checks that its parameter map is
 * built from getParameterNames and getParameterValues, and that getSession(false) never asks the
 * raw request to create a session.
 */
package com.novell.nps.sessionManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class DefaultPortalRequestTest
{
	@Test
	public void parametersAreListedBeforeAnyIsRead()
	{
		HttpServletRequest raw = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
				// Only a is listed, with value 1; any other name gets null values.
				if (method.getName().equals("getParameterNames"))
					return Collections.enumeration(Collections.singletonList("a"));
				if (method.getName().equals("getParameterValues"))
					return "a".equals(args[0]) ? new String[] {"1"} : null;
				return null;
			});
		Map params = new DefaultPortalRequest(raw).getParameterMap();
		assertEquals(Collections.singleton("a"), params.keySet());
		assertArrayEquals(new String[] {"1"}, (String[]) params.get("a"));
	}

	@Test
	public void noSessionIsCreatedWhenNoneMayBe()
	{
		HttpServletRequest raw = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
				// getSession() and getSession(true) fail the test, while getSession(false) falls
				// through and returns null.
				if (method.getName().equals("getSession") && (args == null || (Boolean) args[0]))
					throw new AssertionError("a session was created");
				return null;
			});
		assertNull(new DefaultPortalRequest(raw).getSession(false));
	}
}

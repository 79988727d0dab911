/*
 * Calls LaunchService's actions as URLs built on LS and checks which service each answer shows.
 * Launch shows a service over its launcher until ReturnFromLaunch, and Delegate makes the delegate
 * answer for the delegator until ReturnFromDelegate. Return and Repeat answer with a page that
 * closes the window, and CompleteReturn unwinds nested delegations in one call. An instance opened
 * through imanagerservice without a primary returns to fw.CloseWindow.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import org.junit.Test;

/**
 * LaunchService's actions across the services Sample.A and Sample.B (and Sample.C).
 */
public class LaunchServiceTest extends PortalTestBase
{
	/**
	 * Callers append the action and its parameters, for example LS +
	 * "Launch&launch=Sample.B&launcher=Sample.A".
	 */
	static final String LS = "service?NPService=fw.LaunchService&NPAction=";

	@Test
	public void launchThenReturnFromLaunchShowsTheLauncher() throws Exception
	{
		assertEquals("Sample.B", heading(get(LS + "Launch&launch=Sample.B&launcher=Sample.A")));
		assertEquals("Sample.A", heading(get(LS + "ReturnFromLaunch&returnID=Sample.B&return=ok")));
	}

	@Test
	public void delegateReplacesTheDelegatorUntilReturnFromDelegate() throws Exception
	{
		assertEquals("Sample.B", heading(get(LS + "Delegate&delegate=Sample.B&launcher=Sample.A")));
		assertEquals("Sample.B", heading(get("service?NPService=Sample.A")));
		assertEquals("Sample.A", heading(get(LS + "ReturnFromDelegate&returnID=Sample.B&return=ok")));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));
	}

	@Test
	public void returnClosesTheWindowAndRepeatDelegatesAgain() throws Exception
	{
		get(LS + "Delegate&delegate=Sample.B&launcher=Sample.A&repeatable=true");
		// Return answers with a page that closes the window and ends the delegation, so Sample.A
		// shows itself again.
		assertTrue(get(LS + "Return&returnID=Sample.B&return=ok").contains("window.close()"));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));

		get(LS + "Delegate&delegate=Sample.B&launcher=Sample.A");
		// Repeat also closes the window but delegates again with the given delegate and launcher,
		// so Sample.A still shows Sample.B.
		assertTrue(get(LS + "Repeat&returnID=Sample.B&return=ok&delegate=Sample.B&launcher=Sample.A").contains("window.close()"));
		assertEquals("Sample.B", heading(get("service?NPService=Sample.A")));
	}

	@Test
	public void completeReturnUnwindsEveryLevel() throws Exception
	{
		get(LS + "Delegate&delegate=Sample.B&launcher=Sample.A");
		// Sample.B, itself a delegate of Sample.A, delegates to Sample.C; Sample.A now shows
		// Sample.C, two levels down.
		assertEquals("Sample.C", heading(get(LS + "Delegate&delegate=Sample.C&launcher=Sample.B")));
		assertEquals("Sample.C", heading(get("service?NPService=Sample.A")));
		// returnID names the bottom of the chain, Sample.A, so both levels end in this one call.
		assertEquals("Sample.A", heading(get(LS + "CompleteReturn&returnID=Sample.A&return=ok")));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));
	}

	@Test
	public void iManagerRelaunchesAnInstanceWithoutPrimary() throws Exception
	{
		get("imanagerservice?NPService=Sample.B");
		// B exists with no primary now: it is launched from fw.CloseWindow
		assertEquals("Sample.B", heading(get("imanagerservice?NPService=Sample.B")));
		String sPage = get(LS + "ReturnFromLaunch&returnID=Sample.B&return=ok");
		// The return lands on fw.CloseWindow, whose page closes the browser window.
		assertEquals("fw.CloseWindow", heading(sPage));
		assertTrue(sPage.contains("window.close()"));
	}
}

/*
 * Checks how ConfigManager resolves portal settings against the directory that DirectoryTestBase
 * starts: a value in the portal properties comes first, then the PCO's value, then the caller's
 * default. Every test reads and changes the same static ConfigManager state, so any test that adds
 * properties removes or restores them in a finally block. The login failure test runs init with a
 * wrong PCO password. It then restores the password and runs init again, so later tests get a PCO
 * connection.
 */
package com.novell.nps.configManager;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginFailedEvent;

public class ConfigManagerTest extends DirectoryTestBase
{
	@Test
	public void settingsComeFromPropertiesThenPCOThenDefault()
	{
		// WebApp is set in the portal properties, so the default /other is never used.
		assertEquals("/nps", ConfigManager.getPortalSetting("WebApp", "/other"));
		// Admin.SearchLimit is not a property here, so the 100 comes from the PCO.
		assertEquals("100", ConfigManager.getPortalSetting("Admin.SearchLimit"));
		// UseXForwardedFor is found neither in the properties nor in the PCO: the two-argument
		// form returns the given default and the one-argument form returns null.
		assertEquals("true", ConfigManager.getPortalSetting("System.UseXForwardedFor", "true"));
		assertNull(ConfigManager.getPortalSetting("System.UseXForwardedFor"));
		// A single value comes back as a one-element array.
		assertArrayEquals(new String[] {"100"}, ConfigManager.getPortalSettings("Admin.SearchLimit"));
		assertEquals("5F0C2A9E4B7D41A3B86E0D9C7F312A6B", ConfigManager.getPCOID());
	}

	@Test
	public void aPropertyWinsOverThePCOAndHoldsSeveralValues()
	{
		// Setting a key on the shared Properties object takes effect at once, with no init, and
		// hides the PCO's 100.
		ConfigManager.getPortalProperties().setProperty("Admin.SearchLimit", "5");
		ConfigManager.getPortalProperties().setProperty("Some.List", "a, b");
		try {
			assertEquals("5", ConfigManager.getPortalSetting("Admin.SearchLimit"));
			assertEquals("5", ConfigManager.getSingleSetting("Admin.SearchLimit"));
			// The value "a, b" splits at the comma into two parts with no surrounding spaces.
			assertArrayEquals(new String[] {"a", "b"}, ConfigManager.getPortalSettings("Some.List"));
		} finally {
			// Removed in finally so that a failed assertion cannot leak these keys into other
			// tests.
			ConfigManager.getPortalProperties().remove("Admin.SearchLimit");
			ConfigManager.getPortalProperties().remove("Some.List");
		}
	}

	@Test
	public void aFailedPCOLoginPostsItsEventAndKeepsTheProperties() throws Exception
	{
		// The listener may run on another thread, so a thread-safe queue and a timed poll wait for
		// the event; add on a full queue would throw inside the listener, and a capacity of 5
		// leaves room for repeats.
		final BlockingQueue events = new ArrayBlockingQueue(5);
		PortalEventListener l = new PortalEventListener() {
			public void onPortalEvent(PortalEvent e) { events.add(e); }
		};
		String sName = PortalInitLoginFailedEvent.class.getName();
		// Listeners are registered under the event's class name.
		PortalEventManager.registerEventListener(l, sName);
		ConfigManager.getPortalProperties().setProperty(ConfigManager.PCO_PASSWORD, "wrong");
		try {
			// init with the wrong password must post the login failure event within 10 seconds.
			ConfigManager.init();
			assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof PortalInitLoginFailedEvent);
			// WebApp still resolves after the failed login because it comes from the properties,
			// not from the PCO.
			assertEquals("/nps", ConfigManager.getPortalSetting("WebApp", "/other"));
		} finally {
			// Unregistered first, so the re-init with the restored password is not heard by this
			// listener.
			PortalEventManager.unRegisterEventListener(l, sName);
			ConfigManager.getPortalProperties().setProperty(ConfigManager.PCO_PASSWORD, "npsservice");
			ConfigManager.init();
		}
	}
}

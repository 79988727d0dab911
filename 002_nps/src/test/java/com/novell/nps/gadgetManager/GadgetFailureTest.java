/*
 * Binds the service Sample.Broken to a class that does not exist and requests it. The answer falls
 * back to the error service with text naming the instance. A class-not-found failure event
 * carrying the instance name must be posted. The listener is registered under that event's class
 * name as a string, and the event is read back through the GadgetCreateFailureEvent type.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.event.GadgetCreateFailureEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GadgetFailureTest extends PortalTestBase
{
	@Test
	public void aGadgetClassThatCannotBeLoadedPostsItsEventAndGetsTheErrorService() throws Exception
	{
		LinkedBlockingQueue events = new LinkedBlockingQueue();
		PortalEventListener listener = events::add;
		// Registered before the request so that the event posted while serving it is caught.
		PortalEventManager.registerEventListener(listener, "com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent");
		// Service.<name>.Class binds a service to its gadget class; the change to the live
		// properties is used without re-running init.
		ConfigManager.getPortalProperties().setProperty("Service.Sample.Broken.Class", "com.novell.nps.gadgetManager.NoSuchGadget");

		String sPage = get("service?NPService=Sample.Broken");
		assertEquals(GadgetManager.ERROR_SERVICE, heading(sPage));
		assertTrue(sPage.contains("No service or gadget instance Sample.Broken"));
		assertEquals("Sample.Broken", ((GadgetCreateFailureEvent) events.poll(10, TimeUnit.SECONDS)).getDN());
		PortalEventManager.unRegisterEventListener(listener, "com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent");
	}
}

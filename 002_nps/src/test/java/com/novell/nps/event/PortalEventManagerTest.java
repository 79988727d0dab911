/*
 * Registers three listeners, each for one event class, then posts a startup event and a request
 * end event. The test checks that only the startup listener received anything and that it got the
 * very object posted. The latch, counted down by the end-event listener, tells the test that
 * dispatch has passed the startup event.
 */
package com.novell.nps.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PortalEventManagerTest
{
	@Test
	public void deliversToListenersOfTheEventClassOnly() throws Exception
	{
		// Vector because listeners append on the dispatching thread while the test thread reads
		// the size.
		final List<PortalEvent> startup = new Vector<PortalEvent>();
		final List<PortalEvent> other = new Vector<PortalEvent>();
		final CountDownLatch done = new CountDownLatch( 1 );
		PortalEventManager.registerEventListener( startup::add, PortalStartupEvent.class.getName() );
		PortalEventManager.registerEventListener( other::add, PortalRequestBeginEvent.class.getName() );
		PortalEventManager.registerEventListener( e -> done.countDown(), PortalRequestEndEvent.class.getName() );

		PortalStartupEvent posted = new PortalStartupEvent();
		PortalEventManager.postEvent( posted );
		PortalEventManager.postEvent( new PortalRequestEndEvent() );

		// one dispatcher delivers in posting order, so the end event comes after the startup event
		assertTrue( done.await( 5, TimeUnit.SECONDS ) );
		assertEquals( 1, startup.size() );
		// Identity, not equals: the listener must get the posted instance itself.
		assertTrue( startup.get( 0 ) == posted );
		// No request begin event was posted, so this listener hears nothing.
		assertEquals( 0, other.size() );
	}
}

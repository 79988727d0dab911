/*
 * Checks that ServiceSyncLock is reentrant: the owning thread can lock twice without blocking, and
 * another thread's lock waits until the owner has released both holds.
 */
package com.novell.nps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServiceSyncLockTest
{
	@Test(timeout = 10000)
	public void ownerLocksAgainOthersWaitForLastUnlock() throws Exception
	{
		final ServiceSyncLock lock = new ServiceSyncLock();
		final CountDownLatch acquired = new CountDownLatch( 1 );
		lock.lock();
		lock.lock();
		Thread other = new Thread( () -> { lock.lock(); acquired.countDown(); } );
		other.start();
		// Two holds are taken, so after 300 ms the other thread must still be blocked.
		assertFalse( acquired.await( 300, TimeUnit.MILLISECONDS ) );
		lock.unlock();
		// One unlock leaves one hold, so the other thread is still waiting; only the second unlock
		// lets it count the latch down.
		assertFalse( acquired.await( 300, TimeUnit.MILLISECONDS ) );
		lock.unlock();
		assertTrue( acquired.await( 5, TimeUnit.SECONDS ) );
	}
}

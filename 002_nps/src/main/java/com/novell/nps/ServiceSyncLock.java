package com.novell.nps;

import com.novell.nps.debug.Debug;

/**
 * This class is a helper needed to properly synchronize management services throughout the Portal.
 * The counting mechanism of lock/unlock calls allows the most specific in a stack of lock requests
 * to release the lock through its unlock() call.
 */
public class ServiceSyncLock
{
	/** Current recursion level. */
	private int lockCount;
	
	/** Currently locked thread. */
	private Thread lockedThread;
	
	/**
	 * Constructor
	 */
	public ServiceSyncLock()
	{
		lockCount = 0;
		lockedThread = null;
	}
	
	/**
	 * Acquires a lock when the current lockCount is 0 or the lock is held by the calling thread.
	 * If not, it waits until it is.
	 */
	public synchronized void lock()
	{
		// The lock is reentrant: the holding thread passes straight through and raises the count.
		// Other threads wait until the count drops to 0. An interrupt is logged and the wait
		// resumes, so lock never returns without the lock.
		for (;;)
		{
			try
			{
				// Check recursion count or lockedThread before waiting.
				if (lockCount > 0)
				{
					// Only lock if calling from the same thread. otherwise wait
					if (lockedThread != Thread.currentThread())
					{
						wait();
						
						// Re-iterate to re-check lock count
						continue;
					}
				}
				
				// We made it this far, break out of for loop
				break;
			}
			catch (Exception e)
			{
				// Log the exception. The most likely exception type will be
				// an InterruptedException which will return out of the wait().
				// Just re-iterate the for loop in this case.
				Debug.log("ServiceSynchLock", e);
			}
		}
		
		// If acquired the lock, increment the lock count
		// and keep track of locked thread
		lockCount++;
		lockedThread = Thread.currentThread();
	}
	
	/**
	 * Releases a previously aquired lock and decrement the lockCount.
	 */
	public synchronized void unlock()
	{
		// Each lock needs one unlock. When the count reaches 0 a single waiter is woken, and any
		// thread may then take the lock even though lockedThread still names the old holder.
		lockCount--;
		if (lockCount <= 0)
			notify();
	}
}

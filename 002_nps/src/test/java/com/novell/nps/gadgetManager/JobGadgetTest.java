/*
 * Drives the job Sample.Job through LaunchService. Delegating to the job from Sample.A shows its
 * initiator Sample.B, which then answers for Sample.A. An ok from B moves on to the chain step
 * Sample.C, an ok from C shows the job itself, and after that Sample.A shows itself again. A
 * cancel_abort from the initiator skips the chain, and a job with only an initiator returns after
 * it.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;

import com.novell.nps.PortalTestBase;
import com.novell.nps.configManager.ConfigManager;

import org.junit.Test;

/**
 * The job Sample.Job (initiator Sample.B, chain Sample.C) delegated to from Sample.A.
 */
public class JobGadgetTest extends PortalTestBase
{
	/**
	 * Same LaunchService prefix, so the job requests are built like the launch tests' requests.
	 */
	static final String LS = LaunchServiceTest.LS;

	@Test
	public void jobRunsItsInitiatorAndChainThenReturnsToItsPrimary() throws Exception
	{
		assertEquals("Sample.B", heading(get(LS + "Delegate&delegate=Sample.Job&launcher=Sample.A&lifecycle=New")));
		// While the job runs, a plain request for Sample.A shows its current step.
		assertEquals("Sample.B", heading(get("service?NPService=Sample.A")));
		assertEquals("Sample.C", heading(get(LS + "ReturnFromDelegate&returnID=Sample.B&return=ok")));
		assertEquals("Sample.Job", heading(get(LS + "ReturnFromDelegate&returnID=Sample.C&return=ok")));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));
	}

	@Test
	public void cancelAbortEndsTheJobEarly() throws Exception
	{
		get(LS + "Delegate&delegate=Sample.Job&launcher=Sample.A&lifecycle=New");
		// cancel_abort from the initiator skips Sample.C and lands on the job at once.
		assertEquals("Sample.Job", heading(get(LS + "ReturnFromDelegate&returnID=Sample.B&return=cancel_abort")));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));
	}

	@Test
	public void aJobWithoutChainReturnsToItsPrimaryAfterItsInitiator() throws Exception
	{
		// A job made from properties alone: a class and an initiator, with no chain entry.
		ConfigManager.getPortalProperties().setProperty("Service.Test.Job.NoChain.Class", JobGadget.class.getName());
		ConfigManager.getPortalProperties().setProperty("Service.Test.Job.NoChain.initiator", "Sample.B");
		assertEquals("Sample.B", heading(get(LS + "Delegate&delegate=Test.Job.NoChain&launcher=Sample.A&lifecycle=New")));
		assertEquals("Test.Job.NoChain", heading(get(LS + "ReturnFromDelegate&returnID=Sample.B&return=ok")));
		assertEquals("Sample.A", heading(get("service?NPService=Sample.A")));
	}
}

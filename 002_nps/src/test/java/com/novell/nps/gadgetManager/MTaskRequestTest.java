/*
 * Binds two test services through the portal properties, a job and its initiator Step, then sends
 * an mtaskservice request carrying two NPObject parameters. Step copies the object names in its
 * job's data into a static field while it renders. The test compares that field, in request order,
 * with the two names.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.novell.nps.PortalTestBase;
import com.novell.nps.configManager.ConfigManager;

import java.io.BufferedWriter;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A task over two objects: the job Test.MTask.Job, whose initiator Test.MTask.Step keeps the
 * object names it finds in its job's data.
 */
public class MTaskRequestTest extends PortalTestBase
{
	/**
	 * Static so that the test can read what Step saw without a handle on the gadget instance.
	 */
	static String[] sm_saSeen;

	public static class Step extends BaseGadgetInstance
	{
		public void getData(HttpServletRequest req, BufferedWriter out, Document dom) throws GadgetInstanceException
		{
			// Runs only when the portal renders Step, so the field is set by the request below.
			sm_saSeen = JobData.getJobData(this).getObjectNames();
		}
	}

	@Test
	public void theObjectsOfAnMTaskReachTheJobData() throws Exception
	{
		ConfigManager.getPortalProperties().setProperty("Service.Test.MTask.Step.Class", Step.class.getName());
		ConfigManager.getPortalProperties().setProperty("Service.Test.MTask.Job.Class", JobGadget.class.getName());
		ConfigManager.getPortalProperties().setProperty("Service.Test.MTask.Job.initiator", "Test.MTask.Step");
		// NPObject is repeated once for each object.
		String sPage = get("mtaskservice?NPService=Test.MTask.Job&NPObject=cn=a,o=nps&NPObject=cn=b,o=nps");
		assertEquals("Test.MTask.Step", heading(sPage));
		assertArrayEquals(new String[] {"cn=a,o=nps", "cn=b,o=nps"}, sm_saSeen);
	}
}

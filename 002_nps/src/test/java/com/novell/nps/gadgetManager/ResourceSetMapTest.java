/*
 * Puts two ResourceSets named System into one ResourceSetMap, each holding portal.js twice under
 * different types. The expected size of 2 means an entry counts as new when its type differs, and
 * the second put keeps each entry once instead of adding duplicates.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceSetMapTest
{
	@Test
	public void mergedSetsHoldEachEntryOnce() throws Exception
	{
		ResourceSetMap rsMap = new ResourceSetMap();
		for (int i = 0; i < 2; i++)
		{
			ResourceSet rs = new ResourceSet("System");
			rs.add(new ResourceEntry("portal.js", ResourceEntry.TYPE_JAVASCRIPT));
			rs.add(new ResourceEntry("portal.js", "text/x-template"));
			rsMap.put(rs);
		}
		assertEquals(2, ((ResourceSet) rsMap.get("System")).size());
	}
}

package com.novell.nps.gadgetManager;

import java.io.Serializable;

/**
 * The JobData class is used to set data on a job gadget, which is then 
 * used by the services delegated to by the job gadget to obtain 
 * data from the task list.
  *
 * Wraps the JobData class found in the emframe project.
  *
 */
public class JobData implements Serializable{

    /**
     * Wraps the given instance; a null argument is stored and fails on the first accessor call.
     */
    public JobData(com.novell.emframe.dev.JobData jd) 
    {
        realJobData = jd;
    }
    
    /**
     * Returns null rather than a wrapper when the gadget has no emframe job data, so callers must
     * check.
     */
    public static JobData getJobData(GadgetInstance gadget)
    {
        com.novell.emframe.dev.JobData jd = com.novell.emframe.dev.JobData.getJobData(gadget);
        if (jd == null)
            return null;
        else
            return new JobData(jd);
    }
    
    /**
     * All accessors below forward straight to this object.
     */
    com.novell.emframe.dev.JobData realJobData;
    
    public String[] getObjectNames() { return realJobData.getObjectNames(); }
    public void setObjectNames(String[] names) { realJobData.setObjectNames(names); }
    
    
    public Object get(Object key)
    {
        return realJobData.get(key);
    }
    
    public void put(Object key, Object value)
    {
        realJobData.put(key, value);
    }
    

}

/*
 * Pairs a service name with an int life cycle, and the one-argument constructor defaults that life
 * cycle to 5.
 */
package com.novell.nps.authentication;

/**
 * This class is used to provide basic information about a PostAuthServiceDelegate.
 */
public class PostAuthServiceDelegateInfo 
{
	private String m_serviceName;
	private int m_lifeCycle;
	
	public PostAuthServiceDelegateInfo(String serviceName)
	{
		// Both constructors go through the setters, and neither checks the name for null.
		setServiceName(serviceName);
		// default life cycle
		setLifeCycle(5);
	}
	
	public PostAuthServiceDelegateInfo( String serviceName, int lifeCycle )
	{
		setServiceName(serviceName);
		setLifeCycle(lifeCycle);
	}
	
	public int getLifeCycle()
	{	
		return this.m_lifeCycle;
	}
	
	public String getServiceName()
	{
		return this.m_serviceName;
	}
	
	public void setLifeCycle(int cycle)
	{
		this.m_lifeCycle = cycle;
	}
	
	public void setServiceName(String name)
	{
		this.m_serviceName = name;
	}
}

package com.novell.nps.gadgetManager;

/** This class captures information about a parameter including
 	the string name of the parameter and an Object containing its data */
public class GadgetParamInfo {
	/** The name of the parameter whose data we are storing. */
	String paramName = null;
	Object param = null;

	/**
	 * Both values are stored as given; null for either is kept.
	 */
	public GadgetParamInfo(String pParamName, Object pParam){
		    paramName = pParamName;
		    param = pParam;
		}
}

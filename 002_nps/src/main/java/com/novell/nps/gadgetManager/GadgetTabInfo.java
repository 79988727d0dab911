/*
 * Holds a tab's view name, function name and display flags as public fields that callers read or
 * change directly.
 */
package com.novell.nps.gadgetManager;

public class GadgetTabInfo {
	/** The view that this tab executes */
	public String viewName = null;
	public String functionName = null;
	public boolean usesHeader = true;
	public boolean usesFooter = true;
	public boolean showTabs = true;
	public boolean isVisibleAsTab = true;
	public boolean doesResize = true;
	public int colspan = 1;
	/**
	 * Leaves every boolean flag at its default of true and colspan at 1.
	 */
	public GadgetTabInfo(String pViewName, String pFunctionName){
			viewName = pViewName;
		functionName = pFunctionName;
		}
	/**
	 * Sets all five flags from the arguments; colspan keeps its default of 1 and can only be
	 * changed through the field.
	 */
	public GadgetTabInfo(String pViewName, String pFunctionName, boolean pUsesHeader, boolean pUsesFooter, boolean pShowTabs, boolean pIsVisibleAsTab, boolean pDoesResize){
			viewName = pViewName;
		functionName = pFunctionName;
		usesHeader = pUsesHeader;
		usesFooter = pUsesFooter;
		showTabs = pShowTabs;
		isVisibleAsTab = pIsVisibleAsTab;
		doesResize = pDoesResize;
		}
	}

package com.novell.emframe.dev;

import java.io.Serializable;

/**
 * Stand-in for the management framework's plug-in context (com.novell.emframe.dev.PluginContext):
 * the character set and the merge and error templates of one plug-in, set and read through
 * eMFrameUtils.
 */
public class PluginContext implements Serializable
{
	String m_sCharset = "UTF-8";
	String m_sMergeTemplate = null;
	String m_sErrorTemplate = null;
}

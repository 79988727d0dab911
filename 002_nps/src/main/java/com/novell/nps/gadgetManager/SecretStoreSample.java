package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.BasicCredentials;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Sample secret store gadget: shows the user name it holds for its entry (setting "Entry",
 * by default its instance ID), or the credential prompt while it has none.
 */
public class SecretStoreSample extends BaseSSGadgetInstance
{
	public SecretStoreSample()
	{
	}

	public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
		throws GadgetInstanceException
	{
		String sEntry = getConfigSetting("Entry", getGadgetInstanceID());
		BasicCredentials creds = null;
		try
		{
			creds = getUserInformation(req, sEntry, null);
		}
		catch (GadgetInstanceException e)
		{
			// no credentials yet
		}
		if (creds == null)
		{
			displayGetCredentials(out, "Credentials for " + sEntry, sEntry, false, false);
			return;
		}
		try
		{
			out.write("<" + getClass().getName() + ">");
			XmlUtil.writeTag("USERNAME", creds.getUserName(), out);
			writeGadgetXMLEndTag(out);
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
	}
}

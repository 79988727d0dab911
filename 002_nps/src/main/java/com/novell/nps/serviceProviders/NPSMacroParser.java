package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Expands the portal values named in the body of a &lt;bh&gt; or &lt;nps&gt; tag of a page shown
 * in a gadget, for the session's user.
 */
public class NPSMacroParser
{
	/**
	 * Returns the value the macro text names: USERNAME or USERDN gives the user's distinguished
	 * name, USERCN the common name, ClientLocale the locale, DEVICE_TYPE the device ("" when the
	 * session holds none). Any other text is returned as given.
	 *
	 * @param sMacro the body of the tag
	 * @param session the user's portal session
	 * @param bEncode true to URL-encode the value, for use inside a link
	 */
	public static String parseMacroString(String sMacro, PortalSession session, boolean bEncode)
		throws UnsupportedEncodingException
	{
		String sName = sMacro.trim();
		Object value;

		if (null == session)
		{
			return sMacro;
		}
		else if (sName.equalsIgnoreCase(PortalSession.USERNAME) || sName.equalsIgnoreCase(PortalSession.USERDN))
		{
			value = session.getUserDN();
		}
		else if (sName.equalsIgnoreCase(PortalSession.USERCN))
		{
			value = session.getUserCN();
		}
		else if (sName.equalsIgnoreCase(PortalSession.CLIENT_LOCALE))
		{
			value = session.getCurrentLocale();
		}
		else if (sName.equalsIgnoreCase(PortalSession.DEVICE_TYPE))
		{
			value = session.getDeviceType();
		}
		else
		{
			return sMacro;
		}

		String sValue = (null == value) ? "" : value.toString();
		return bEncode ? URLEncoder.encode(sValue, "UTF-8") : sValue;
	}
}

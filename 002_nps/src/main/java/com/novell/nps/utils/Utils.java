/*
 * Builds portal URLs and locale-specific module resource paths from an HTTP request, reads request
 * attributes with a fallback to portlet data, and forwards many static string, encoding, template
 * and browser helpers to eMFrameUtils and XmlUtils. The instance methods read the request given to
 * the constructor, while the static twins of getModulesUrl and getPath take the request as an
 * argument. Resource paths are resolved by ResourceFileManager, using the session cast to
 * PortalSession and the locale that FwUtils reports for that session.
 */
package com.novell.nps.utils;

import com.novell.emframe.dev.PluginContext;
import com.novell.emframe.dev.XmlUtils;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.emframe.fw.FwUtils;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class Utils {

    /**
     * The request is kept for the life of the object; getModulesUrl, getUrl and getReqAttr
     * dereference it directly, so a null request makes them throw NullPointerException.
     */
    public Utils(HttpServletRequest req) {
        m_req = req;
    }

    public static byte[] getByteArray(InputStream is) throws java.io.IOException {
        return eMFrameUtils.getByteArray(is);
    }

    /**
     * The context path is prepended as is; for example "/app" gives "/app/portal/modules", and a
     * root context path of "" gives "/portal/modules".
     */
    public String getModulesUrl() {
        String webappName = m_req.getContextPath();
        return webappName + "/portal/modules";
    }

    public static String getModulesUrl(HttpServletRequest req) {
        String webappName = req.getContextPath();
        return webappName + "/portal/modules";
    }

    /**
     * Any Throwable, including a ClassCastException when the session is not a PortalSession, is
     * printed and turned into an empty string, so callers cannot tell a failed lookup from an
     * empty path.
     */
    public String getPath(String moduleAndFileName) {
        try {
            return ResourceFileManager.getModuleResourceFile(
                    (PortalSession)m_req.getSession(),
                    FwUtils.getCurrentLocale(m_req.getSession()),
                    moduleAndFileName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    /**
     * Same resolution and error handling as the instance getPath, but for a request passed in by
     * the caller.
     */
    public static String getPath(HttpServletRequest req, String moduleAndFileName) {
        try {
            return ResourceFileManager.getModuleResourceFile(
                    (PortalSession)req.getSession(),
                    FwUtils.getCurrentLocale(req.getSession()),
                    moduleAndFileName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    public String getUrl(String moduleAndFileName) {
        String url;
        String webappName = m_req.getContextPath();

        // GIF names skip the locale lookup and map straight to the module's images folder, with
        // module "dir" served from dev/images/dir instead.
        if (moduleAndFileName.endsWith(".gif")) {
            String module = eMFrameUtils.getModuleFromFullName(moduleAndFileName);
            String gif = eMFrameUtils.getPageFromFullName(moduleAndFileName);

            if (module.equals("dir")) {
                return webappName + "/portal/modules/dev/images/dir/" + gif;
            } else {
                return webappName + "/portal/modules/" + module + "/images/" + gif;
            }
        }

        // The "dir/" prefix is checked before the leading slash is removed, so "dir/a.js" becomes
        // "dev/a.js" while "/dir/a.js" only loses its slash and stays "dir/a.js".
        if (moduleAndFileName.startsWith("dir/")) {
            moduleAndFileName = "dev/" + moduleAndFileName.substring(4);
        }

        if (moduleAndFileName.startsWith("/")) {
            moduleAndFileName = moduleAndFileName.substring(1);
        }

        // Unlike getPath, exceptions from the resolution are not caught here and reach the caller.
        url = webappName +
                ResourceFileManager.getModuleResourceFile(
                    (PortalSession)m_req.getSession(),
                    FwUtils.getCurrentLocale(m_req.getSession()),
                    moduleAndFileName);
        return url;
    }

    /**
     * A request attribute takes precedence and is returned through toString; otherwise the name is
     * looked up in the Properties stored under "PORTLET_JSP_DATA". A name found in neither place
     * yields "", never null.
     */
    public String getReqAttr(String attr) {
        Object value = m_req.getAttribute(attr);
        if (value == null) {
            Properties data = (Properties) m_req.getAttribute("PORTLET_JSP_DATA");
            if (data != null) {
                value = data.getProperty(attr);
                if (value != null) {
                    return (String) value;
                }
            }
            return "";
        }
        return value.toString();
    }

    /**
     * From here on each static helper forwards its arguments unchanged to eMFrameUtils, or to
     * XmlUtils for xmlEncode, so encoding and parsing rules live entirely in those classes.
     */
    public static String toScript(String strText) {
        return eMFrameUtils.toScript(strText);
    }

    public static String urlEncode(String strText, String charset) {
        return eMFrameUtils.urlEncode(strText, charset);
    }

    /**
     * Converts a string into a string for inclusion into a URL as a get
     * parameter (as part of query string).
     *
     * @param s   String to URL encode.
     * @return URL encoded version of the string.
     */
    public static String urlEncode(String s) {
        return eMFrameUtils.urlEncode(s);
    }


    /**
     * Converts a string into a string suitable for use within a URL only
     * path.
     *
     * @param s   String to URL encode.
     * @param encoding   Character encoding to use.
     * @return URL encoded version of the string.
     */
    public static String urlEncodePath(String s, String encoding) {
        return eMFrameUtils.urlEncodePath(s, encoding);
    }

    /**
     * Converts a string into a string suitable for use within a URL only
     * path.
     *
     * @param s   String to URL encode.
     * @return URL encoded version of the string.
     */
    public static String urlEncodePath(String s) {
        return eMFrameUtils.urlEncodePath(s);
    }

    public static String formatMessage(String s, Object[] params) {
        return eMFrameUtils.formatMessage(s, params);
    }

    public static String replaceWith(String strOrig, String strFind, String strReplace) {
        return eMFrameUtils.replaceWith(strOrig, strFind, strReplace);
    }

    public static String toDisplay(String strText) {
        return eMFrameUtils.toDisplay(strText);
    }

    public static String replaceSubString(String strText, String strFind, String strReplace) {
       return eMFrameUtils.replaceSubString(strText, strFind, strReplace);
    }

    public static String xmlEncode(String strText) {
        return XmlUtils.xmlEncode(strText);
    }

    public static String toTag(String strText) {
        return eMFrameUtils.toTag(strText);
    }

    public static String urlEncode(String s, PluginContext pc) {
        return eMFrameUtils.urlEncode(s, pc);
    }

    /**
     * Decodes a string encoded with {@link #urlEncode(String, PluginContext)}.
     */
    public static String urlDecode(String s, PluginContext pc) {
        return eMFrameUtils.urlDecode(s, pc);
    }


    public static String urlDecode(String s, String encoding) {
        return eMFrameUtils.urlDecode(s, encoding);
    }

    public static String pack(String[] list, PluginContext pc) {
        return eMFrameUtils.pack(list, pc);
    }

    public static String[] unpack(String s, PluginContext pc) {
        return eMFrameUtils.unpack(s, pc);
    }

    public static void setMergeTemplate(PluginContext pc, String template) {
        eMFrameUtils.setMergeTemplate(pc, template);
    }

    public static void setErrorTemplate(PluginContext pc, String template) {
        eMFrameUtils.setErrorTemplate(pc, template);
    }

    public static String getErrorTemplate(PluginContext pc) {
       return eMFrameUtils.getErrorTemplate(pc);
    }

    public static String getMergeTemplate(PluginContext pc) {
       return eMFrameUtils.getMergeTemplate(pc);
    }

    public static boolean isMS55(HttpServletRequest req) {
        return eMFrameUtils.isMS55(req);
    }

    public static boolean isNN6(HttpServletRequest req) {
        return eMFrameUtils.isNN6(req);
    }

    public static boolean isPalm(HttpServletRequest req) {
       return eMFrameUtils.isPalm(req);
    }

    public static String EMPTY_STRING = "";

    /**
     * Protected so subclasses can reach the same request that the instance methods use.
     */
    protected HttpServletRequest m_req;
}

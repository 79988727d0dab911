<?xml version="1.0" encoding="UTF-8"?>
<!-- The portal login form of an Authenticator gadget: action Login with username and password. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.authentication.Authenticator">
    <form class="login" method="post" action="{/portal/@servlet}">
      <input type="hidden" name="GI_ID" value="{/portal/@instance}"/>
      <input type="hidden" name="NPAction" value="Login"/>
      <xsl:apply-templates/>
      <label>User name <input type="text" name="username"/></label>
      <label>Password <input type="password" name="password"/></label>
      <input type="submit" value="Log in"/>
    </form>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The portal login form of an Authenticator gadget: action Login with username and password;
     once logged in, the user and the action Logout. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.authentication.Authenticator">
    <xsl:apply-templates select="MESSAGE"/>
    <xsl:choose>
      <xsl:when test="USER">
        <p class="user">Logged in as <xsl:value-of select="USER"/></p>
        <a href="{/portal/@servlet}?GI_ID={ancestor::*[@instance][1]/@instance}&amp;NPAction=Logout">Log out</a>
      </xsl:when>
      <xsl:otherwise>
        <form class="login" method="post" action="{/portal/@servlet}">
          <input type="hidden" name="GI_ID" value="{ancestor::*[@instance][1]/@instance}"/>
          <input type="hidden" name="NPAction" value="Login"/>
          <label>User name <input type="text" name="username"/></label>
          <label>Password <input type="password" name="password"/></label>
          <input type="submit" value="Log in"/>
        </form>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="MESSAGE">
    <p class="message"><xsl:value-of select="."/></p>
  </xsl:template>
</xsl:stylesheet>

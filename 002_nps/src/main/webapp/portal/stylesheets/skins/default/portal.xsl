<?xml version="1.0" encoding="UTF-8"?>
<!--
  System stylesheet of the default skin: the page around the gadget the portal element holds,
  and the elements the framework writes. Gadget stylesheets are imported after it and win.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/portal">
    <html>
      <head>
        <title><xsl:value-of select="@instance"/></title>
        <xsl:call-template name="skin"/>
      </head>
      <body>
        <div class="gadget" id="{@instance}">
          <h1><xsl:value-of select="@instance"/></h1>
          <xsl:apply-templates/>
        </div>
      </body>
    </html>
  </xsl:template>

  <xsl:template name="skin">
    <link rel="stylesheet" type="text/css" href="{/portal/@context}/portal/stylesheets/skins/default/portal.css"/>
  </xsl:template>

  <!-- a gadget without a stylesheet of its own -->
  <xsl:template match="*">
    <p class="data"><xsl:value-of select="name()"/><xsl:if test="@state"> (<xsl:value-of select="@state"/>)</xsl:if></p>
  </xsl:template>

  <xsl:template match="Servlets|Resources|Stylesheets"/>

  <xsl:template match="com.novell.nps.close-my-window">
    <script type="text/javascript">if (window.opener) window.opener.location.reload(); window.close();</script>
  </xsl:template>

  <xsl:template match="com.novell.nps.ErrorMessage">
    <div class="error">
      <img src="{/portal/@context}/portal/stylesheets/skins/default/images/Error32.gif" alt="Error"/>
      <p class="message"><xsl:value-of select="SystemMessage"/></p>
      <xsl:if test="UserMessage"><p class="message"><xsl:value-of select="UserMessage"/></p></xsl:if>
      <p class="code">Error <xsl:value-of select="ErrorCode"/></p>
    </div>
  </xsl:template>

  <!-- the credential prompt of a secret store gadget -->
  <xsl:template match="DISPLAY_LOGIN">
    <form class="login" method="post" action="{/portal/@servlet}">
      <xsl:if test="FULLPAGE = 'yes'"><xsl:attribute name="target">_blank</xsl:attribute></xsl:if>
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="SSLogin" value="true"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:if test="ENTRYTAG"><input type="hidden" name="ENTRY" value="{ENTRYTAG}"/></xsl:if>
      <xsl:for-each select="PARAMS/PARAM"><input type="hidden" name="{NAME}" value="{VALUE}"/></xsl:for-each>
      <p class="prompt"><xsl:value-of select="PROMPT"/></p>
      <label>User name <input type="text" name="username" value="{USERNAME}"/></label>
      <label>Password <input type="password" name="password" value="{PASSWORD}"/></label>
      <label><input type="checkbox" name="savePWD" value="true"/> Remember</label>
      <input type="submit" value="OK"/>
    </form>
  </xsl:template>

  <!-- the list view of a job -->
  <xsl:template match="chain">
    <p class="chain">Job <xsl:value-of select="/portal/@instance"/></p>
  </xsl:template>
</xsl:stylesheet>

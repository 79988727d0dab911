<?xml version="1.0" encoding="UTF-8"?>
<!-- SkinSwitcher: a form sending the skin name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgetManager.SkinSwitcher">
    <form class="skin" method="post" action="{/portal/@servlet}">
      <input type="hidden" name="GI_ID" value="{ancestor::*[@instance][1]/@instance}"/>
      <input type="hidden" name="NPAction" value="setSkin"/>
      <label>Skin <input type="text" name="name" value="{/portal/@skin}"/></label>
      <input type="submit" value="Switch"/>
    </form>
  </xsl:template>
</xsl:stylesheet>

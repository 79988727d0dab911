<?xml version="1.0" encoding="UTF-8"?>
<!-- SecretStoreSample: the user name it holds, with a link that forgets it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgetManager.SecretStoreSample">
    <p class="user">Signed in as <xsl:value-of select="USERNAME"/></p>
    <a href="{/portal/@servlet}?GI_ID={ancestor::*[@instance][1]/@instance}&amp;NPAction=ResetGadgetSS">Forget</a>
  </xsl:template>
</xsl:stylesheet>

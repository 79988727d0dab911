<?xml version="1.0" encoding="UTF-8"?>
<!-- System stylesheet of the classic skin: the default one with its own colours. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../default/portal.xsl"/>

  <xsl:template name="skin">
    <link rel="stylesheet" type="text/css" href="{/portal/@context}/portal/stylesheets/skins/classic/portal.css"/>
  </xsl:template>
</xsl:stylesheet>

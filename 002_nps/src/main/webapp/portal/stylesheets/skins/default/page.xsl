<?xml version="1.0" encoding="UTF-8"?>
<!--
  System stylesheet of a page (NPPage): its gadgets in their locations (Header, Body in
  columns, Footer), each with a link through the page's Normal servlet and one to its full page;
  a full page links back to its page.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="page">
    <div class="page" id="page.{@id}">
      <xsl:if test="@fullpage">
        <a class="page" href="{/portal/@context}/servlet/pageservice?NPPage={@id}"><xsl:value-of select="@id"/></a>
      </xsl:if>
      <xsl:apply-templates select="gadget[@location = 'Header']"/>
      <table class="body"><tr>
        <xsl:for-each select="gadget[@location = 'Body'][not(@column = preceding-sibling::gadget[@location = 'Body']/@column)]">
          <xsl:sort select="@column" data-type="number"/>
          <xsl:variable name="column" select="@column"/>
          <td class="column"><xsl:apply-templates select="../gadget[@location = 'Body'][@column = $column]"/></td>
        </xsl:for-each>
      </tr></table>
      <xsl:apply-templates select="gadget[@location = 'Footer']"/>
    </div>
  </xsl:template>

  <xsl:template match="page/gadget">
    <div class="gadget {@location}" id="{@instance}">
      <h2>
        <a href="{/portal/Servlets/Normal}GI_ID={@instance}"><xsl:value-of select="@instance"/></a>
        <xsl:if test="not(../@fullpage)">
          <xsl:text> </xsl:text>
          <a class="fullpage" href="{/portal/Servlets/FullPage}NPPage={../@id}&amp;GI_ID={@instance}">[+]</a>
        </xsl:if>
      </h2>
      <xsl:apply-templates/>
    </div>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Upgrades a configuration file from version 15 to 16: what views, authenticators and processors
     hold moves from the config.xsd namespace to application.xsd, but for the contents of
     pre-renderers, which stay. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:c="http://software.seltatix.fr/lavoisier/config.xsd">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="/*/@version">
        <xsl:attribute name="version">16</xsl:attribute>
    </xsl:template>

    <xsl:template match="c:*[(ancestor::c:view or ancestor::c:authenticators or ancestor::c:processors) and not(ancestor::c:pre-renderers)]">
        <xsl:element name="a:{local-name()}" namespace="http://software.seltatix.fr/lavoisier/application.xsd">
            <xsl:apply-templates select="@*|node()"/>
        </xsl:element>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 0: refuses a configuration of another language version than $version (UpdateConfig
     upgrades it), and replaces each xi:include with the root element, or the nodes its xpointer
     selects, of the document that XIncludeFunction reads from href. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xi="http://www.w3.org/2001/XInclude"
                xmlns:xinclude="xalan://fr.seltatix.lavoisier.helpers.xinclude.XIncludeFunction"
                exclude-result-prefixes="xi xinclude">
    <xsl:param name="version"/>

    <xsl:template match="/">
        <xsl:if test="*/@version != $version">
            <xsl:message terminate="yes">Configuration version <xsl:value-of select="*/@version"/> is not version <xsl:value-of select="$version"/>: run UpdateConfig</xsl:message>
        </xsl:if>
        <xsl:apply-templates/>
    </xsl:template>

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="xi:include">
        <xsl:apply-templates select="xinclude:xinclude(string(@href), 'element(/1)')"/>
    </xsl:template>

    <xsl:template match="xi:include[@xpointer]">
        <xsl:apply-templates select="xinclude:xinclude(string(@href), string(@xpointer))"/>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a row-column stylesheet into an HTML one: its output method becomes html and the tables
     elements it writes become HTML elements. A given view becomes the default of its "view" parameter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:t="http://software.seltatix.fr/lavoisier/tables.xsd" exclude-result-prefixes="t">
    <xsl:param name="view"/>
    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>
    <xsl:template match="xsl:output">
        <xsl:copy><xsl:attribute name="method">html</xsl:attribute></xsl:copy>
    </xsl:template>
    <xsl:template match="xsl:param[@name='view']">
        <xsl:copy>
            <xsl:copy-of select="@*"/>
            <xsl:if test="$view != ''">
                <xsl:attribute name="select">'<xsl:value-of select="$view"/>'</xsl:attribute>
            </xsl:if>
        </xsl:copy>
    </xsl:template>
    <xsl:template match="t:tables"><html><body><xsl:apply-templates/></body></html></xsl:template>
    <xsl:template match="t:title"><h1><xsl:apply-templates/></h1></xsl:template>
    <xsl:template match="t:table"><table border="1"><xsl:apply-templates/></table></xsl:template>
    <xsl:template match="t:column_labels | t:row"><tr><xsl:apply-templates/></tr></xsl:template>
    <xsl:template match="t:column_label"><th><xsl:apply-templates/></th></xsl:template>
    <xsl:template match="t:column"><td><xsl:apply-templates/></td></xsl:template>
</xsl:stylesheet>

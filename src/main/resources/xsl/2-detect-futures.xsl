<?xml version="1.0" encoding="UTF-8"?>
<!-- Template compilation, pass 2: a rule marked future can only be chosen once its whole element
     is read, so its condition becomes the condition tested then (if-on-future). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="*[@future = 'true' or @future = '1']/@if">
        <xsl:attribute name="if-on-future"><xsl:value-of select="."/></xsl:attribute>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 9: gives each processor the execution plan of its match (an XPath element), made by
     XPathAbsolutePlanFactory through helpers.xpath. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd"
                xmlns:xpath="xalan://fr.seltatix.lavoisier.helpers.xpath"
                exclude-result-prefixes="xpath">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:processor">
        <xsl:copy>
            <xsl:apply-templates select="@*|a:parameter"/>
            <xsl:copy-of select="xpath:plan(string(@match), string(ancestor::*[@name][1]/@name))"/>
            <xsl:apply-templates select="node()[not(self::a:parameter or self::a:XPath)]"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>

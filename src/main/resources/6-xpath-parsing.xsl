<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 6: parses the XPath parameters of the processors, so that a syntax error names its view.
     The URI resolver serves, for any href, the ids of the XPath parameters of each processor type
     of the document: "/id1/id2/", or "|id1|id2|" for processors with expression. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd"
                xmlns:xpath="xalan://fr.seltatix.lavoisier.helpers.xpath"
                exclude-result-prefixes="xpath">
    <xsl:variable name="parameters" select="document('processor-parameters')/properties/entry"/>

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:processor/a:parameter[not(@eval) and not(a:entry)]">
        <xsl:variable name="ids" select="$parameters[@key = current()/../@type]"/>
        <xsl:if test="contains($ids, concat('/', @name, '/')) or contains($ids, concat('|', @name, '|'))">
            <xsl:if test="not(xpath:parse(string(.), string(ancestor::*[@name][1]/@name)))">
                <xsl:message terminate="yes">Empty XPath: <xsl:value-of select="."/></xsl:message>
            </xsl:if>
        </xsl:if>
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>
</xsl:stylesheet>

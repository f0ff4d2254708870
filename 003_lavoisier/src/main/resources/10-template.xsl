<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 10: compiles the template rules written among the processors into plans (plan.xsd "e"
     elements) with XMLTemplateFactory. A document without template rules passes through. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd"
                xmlns:template="xalan://fr.seltatix.lavoisier.template.XMLTemplateFactory"
                exclude-result-prefixes="template">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:repeat | a:element | a:elements | a:element-ignore | a:element-create-as-parent">
        <xsl:choose>
            <xsl:when test="function-available('template:plan')">
                <xsl:copy-of select="template:plan(.)"/>
            </xsl:when>
            <xsl:otherwise>
                <xsl:message terminate="yes">No template engine to compile the template rules of: <xsl:value-of select="ancestor::*[@name][1]/@name"/></xsl:message>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>

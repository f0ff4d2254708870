<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 10: compiles the template rules written among the processors into plans (plan.xsd "e"
     elements) with XMLTemplateFactory. A document without template rules passes through. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd"
                xmlns:c="http://software.seltatix.fr/lavoisier/config.xsd"
                xmlns:template="xalan://fr.seltatix.lavoisier.template.XMLTemplateFactory"
                exclude-result-prefixes="template">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <!-- the template rules: what a processors list holds beside its processors -->
    <xsl:template match="a:*[(parent::a:processors or parent::a:post-processors or parent::c:processors) and not(self::a:processor)]">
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

<?xml version="1.0" encoding="UTF-8"?>
<!-- Template compilation, pass 1: the path of elements and elements-ignore ("a/b/c") gives the
     depth of their rules. Each step becomes one element (element-ignore) rule, nested in the rule
     of the step before; the last one takes the attributes and the nested rules. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:elements | a:elements-ignore">
        <xsl:call-template name="step">
            <xsl:with-param name="path" select="normalize-space(@path)"/>
        </xsl:call-template>
    </xsl:template>

    <xsl:template name="step">
        <xsl:param name="path"/>
        <xsl:variable name="name">
            <xsl:choose>
                <xsl:when test="self::a:elements">element</xsl:when>
                <xsl:otherwise>element-ignore</xsl:otherwise>
            </xsl:choose>
        </xsl:variable>
        <xsl:element name="{$name}" namespace="http://software.seltatix.fr/lavoisier/application.xsd">
            <xsl:copy-of select="namespace::*[name() != '']"/>
            <xsl:choose>
                <xsl:when test="contains($path, '/')">
                    <xsl:attribute name="in"><xsl:value-of select="normalize-space(substring-before($path, '/'))"/></xsl:attribute>
                    <xsl:call-template name="step">
                        <xsl:with-param name="path" select="substring-after($path, '/')"/>
                    </xsl:call-template>
                </xsl:when>
                <xsl:otherwise>
                    <xsl:attribute name="in"><xsl:value-of select="normalize-space($path)"/></xsl:attribute>
                    <xsl:apply-templates select="@attributes | node()"/>
                </xsl:otherwise>
            </xsl:choose>
        </xsl:element>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Template compilation, pass 0: each element-recursive is replaced by copies of the element rule
     it stands in (its ancestor-th enclosing element rule, the nearest by default), nested count
     times: the copies hold the same element-recursive, one level less each time. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd">

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:element-recursive">
        <xsl:variable name="ancestor">
            <xsl:choose>
                <xsl:when test="@ancestor"><xsl:value-of select="@ancestor"/></xsl:when>
                <xsl:otherwise>1</xsl:otherwise>
            </xsl:choose>
        </xsl:variable>
        <xsl:call-template name="clone">
            <xsl:with-param name="rule" select="ancestor::*[self::a:element or self::a:element-ignore
                or self::a:elements or self::a:elements-ignore][position() = $ancestor]"/>
            <xsl:with-param name="point" select="."/>
            <xsl:with-param name="count" select="@count"/>
        </xsl:call-template>
    </xsl:template>

    <xsl:template name="clone">
        <xsl:param name="rule"/>
        <xsl:param name="point"/>
        <xsl:param name="count"/>
        <xsl:if test="$count &gt; 0">
            <xsl:for-each select="$rule">
                <xsl:copy>
                    <xsl:copy-of select="@*"/>
                    <xsl:apply-templates select="node()" mode="clone">
                        <xsl:with-param name="rule" select="$rule"/>
                        <xsl:with-param name="point" select="$point"/>
                        <xsl:with-param name="count" select="$count - 1"/>
                    </xsl:apply-templates>
                </xsl:copy>
            </xsl:for-each>
        </xsl:if>
    </xsl:template>

    <!-- inside a copy, the element-recursive being unrolled goes one level deeper -->
    <xsl:template match="node()" mode="clone">
        <xsl:param name="rule"/>
        <xsl:param name="point"/>
        <xsl:param name="count"/>
        <xsl:choose>
            <xsl:when test="generate-id() = generate-id($point)">
                <xsl:call-template name="clone">
                    <xsl:with-param name="rule" select="$rule"/>
                    <xsl:with-param name="point" select="$point"/>
                    <xsl:with-param name="count" select="$count"/>
                </xsl:call-template>
            </xsl:when>
            <xsl:otherwise>
                <xsl:copy>
                    <xsl:copy-of select="@*"/>
                    <xsl:apply-templates select="node()" mode="clone">
                        <xsl:with-param name="rule" select="$rule"/>
                        <xsl:with-param name="point" select="$point"/>
                        <xsl:with-param name="count" select="$count"/>
                    </xsl:apply-templates>
                </xsl:copy>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Second pass of ChartRenderer: an HTML page that draws the chart of the options written by
     ChartMapping.xsl with the Highcharts library. An element becomes a property, its "item"
     children an array; numbers, true, false and null are written as they are, other text as
     strings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html"/>

    <xsl:template match="/*">
        <html>
            <head>
                <title><xsl:value-of select="title/text"/></title>
                <script src="https://code.highcharts.com/highcharts.js"></script>
                <xsl:if test="chart/polar = 'true'"><script src="https://code.highcharts.com/highcharts-more.js"></script></xsl:if>
            </head>
            <body>
                <div id="chart"></div>
                <script>Highcharts.chart('chart', <xsl:apply-templates select="." mode="js"/>);</script>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="*" mode="js">
        <xsl:choose>
            <xsl:when test="*[1][self::item]">[<xsl:for-each select="*"><xsl:if test="position() &gt; 1">,</xsl:if><xsl:apply-templates select="." mode="js"/></xsl:for-each>]</xsl:when>
            <xsl:when test="*">{<xsl:for-each select="*"><xsl:if test="position() &gt; 1">,</xsl:if>"<xsl:value-of select="local-name()"/>":<xsl:apply-templates select="." mode="js"/></xsl:for-each>}</xsl:when>
            <xsl:when test="string(number(.)) != 'NaN' or . = 'true' or . = 'false' or . = 'null'"><xsl:value-of select="normalize-space(.)"/></xsl:when>
            <xsl:otherwise>"<xsl:call-template name="escape"><xsl:with-param name="s" select="normalize-space(.)"/></xsl:call-template>"</xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <!-- a backslash before each backslash and double quote -->
    <xsl:template name="escape">
        <xsl:param name="s"/>
        <xsl:variable name="c" select="substring(translate($s, translate($s, '\&quot;', ''), ''), 1, 1)"/>
        <xsl:choose>
            <xsl:when test="$c != ''">
                <xsl:value-of select="substring-before($s, $c)"/>\<xsl:value-of select="$c"/>
                <xsl:call-template name="escape"><xsl:with-param name="s" select="substring-after($s, $c)"/></xsl:call-template>
            </xsl:when>
            <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>

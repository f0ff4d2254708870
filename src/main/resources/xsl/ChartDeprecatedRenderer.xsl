<?xml version="1.0" encoding="UTF-8"?>
<!-- ChartDeprecatedRenderer, in one pass: an HTML page that draws the first table of a row/column
     document with the Highcharts library. The first column gives the categories, every other
     column a series of the chart's type (or its type in "types"), with its unit ("unit") and its
     stack ("stacked"). The options of the renderer (every href resolves to them) come last: an
     element becomes a property, its "item" children an array; numbers, true, false and null are
     written as they are, other text as strings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:t="http://software.seltatix.fr/lavoisier/tables.xsd"
                xmlns:exsl="http://exslt.org/common" exclude-result-prefixes="t exsl">
    <xsl:output method="html"/>
    <xsl:variable name="options" select="document('options')/options"/>
    <xsl:variable name="table" select="/t:tables/t:table[1]"/>

    <xsl:template match="/">
        <xsl:variable name="chart">
            <chart>
                <title><text><xsl:value-of select="t:tables/t:title"/></text></title>
                <xAxis>
                    <categories>
                        <xsl:for-each select="$table/t:row"><item><xsl:value-of select="t:column[1]"/></item></xsl:for-each>
                    </categories>
                </xAxis>
                <series>
                    <xsl:for-each select="$table/t:column_labels/t:column_label[position() &gt; 1]">
                        <xsl:variable name="p" select="position() + 1"/>
                        <xsl:variable name="name" select="string(.)"/>
                        <item>
                            <name><xsl:value-of select="$name"/></name>
                            <xsl:for-each select="$options/types/entry[@key = $name]"><type><xsl:value-of select="."/></type></xsl:for-each>
                            <xsl:for-each select="$options/unit/entry[@key = $name]"><tooltip><valueSuffix><xsl:value-of select="."/></valueSuffix></tooltip></xsl:for-each>
                            <xsl:for-each select="$options/stacked/entry[@key = $name]"><stack><xsl:value-of select="."/></stack></xsl:for-each>
                            <data>
                                <xsl:for-each select="$table/t:row">
                                    <item>
                                        <xsl:value-of select="t:column[$p][string(number(.)) != 'NaN']"/>
                                        <xsl:if test="string(number(t:column[$p])) = 'NaN'">null</xsl:if>
                                    </item>
                                </xsl:for-each>
                            </data>
                        </item>
                    </xsl:for-each>
                </series>
                <xsl:copy-of select="$options/highcharts/*"/>
            </chart>
        </xsl:variable>
        <html>
            <head>
                <title><xsl:value-of select="t:tables/t:title"/></title>
                <script src="https://code.highcharts.com/highcharts.js"></script>
                <xsl:if test="$options/axis = 'polar'"><script src="https://code.highcharts.com/highcharts-more.js"></script></xsl:if>
            </head>
            <body>
                <div id="chart"></div>
                <script>Highcharts.chart('chart', <xsl:apply-templates select="exsl:node-set($chart)/chart" mode="js"/>);</script>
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

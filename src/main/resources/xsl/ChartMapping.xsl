<?xml version="1.0" encoding="UTF-8"?>
<!-- First pass of ChartRenderer: the first table of a row/column document becomes the chart's
     options, elements named after the chart library's options ("item" children make an array).
     The categories are the column named first in xAxis (else the first column); the series are
     the columns of yAxis, yAxis2 and yAxis3 (one axis each; else every other column), typed by
     "types" (else line). The options of the renderer (every href resolves to them) come last. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:t="http://software.seltatix.fr/lavoisier/tables.xsd" exclude-result-prefixes="t">
    <xsl:variable name="options" select="document('options')/options"/>
    <xsl:variable name="table" select="/t:tables/t:table[1]"/>
    <xsl:variable name="labels" select="$table/t:column_labels/t:column_label"/>
    <xsl:variable name="y" select="$options/yAxis/entry | $options/yAxis2/entry | $options/yAxis3/entry"/>
    <xsl:variable name="x">
        <xsl:for-each select="$labels">
            <xsl:if test=". = $options/xAxis/entry[1]"><xsl:value-of select="position()"/></xsl:if>
        </xsl:for-each>
    </xsl:variable>
    <xsl:variable name="category" select="number(concat(substring('1', 1, string-length($x) = 0), $x))"/>

    <xsl:template match="/">
        <chart>
            <title><text><xsl:value-of select="t:tables/t:title"/></text></title>
            <xAxis>
                <categories>
                    <xsl:for-each select="$table/t:row"><item><xsl:value-of select="t:column[$category]"/></item></xsl:for-each>
                </categories>
            </xAxis>
            <yAxis>
                <item><title><text><xsl:value-of select="$options/yAxis/entry"/></text></title></item>
                <xsl:if test="$options/yAxis2/entry | $options/yAxis3/entry">
                    <item><title><text><xsl:value-of select="$options/yAxis2/entry"/></text></title><opposite>true</opposite></item>
                </xsl:if>
                <xsl:if test="$options/yAxis3/entry">
                    <item><title><text><xsl:value-of select="$options/yAxis3/entry"/></text></title><opposite>true</opposite></item>
                </xsl:if>
            </yAxis>
            <series>
                <xsl:for-each select="$labels">
                    <xsl:variable name="p" select="position()"/>
                    <xsl:variable name="name" select="string(.)"/>
                    <xsl:if test="$p != $category and (not($y) or $y = $name)">
                        <item>
                            <name><xsl:value-of select="$name"/></name>
                            <type>
                                <xsl:value-of select="$options/types/entry[@key = $name]"/>
                                <xsl:if test="not($options/types/entry[@key = $name])">line</xsl:if>
                            </type>
                            <yAxis>
                                <xsl:choose>
                                    <xsl:when test="$options/yAxis3/entry = $name">2</xsl:when>
                                    <xsl:when test="$options/yAxis2/entry = $name">1</xsl:when>
                                    <xsl:otherwise>0</xsl:otherwise>
                                </xsl:choose>
                            </yAxis>
                            <data>
                                <xsl:for-each select="$table/t:row">
                                    <item>
                                        <xsl:value-of select="t:column[$p][string(number(.)) != 'NaN']"/>
                                        <xsl:if test="string(number(t:column[$p])) = 'NaN'">null</xsl:if>
                                    </item>
                                </xsl:for-each>
                            </data>
                        </item>
                    </xsl:if>
                </xsl:for-each>
            </series>
            <xsl:copy-of select="$options/highcharts/*"/>
        </chart>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The options of a chart renderer, from its parameters (parameters/<id>, see ParametersMarshaller):
     the parameters that map the columns to series, kept as they are, and the chart options under
     "highcharts": the type, axis and stacking modes, then the "options" parameter's elements. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/parameters">
        <options>
            <xsl:copy-of select="*[not(self::options)]"/>
            <highcharts>
                <xsl:if test="type != '' or axis != 'normal'">
                    <chart>
                        <xsl:if test="type != ''"><type><xsl:value-of select="type"/></type></xsl:if>
                        <xsl:if test="axis = 'inverted'"><inverted>true</inverted></xsl:if>
                        <xsl:if test="axis = 'polar'"><polar>true</polar></xsl:if>
                    </chart>
                </xsl:if>
                <xsl:if test="stacking != 'none'">
                    <plotOptions><series><stacking><xsl:value-of select="stacking"/></stacking></series></plotOptions>
                </xsl:if>
                <xsl:copy-of select="options/*/*"/>
            </highcharts>
        </options>
    </xsl:template>
</xsl:stylesheet>

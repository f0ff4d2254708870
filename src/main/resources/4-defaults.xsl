<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 4: defaults. Gets every system property as a parameter; with validator.Disable=true, the
     processors whose type names a validator are dropped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:c="http://software.seltatix.fr/lavoisier/config.xsd"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd">
    <xsl:param name="validator.Disable" select="'false'"/>
    <xsl:strip-space elements="c:* a:*"/>
    <xsl:preserve-space elements="c:parameter c:argument a:parameter a:entry a:argument a:variable"/>

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>

    <xsl:template match="a:processor[contains(@type, 'Validator')]">
        <xsl:if test="$validator.Disable != 'true'">
            <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 3: generates the stylesheet that expands the view-templates: it includes the stylesheet
     of each view-template (once each), and copies every other element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:c="http://software.seltatix.fr/lavoisier/config.xsd"
                xmlns:out="urn:generated-stylesheet" exclude-result-prefixes="c">
    <xsl:namespace-alias stylesheet-prefix="out" result-prefix="xsl"/>
    <xsl:strip-space elements="c:*"/>

    <xsl:template match="/c:config">
        <out:stylesheet version="1.0">
            <xsl:for-each select="c:view-template[not(@stylesheet = preceding-sibling::c:view-template/@stylesheet)]">
                <out:include href="{@stylesheet}"/>
            </xsl:for-each>
            <out:output method="xml"/>
            <out:template match="*">
                <out:copy>
                    <out:copy-of select="@*"/>
                    <out:apply-templates/>
                </out:copy>
            </out:template>
        </out:stylesheet>
    </xsl:template>
</xsl:stylesheet>

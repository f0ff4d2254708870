<?xml version="1.0" encoding="UTF-8"?>
<!-- Lists the files of a configuration for UpdateConfig: the main file ($main) and every file it
     includes, directly or not, under a root element carrying the main file's version. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xi="http://www.w3.org/2001/XInclude" exclude-result-prefixes="xi">
    <xsl:param name="main"/>

    <xsl:template match="/">
        <files version="{*/@version}">
            <file><xsl:value-of select="$main"/></file>
            <xsl:apply-templates select="//xi:include" mode="list"/>
        </files>
    </xsl:template>

    <xsl:template match="xi:include[not(@parse = 'text') and not(contains(@href, '://'))]" mode="list">
        <file><xsl:value-of select="@href"/></file>
        <xsl:apply-templates select="document(@href)//xi:include" mode="list"/>
    </xsl:template>

    <xsl:template match="xi:include" mode="list"/>
</xsl:stylesheet>

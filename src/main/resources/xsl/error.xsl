<?xml version="1.0" encoding="UTF-8"?>
<!-- The error page: the title, position and message that the template handler gives, else the
     code and message of the error document that the service answers. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html"/>
    <xsl:param name="title"/>
    <xsl:param name="position"/>
    <xsl:param name="message"/>
    <xsl:template match="/">
        <html>
            <body>
                <h1>
                    <xsl:choose>
                        <xsl:when test="string($title)"><xsl:value-of select="$title"/></xsl:when>
                        <xsl:otherwise>Error <xsl:value-of select="error/@code"/></xsl:otherwise>
                    </xsl:choose>
                    <xsl:value-of select="$position"/>
                </h1>
                <p>
                    <xsl:choose>
                        <xsl:when test="string($message)"><xsl:value-of select="$message"/></xsl:when>
                        <xsl:otherwise><xsl:value-of select="error"/></xsl:otherwise>
                    </xsl:choose>
                </p>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>

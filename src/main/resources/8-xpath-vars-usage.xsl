<?xml version="1.0" encoding="UTF-8"?>
<!-- Stage 8: the uses of the xp:var elements. The schema holds none, so the document passes through. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>
</xsl:stylesheet>

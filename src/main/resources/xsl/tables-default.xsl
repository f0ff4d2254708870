<?xml version="1.0" encoding="UTF-8"?>
<!-- Default row-column stylesheet: the children of the root element are the rows, their
     attributes and child elements the columns, labelled after the first row. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:t="http://software.seltatix.fr/lavoisier/tables.xsd">
    <xsl:output method="xml"/>
    <xsl:param name="view"/>
    <xsl:template match="/">
        <t:tables>
            <t:title><xsl:value-of select="$view"/></t:title>
            <t:table>
                <t:column_labels>
                    <xsl:for-each select="*/*[1]/@* | */*[1]/*">
                        <t:column_label><xsl:value-of select="name()"/></t:column_label>
                    </xsl:for-each>
                </t:column_labels>
                <xsl:for-each select="*/*">
                    <t:row>
                        <xsl:for-each select="@* | *">
                            <t:column><xsl:value-of select="."/></t:column>
                        </xsl:for-each>
                    </t:row>
                </xsl:for-each>
            </t:table>
        </t:tables>
    </xsl:template>
</xsl:stylesheet>

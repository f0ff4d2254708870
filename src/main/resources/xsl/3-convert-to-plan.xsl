<?xml version="1.0" encoding="UTF-8"?>
<!-- Template compilation, pass 3: the rules of the template language become the plan that
     XMLTemplate runs (plan.xsd). An element rule becomes an "e" whose children come in the order
     of the plan: var, a, e, t, c, then the creations. The prefixed namespaces in scope go along,
     for the names in "in" and "out"; the default one does not, so an unprefixed name is in no
     namespace. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:a="http://software.seltatix.fr/lavoisier/application.xsd"
                xmlns:p="http://software.seltatix.fr/lavoisier/plan.xsd"
                exclude-result-prefixes="a">

    <!-- a repeat: its templates run one after the other, count times -->
    <xsl:template match="a:repeat">
        <p:e count="{@count}">
            <xsl:apply-templates select="*"/>
        </p:e>
    </xsl:template>

    <xsl:template match="a:element-create-as-parent">
        <xsl:apply-templates select="*">
            <xsl:with-param name="parent" select="."/>
        </xsl:apply-templates>
    </xsl:template>

    <xsl:template match="a:element | a:element-ignore">
        <xsl:param name="parent" select="/.."/>
        <p:e>
            <xsl:copy-of select="namespace::*[name() != '']"/>
            <xsl:copy-of select="@in | @out | @out-eval | @if | @if-on-future | @attributes
                | @future | @recursive | @namespace-ignore"/>
            <xsl:if test="@flat">
                <xsl:attribute name="flat"><xsl:value-of select="@flat = 'true' or @flat = '1'"/></xsl:attribute>
            </xsl:if>
            <xsl:if test="self::a:element-ignore">
                <xsl:attribute name="ignore">true</xsl:attribute>
            </xsl:if>
            <xsl:for-each select="a:set">
                <p:var name="{@name}">
                    <xsl:copy-of select="@index"/>
                    <xsl:value-of select="."/>
                </p:var>
            </xsl:for-each>
            <xsl:for-each select="a:attribute | a:attribute-ignore">
                <p:a>
                    <xsl:copy-of select="namespace::*[name() != '']"/>
                    <xsl:copy-of select="@in | @out | @if"/>
                    <xsl:if test="self::a:attribute-ignore">
                        <xsl:attribute name="ignore">true</xsl:attribute>
                    </xsl:if>
                </p:a>
            </xsl:for-each>
            <xsl:apply-templates select="a:element | a:element-ignore | a:element-create-as-parent"/>
            <xsl:for-each select="a:text | a:text-ignore">
                <p:t>
                    <xsl:copy-of select="@if"/>
                    <xsl:if test="self::a:text-ignore">
                        <xsl:attribute name="ignore">true</xsl:attribute>
                    </xsl:if>
                </p:t>
            </xsl:for-each>
            <xsl:for-each select="a:comment | a:comment-ignore">
                <p:c>
                    <xsl:copy-of select="@if"/>
                    <xsl:if test="self::a:comment-ignore">
                        <xsl:attribute name="ignore">true</xsl:attribute>
                    </xsl:if>
                </p:c>
            </xsl:for-each>
            <xsl:for-each select="a:attribute-create">
                <p:create-attribute>
                    <xsl:copy-of select="namespace::*[name() != '']"/>
                    <xsl:copy-of select="@out | @if"/>
                    <xsl:value-of select="."/>
                </p:create-attribute>
            </xsl:for-each>
            <xsl:for-each select="a:element-create[@as = 'preceding-sibling']">
                <p:create-preceding-sibling><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-preceding-sibling>
            </xsl:for-each>
            <xsl:for-each select="a:element-create[@as = 'first-child']">
                <p:create-first-child><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-first-child>
            </xsl:for-each>
            <xsl:for-each select="$parent">
                <p:create-parent>
                    <xsl:copy-of select="namespace::*[name() != '']"/>
                    <xsl:copy-of select="@out | @group-by | @attributes"/>
                </p:create-parent>
            </xsl:for-each>
            <xsl:for-each select="a:element-create[not(@as) or @as = 'last-child']">
                <p:create-last-child><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-last-child>
            </xsl:for-each>
            <xsl:for-each select="a:element-create[@as = 'following-sibling']">
                <p:create-following-sibling><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-following-sibling>
            </xsl:for-each>
            <xsl:for-each select="a:text-create">
                <p:create-text><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-text>
            </xsl:for-each>
            <xsl:for-each select="a:comment-create">
                <p:create-comment><xsl:copy-of select="@if"/><xsl:value-of select="."/></p:create-comment>
            </xsl:for-each>
        </p:e>
    </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
	Writes a parsed XPath (XPathImpl.toDocument) back as XPath text, each step with its full axis
	name: /a[@id='1'] gives /child::a[attribute::id = '1'].
	In the parsed tree a comparison or arithmetic node holds its operator and its right operand; its
	left operand is the node before it.
-->
<xsl:stylesheet version="1.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:x="http://www.w3.org/TR/xpath">

	<xsl:output method="text"/>

	<xsl:template match="x:EqualityExpr|x:RelationalExpr|x:AdditiveExpr|x:MultiplicativeExpr">
		<xsl:value-of select="concat(' ', normalize-space(@symbol), ' ')"/>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:OrExpr|x:AndExpr|x:UnionExpr">
		<xsl:call-template name="operands">
			<xsl:with-param name="separator" select="concat(' ', normalize-space(@symbol), ' ')"/>
		</xsl:call-template>
	</xsl:template>

	<xsl:template match="x:UnaryExpr">
		<xsl:text>-</xsl:text>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:Function">
		<xsl:if test="@s">
			<xsl:value-of select="concat(@s, ':')"/>
		</xsl:if>
		<xsl:value-of select="concat(@s1, '(')"/>
		<xsl:call-template name="operands">
			<xsl:with-param name="separator" select="', '"/>
		</xsl:call-template>
		<xsl:text>)</xsl:text>
	</xsl:template>

	<!-- the children as a list of operands: a new operand starts at each child that is no operator node -->
	<xsl:template name="operands">
		<xsl:param name="separator"/>
		<xsl:for-each select="*">
			<xsl:if test="position() > 1 and not(self::x:EqualityExpr or self::x:RelationalExpr or self::x:AdditiveExpr or self::x:MultiplicativeExpr)">
				<xsl:value-of select="$separator"/>
			</xsl:if>
			<xsl:apply-templates select="."/>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="x:PathExpr">
		<xsl:for-each select="*">
			<xsl:if test="self::x:RelativeLocationPath and preceding-sibling::*">/</xsl:if>
			<xsl:apply-templates select="."/>
		</xsl:for-each>
	</xsl:template>

	<!-- a parenthesized expression keeps its parentheses; a literal, number, variable or call needs none -->
	<xsl:template match="x:FilterExpr">
		<xsl:variable name="primary" select="*[not(self::x:Predicate)]"/>
		<xsl:choose>
			<xsl:when test="count($primary) = 1 and $primary[self::x:Literal or self::x:Number or self::x:VariableReference or self::x:Function]">
				<xsl:apply-templates select="$primary"/>
			</xsl:when>
			<xsl:otherwise>
				<xsl:text>(</xsl:text>
				<xsl:apply-templates select="$primary"/>
				<xsl:text>)</xsl:text>
			</xsl:otherwise>
		</xsl:choose>
		<xsl:apply-templates select="x:Predicate"/>
	</xsl:template>

	<xsl:template match="x:AbsoluteLocationPath">
		<xsl:for-each select="*">
			<xsl:text>/</xsl:text>
			<xsl:apply-templates select="."/>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="x:RelativeLocationPath">
		<xsl:for-each select="*">
			<xsl:if test="position() > 1">/</xsl:if>
			<xsl:apply-templates select="."/>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="x:NameStep">
		<xsl:call-template name="axis"/>
		<xsl:if test="@prefix">
			<xsl:value-of select="concat(@prefix, ':')"/>
		</xsl:if>
		<xsl:value-of select="@localName"/>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:TextNodeStep">
		<xsl:call-template name="axis"/>
		<xsl:text>text()</xsl:text>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:CommentNodeStep">
		<xsl:call-template name="axis"/>
		<xsl:text>comment()</xsl:text>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:AllNodeStep">
		<xsl:call-template name="axis"/>
		<xsl:text>node()</xsl:text>
		<xsl:apply-templates/>
	</xsl:template>

	<xsl:template match="x:ProcessingInstructionNodeStep">
		<xsl:call-template name="axis"/>
		<xsl:text>processing-instruction(</xsl:text>
		<xsl:if test="@s">
			<xsl:value-of select="concat('&quot;', @s, '&quot;')"/>
		</xsl:if>
		<xsl:text>)</xsl:text>
		<xsl:apply-templates/>
	</xsl:template>

	<!-- node tests keep their axis as a number (i), as XPathAxis orders them, unless // renamed it -->
	<xsl:template name="axis">
		<xsl:choose>
			<xsl:when test="@axis">
				<xsl:value-of select="@axis"/>
			</xsl:when>
			<xsl:otherwise>
				<xsl:value-of select="substring-before(substring-after(
					'|1:child|2:descendant|3:parent|4:ancestor|5:following-sibling|6:preceding-sibling|7:following|8:preceding|9:attribute|10:namespace|11:self|12:descendant-or-self|13:ancestor-or-self|',
					concat('|', @i, ':')), '|')"/>
			</xsl:otherwise>
		</xsl:choose>
		<xsl:text>::</xsl:text>
	</xsl:template>

	<xsl:template match="x:Predicate">
		<xsl:text>[</xsl:text>
		<xsl:apply-templates/>
		<xsl:text>]</xsl:text>
	</xsl:template>

	<xsl:template match="x:Literal">
		<xsl:choose>
			<xsl:when test='contains(@s, "&apos;")'>
				<xsl:value-of select="concat('&quot;', @s, '&quot;')"/>
			</xsl:when>
			<xsl:otherwise>
				<xsl:value-of select='concat("&apos;", @s, "&apos;")'/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="x:Number">
		<xsl:value-of select="number(@i)"/>
	</xsl:template>

	<xsl:template match="x:VariableReference">
		<xsl:text>$</xsl:text>
		<xsl:if test="@s">
			<xsl:value-of select="concat(@s, ':')"/>
		</xsl:if>
		<xsl:value-of select="@s1"/>
	</xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns a parsed XPath (XPathImpl.toDocument) into the plan that XPathAbsolutePlan binds.

	Each absolute path of the expression (one path, or the members of a union) becomes an <element>
	entry when it can be decided on the way in:
	- its element steps go down the child, descendant or descendant-or-self axis;
	- their predicates read only attributes, names and ancestors, not content;
	- a position ([2] or position()) stands only on the last element step;
	- it may end with an attribute, text() or comment() step (the leaf), without a position.
	The entry tests the last element step (its depth is 999, any level, after a descendant step);
	the steps above it become one first predicate that walks up its ancestors:
	/a/b[@x]/c gives <element localName="c" depth="3"> with parent::b[attribute::x]/parent::a.
	[2] becomes position() = 2, counted per level by PositionFunction.

	Any other expression is evaluated on the whole recorded document: a <tree> at the root element,
	its nodes attribute being the expression.
-->
<xsl:stylesheet version="1.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:x="http://www.w3.org/TR/xpath"
	xmlns="http://software.seltatix.fr/lavoisier/application.xsd"
	exclude-result-prefixes="x">

	<xsl:import href="xpath-serializer.xsl"/>

	<xsl:output method="xml"/>

	<xsl:variable name="paths" select="/x:XPath/x:PathExpr | /x:XPath/x:UnionExpr/x:PathExpr"/>

	<xsl:template match="/">
		<xsl:if test="count(x:XPath/*) != 1 or count($paths) != count(x:XPath/x:UnionExpr/* | x:XPath/x:PathExpr)
				or $paths[not(*[1][self::x:AbsoluteLocationPath] or *[1][self::x:FilterExpr]/*[1][self::x:PathExpr or self::x:UnionExpr])]">
			<xsl:message terminate="yes">
				<xsl:text>XPath does not select nodes from the document root: </xsl:text>
				<xsl:apply-templates select="x:XPath/*"/>
			</xsl:message>
		</xsl:if>
		<xsl:variable name="reasons">
			<xsl:apply-templates select="$paths" mode="check"/>
		</xsl:variable>
		<XPath>
			<xsl:choose>
				<xsl:when test="string-length($reasons) = 0">
					<xsl:apply-templates select="$paths/x:AbsoluteLocationPath" mode="element"/>
				</xsl:when>
				<xsl:otherwise>
					<tree localName="*" depth="1">
						<xsl:attribute name="nodes">
							<xsl:apply-templates select="x:XPath/*"/>
						</xsl:attribute>
					</tree>
				</xsl:otherwise>
			</xsl:choose>
		</XPath>
	</xsl:template>

	<!--
		Mode check writes one character for each reason why a path cannot be decided on the way in.
	-->
	<xsl:template match="x:PathExpr" mode="check">
		<xsl:if test="count(*) != 1 or not(x:AbsoluteLocationPath/x:NameStep[not(@axis = 'attribute')])">x</xsl:if>
		<xsl:apply-templates select="x:AbsoluteLocationPath/*" mode="check"/>
	</xsl:template>

	<xsl:template match="*" mode="check">x</xsl:template>

	<xsl:template match="x:NameStep[@axis = 'child' or @axis = 'descendant' or @axis = 'descendant-or-self']" mode="check">
		<xsl:if test="x:Predicate[.//x:TextNodeStep or .//x:CommentNodeStep or .//x:AllNodeStep or .//x:ProcessingInstructionNodeStep
				or .//x:NameStep[not(@axis = 'attribute' or @axis = 'namespace' or @axis = 'self' or @axis = 'parent' or @axis = 'ancestor' or @axis = 'ancestor-or-self')]
				or .//x:Function[not(@s)][@s1 = 'last' or not(*) and (@s1 = 'string' or @s1 = 'normalize-space' or @s1 = 'string-length' or @s1 = 'number')]]">x</xsl:if>
		<xsl:if test="following-sibling::x:NameStep[not(@axis = 'attribute')]">
			<xsl:apply-templates select="x:Predicate" mode="position"/>
		</xsl:if>
	</xsl:template>

	<xsl:template match="x:NameStep[@axis = 'attribute'][not(following-sibling::*)]
			| x:TextNodeStep[not(@axis)][@i = 1][not(following-sibling::*)]
			| x:CommentNodeStep[not(@axis)][@i = 1][not(following-sibling::*)]" mode="check">
		<xsl:apply-templates select="x:Predicate" mode="position"/>
	</xsl:template>

	<xsl:template match="x:Predicate" mode="position">
		<xsl:if test=".//x:Function[not(@s)][@s1 = 'position' or @s1 = 'last']">x</xsl:if>
		<xsl:call-template name="number"/>
	</xsl:template>

	<!-- the number of a predicate such as [2], nothing for any other predicate -->
	<xsl:template name="number">
		<xsl:if test="count(*) = 1 and count(x:PathExpr/*) = 1 and count(x:PathExpr/x:FilterExpr/*) = 1">
			<xsl:apply-templates select="x:PathExpr/x:FilterExpr/x:Number"/>
		</xsl:if>
	</xsl:template>

	<!--
		Mode element writes the entry of a path that passed the check.
	-->
	<xsl:template match="x:AbsoluteLocationPath" mode="element">
		<xsl:variable name="leaf" select="*[last()][not(self::x:NameStep) or @axis = 'attribute']"/>
		<xsl:variable name="step" select="*[last() - count($leaf)]"/>
		<element localName="{$step/@localName}">
			<xsl:if test="$step/@prefix">
				<xsl:attribute name="namespace">
					<xsl:value-of select="$step/@prefix"/>
				</xsl:attribute>
			</xsl:if>
			<xsl:attribute name="depth">
				<xsl:choose>
					<xsl:when test="($step | $step/preceding-sibling::*)[not(@axis = 'child')]">999</xsl:when>
					<xsl:otherwise>
						<xsl:value-of select="count($step/preceding-sibling::*) + 1"/>
					</xsl:otherwise>
				</xsl:choose>
			</xsl:attribute>
			<xsl:if test="$step/preceding-sibling::*">
				<predicate>
					<xsl:apply-templates select="$step" mode="ancestors"/>
				</predicate>
			</xsl:if>
			<xsl:apply-templates select="$step/x:Predicate" mode="element"/>
			<xsl:apply-templates select="$leaf" mode="element"/>
		</element>
	</xsl:template>

	<xsl:template match="x:Predicate" mode="element">
		<xsl:variable name="number">
			<xsl:call-template name="number"/>
		</xsl:variable>
		<predicate>
			<xsl:choose>
				<xsl:when test="string-length($number) > 0">
					<xsl:value-of select="concat('position() = ', $number)"/>
				</xsl:when>
				<xsl:otherwise>
					<xsl:apply-templates/>
				</xsl:otherwise>
			</xsl:choose>
		</predicate>
	</xsl:template>

	<xsl:template match="x:NameStep" mode="element">
		<attribute localName="{@localName}">
			<xsl:if test="@prefix">
				<xsl:attribute name="namespace">
					<xsl:value-of select="@prefix"/>
				</xsl:attribute>
			</xsl:if>
			<xsl:apply-templates select="x:Predicate" mode="element"/>
		</attribute>
	</xsl:template>

	<xsl:template match="x:TextNodeStep" mode="element">
		<text>
			<xsl:apply-templates select="x:Predicate" mode="element"/>
		</text>
	</xsl:template>

	<xsl:template match="x:CommentNodeStep" mode="element">
		<comment>
			<xsl:apply-templates select="x:Predicate" mode="element"/>
		</comment>
	</xsl:template>

	<!-- from a step up to the step before it, and on to the first step, which a descendant step
		below it ties to the root element -->
	<xsl:template match="x:NameStep" mode="ancestors">
		<xsl:variable name="previous" select="preceding-sibling::*[1]"/>
		<xsl:choose>
			<xsl:when test="@axis = 'child'">parent::</xsl:when>
			<xsl:when test="@axis = 'descendant'">ancestor::</xsl:when>
			<xsl:otherwise>ancestor-or-self::</xsl:otherwise>
		</xsl:choose>
		<xsl:if test="$previous/@prefix">
			<xsl:value-of select="concat($previous/@prefix, ':')"/>
		</xsl:if>
		<xsl:value-of select="$previous/@localName"/>
		<xsl:apply-templates select="$previous/x:Predicate"/>
		<xsl:choose>
			<xsl:when test="$previous/preceding-sibling::*">
				<xsl:text>/</xsl:text>
				<xsl:apply-templates select="$previous" mode="ancestors"/>
			</xsl:when>
			<xsl:when test="$previous/@axis = 'child' and ../x:NameStep[not(@axis = 'child' or @axis = 'attribute')]">[not(parent::*)]</xsl:when>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>

/*
 * Presents a dom4j Document whose content comes from a subclass. Every Document, Branch and Node
 * method here forwards to a delegate that build() creates on the first forwarded call, and the
 * object then keeps that delegate. Subclasses supply build() and take a request through
 * setRequest, which by its javadoc is sent to the source of the document. Cloning copies the
 * wrapper and, if the delegate already exists, clones it too, so the copy never shares a built
 * tree with the original.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Branch;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.InvalidXPathException;
import org.dom4j.Node;
import org.dom4j.ProcessingInstruction;
import org.dom4j.QName;
import org.dom4j.Visitor;
import org.dom4j.XPath;
import org.xml.sax.EntityResolver;

public abstract class AbstractDocument
implements Document, Xml
{
	/**
	 * Cached delegate, null until the first forwarded call reaches document(). No code here resets
	 * it, so once built it is kept for the life of this object.
	 */
	private Document _document = null;

	// the delegate document is built lazily on first use
	private Document document()
	{
		// A null result from build() is not cached, so each later call runs build() again until
		// one returns a document.
		if (_document == null)
		{
			_document = build();
		}
		return _document;
	}

	/**
	 * Creates the delegate tree. It runs lazily, at the first use of any Document method rather
	 * than at construction, and only through document().
	 */
	protected abstract Document build();

	/**
	 * The element sent to the source of the document.
	 */
	public abstract void setRequest(Element request);

	public abstract void setRequest(Xml request) throws ConfigurationException;

	/**
	 * Returns a copy whose delegate is independent of this one; an unbuilt delegate stays unbuilt
	 * in the copy, which then runs its own build() when first used.
	 */
	public AbstractDocument clone()
	{
		AbstractDocument clone;
		try
		{
			// Object.clone copies fields shallowly, so at this point the copy still points at this
			// object's delegate.
			clone = (AbstractDocument)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// dom4j's Node extends Cloneable, so this exception is not expected here; it is
			// wrapped only because it is checked.
			throw new RuntimeException(e);
		}
		// Replacing the shared reference with a cloned tree keeps edits on the copy from showing
		// in the original.
		if (_document != null)
		{
			clone._document = (Document)_document.clone();
		}
		return clone;
	}

	/* -----------------------------------------------------------------
	 *   Delegation of the Document interface 
	 * ----------------------------------------------------------------- 
	 */

	// Document interface

	public Element getRootElement() {
		// Even a read-only call like this one triggers build() if the delegate does not exist yet.
		return document().getRootElement();
	}

	public void setRootElement(Element rootElement) 
	{
		document().setRootElement(rootElement);
	}

	/**
	 * The returned Document is the delegate's own return value rather than this wrapper, so
	 * chained calls carry on against the delegate directly.
	 */
	public Document addComment(String comment) {
		return document().addComment(comment);
	}

	public Document addProcessingInstruction(String target, String data) {
		return document().addProcessingInstruction(target, data);
	}

	public Document addProcessingInstruction(String target, Map data) {
		return document().addProcessingInstruction(target, data);
	}

	public Document addDocType(String name, String publicId, String systemId) {
		return document().addDocType(name, publicId, systemId);
	}

	public DocumentType getDocType() {
		return document().getDocType();
	}

	public void setDocType(DocumentType docType) 
	{
		document().setDocType(docType);
	}

	public EntityResolver getEntityResolver() {
		return document().getEntityResolver();
	}

	public void setEntityResolver(EntityResolver entityResolver) 
	{
		document().setEntityResolver(entityResolver);
	}

	public String getXMLEncoding() {
		return document().getXMLEncoding();
	}

	public void setXMLEncoding(String encoding) 
	{
		document().setXMLEncoding(encoding);
	}

	// Branch interface

	public Node node(int index) throws IndexOutOfBoundsException {

		// Index, count and content calls all see the delegate's child list, so indexes agree with
		// the built tree.
		return document().node(index);

	}

	public int indexOf(Node node) {
		return document().indexOf(node);
	}

	public int nodeCount() {
		return document().nodeCount();
	}

	public Element elementByID(String elementID) {
		return document().elementByID(elementID);
	}

	public List content() 
	{
		return document().content();
	}

	public Iterator nodeIterator() {
		return document().nodeIterator();
	}

	public void setContent(List content) 
	{
		document().setContent(content);
	}

	public void appendContent(Branch branch) 
	{
		document().appendContent(branch);
	}

	public void clearContent() 
	{
		document().clearContent();
	}

	public List processingInstructions() 
	{
		return document().processingInstructions();
	}

	public List processingInstructions(String target) 
	{
		return document().processingInstructions(target);
	}

	public ProcessingInstruction processingInstruction(String target) 
	{
		return document().processingInstruction(target);
	}

	public void setProcessingInstructions(List instructions) 
	{
		document().setProcessingInstructions(instructions);
	}

	public Element addElement(String name) 
	{
		return document().addElement(name);
	}

	public Element addElement(QName qName) 
	{
		return document().addElement(qName);
	}

	public Element addElement(String name, String uri) 
	{
		return document().addElement(name, uri);
	}

	public boolean removeProcessingInstruction(String target) 
	{
		return document().removeProcessingInstruction(target);
	}

	public void add(Node node) 
	{
		document().add(node);
	}

	public void add(Comment comment) 
	{
		document().add(comment);
	}

	public void add(Element element) 
	{
		document().add(element);
	}

	public void add(ProcessingInstruction pi) 
	{
		document().add(pi);
	}

	public boolean remove(Node node) 
	{
		return document().remove(node);
	}

	public boolean remove(Comment comment) 
	{
		return document().remove(comment);
	}

	public boolean remove(Element element) 
	{
		return document().remove(element);
	}

	public boolean remove(ProcessingInstruction pi) 
	{
		return document().remove(pi);
	}

	public void normalize() 
	{
		document().normalize();
	}

	// Node interface 

	public boolean supportsParent() {
		return document().supportsParent();
	}

	public Element getParent() {
		return document().getParent();
	}

	public void setParent(Element parent) 
	{
		document().setParent(parent);
	}

	public Document getDocument() {
		// Node methods answer for the delegate, so results tied to identity, such as the owning
		// document or parent, come from the built tree and not from this wrapper.
		return document().getDocument();
	}

	public void setDocument(Document document) 
	{
		document().setDocument(document);
	}

	public boolean isReadOnly() {
		return document().isReadOnly();
	}

	public boolean hasContent() 
	{
		return document().hasContent();
	}

	public String getName() {
		return document().getName();
	}

	public void setName(String name) 
	{
		document().setName(name);
	}

	public String getText() {
		return document().getText();
	}

	public void setText(String text) 
	{
		document().setText(text);
	}

	public String getStringValue() {
		return document().getStringValue();
	}

	public String getPath() {
		return document().getPath();
	}

	public String getPath(Element context) {
		return document().getPath(context);
	}

	public String getUniquePath() {
		return document().getUniquePath();
	}

	public String getUniquePath(Element context) {
		return document().getUniquePath(context);
	}

	public String asXML() {
		return document().asXML();
	}

	public void write(Writer writer) throws IOException 
	{
		// Serialization writes the built tree, building it first if needed.
		document().write(writer);
	}

	public short getNodeType() {
		return document().getNodeType();
	}

	public String getNodeTypeName() {
		return document().getNodeTypeName();
	}

	public Node detach() {
		return document().detach();
	}

	/**
	 * XPath expressions are evaluated with the delegate as the context node.
	 */
	public List selectNodes(String xpathExpression) {
		return document().selectNodes(xpathExpression);
	}

	public Object selectObject(String xpathExpression) {
		return document().selectObject(xpathExpression);
	}

	public List selectNodes(String xpathExpression,	String comparisonXPathExpression) {
		return document().selectNodes(xpathExpression, comparisonXPathExpression);
	}

	public List selectNodes(String xpathExpression, String comparisonXPathExpression, boolean removeDuplicates) {
		return document().selectNodes(xpathExpression, comparisonXPathExpression, removeDuplicates);
	}

	public Node selectSingleNode(String xpathExpression) {
		return document().selectSingleNode(xpathExpression);
	}

	public String valueOf(String xpathExpression) {
		return document().valueOf(xpathExpression);
	}

	public Number numberValueOf(String xpathExpression) {
		return document().numberValueOf(xpathExpression);
	}

	public boolean matches(String xpathExpression) {
		return document().matches(xpathExpression);
	}

	public XPath createXPath(String xpathExpression) throws InvalidXPathException {
		return document().createXPath(xpathExpression);
	}

	public Node asXPathResult(Element parent) {
		return document().asXPathResult(parent);
	}

	/**
	 * Visitors walk the delegate's nodes; this wrapper itself is never passed to the visitor.
	 */
	public void accept(Visitor visitor) {
		document().accept(visitor);
	}

}

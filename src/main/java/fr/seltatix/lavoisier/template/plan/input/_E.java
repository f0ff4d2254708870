/*
 * Represents one element rule of a template plan, read from XML by JAXB, that decides whether an
 * input dom4j element matches and then writes its transformed form as SAX events. Matching uses
 * the optional input name and the if XPath. Renaming, attribute rewriting and generated siblings,
 * parents, children, text and comments are driven by the other attributes and child rule lists.
 * attachParents links an unmarshalled rule tree, and clone builds a copy whose XPath expressions
 * are bound to namespace, function and variable contexts. startElement writes the opening side of
 * a matched element and endElement the closing side; depending on flat, an end tag is written at
 * once, at the normal time, or held on the parent rule's stack until the parent ends.
 */
package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.context.Rules;
import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.QNameFactory;
import fr.seltatix.lavoisier.template.helpers.SAXAttributesFactory;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan._Var;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;
import fr.seltatix.lavoisier.template.plan.create._CreateAttribute;
import fr.seltatix.lavoisier.template.plan.create._CreateComment;
import fr.seltatix.lavoisier.template.plan.create._CreateFirstChild;
import fr.seltatix.lavoisier.template.plan.create._CreateFollowingSibling;
import fr.seltatix.lavoisier.template.plan.create._CreateLastChild;
import fr.seltatix.lavoisier.template.plan.create._CreateParent;
import fr.seltatix.lavoisier.template.plan.create._CreatePrecedingSibling;
import fr.seltatix.lavoisier.template.plan.create._CreateText;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <xs:complexType name="e">
 * <xs:attribute use="optional" name="in" type="xs:QName"/>
 * <xs:attribute use="optional" name="out" type="xs:QName"/>
 * <xs:attribute use="optional" name="namespace-ignore" type="xs:boolean" default="false"/>
 * <xs:attribute use="optional" name="out-eval" type="xs:string"/>
 * <xs:attribute use="optional" name="if" type="xs:string"/>
 * <xs:attribute use="optional" name="if-on-future" type="xs:string"/>
 * <xs:attribute use="optional" name="attributes" type="xs:string"/>
 * <xs:attribute use="optional" name="future" type="xs:boolean" default="false"/>
 * <xs:attribute use="optional" name="ignore" type="xs:boolean" default="false"/>
 * <xs:attribute use="optional" name="recursive" type="xs:boolean" default="false"/>
 * <xs:attribute use="optional" name="flat" type="xs:_Bool" default="unset"/>
 * <xs:attribute use="optional" name="count" type="xs:string"/>
 * <xs:sequence minOccurs="0">
 * <xs:element type="var" name="var" maxOccurs="unbounded"/>
 * <xs:element type="a" name="a" maxOccurs="unbounded"/>
 * <xs:element type="e" name="e" maxOccurs="unbounded"/>
 * <xs:element type="t" name="t" maxOccurs="unbounded"/>
 * <xs:element type="c" name="c" maxOccurs="unbounded"/>
 * <xs:element type="create-attribute" name="create-attribute" maxOccurs="unbounded"/>
 * <xs:element type="create-preceding-sibling" name="create-preceding-sibling"/>
 * <xs:element type="create-first-child" name="create-first-child" maxOccurs="unbounded"/>
 * <xs:element type="create-parent" name="create-parent"/>
 * <xs:element type="create-last-child" name="create-last-child" maxOccurs="unbounded"/>
 * <xs:element type="create-following-sibling" name="create-following-sibling"/>
 * <xs:element type="create-text" name="create-text" maxOccurs="unbounded"/>
 * <xs:element type="create-comment" name="create-comment" maxOccurs="unbounded"/>
 * </xs:sequence>
 * </xs:complexType>
 */
@XmlRootElement(name = "e", namespace = "http://software.seltatix.fr/lavoisier/plan.xsd")
public class _E implements _NAbstract<Element> {

    /**
     * Input element name to match; null matches any name. It is held as a dom4j QName and reaches
     * JAXB only through setIn and getIn, which convert from and to the javax form.
     */
    @XmlTransient
    public QName in;

    /**
     * Replacement output name; when set and namespace-ignore is off, it supplies the output
     * namespace, local name and prefix.
     */
    @XmlTransient
    public QName out;

    /**
     * XPath whose string value on the input element becomes the output name; consulted only when
     * neither namespace-ignore nor out applies.
     */
    @XmlTransient
    public XPath out_eval;

    /**
     * Extra match condition, evaluated as a boolean on the input element; null means no condition.
     */
    @XmlTransient
    public XPath _if;

    /**
     * Condition read only by matchesOnFuture, independent of in and if.
     */
    @XmlTransient
    public XPath _if_on_future;

    /**
     * When set, its result on the input element replaces the incoming attribute list before the
     * per-attribute rules run.
     */
    @XmlTransient
    public XPath attributes;

    @XmlAttribute(required = false)
    public void setIn(javax.xml.namespace.QName qName) {
        in = QNameFactory.create(qName);
    }

    public javax.xml.namespace.QName getIn() {
        return QNameFactory.create(in);
    }

    @XmlAttribute(required = false)
    public void setOut(javax.xml.namespace.QName qName) {
        out = QNameFactory.create(qName);
    }

    public javax.xml.namespace.QName getOut() {
        return QNameFactory.create(out);
    }

    /**
     * Compiled from the bare string; no namespace, function or variable context is set here.
     */
    @XmlAttribute(required = false, name = "out-eval")
    public void setOut_eval(String xpath) {
        this.out_eval = DocumentHelper.createXPath(xpath);
    }

    /**
     * Each XPath getter hands JAXB the expression text back, or null when the expression is
     * absent.
     */
    public String getOut_eval() {
        return out_eval != null ? out_eval.getText() : null;
    }

    @XmlAttribute(required = false, name = "if")
    public void setIf(String xpath) {
        this._if = DocumentHelper.createXPath(xpath);
    }

    public String getIf() {
        return _if != null ? _if.getText() : null;
    }

    @XmlAttribute(required = false, name = "if-on-future")
    public void setIfOnFuture(String xpath) {
        this._if_on_future = DocumentHelper.createXPath(xpath);
    }

    public String getIfOnFuture() {
        return _if_on_future != null ? _if_on_future.getText() : null;
    }

    @XmlAttribute(required = false)
    public void setAttributes(String xpath) {
        this.attributes = DocumentHelper.createXPath(xpath);
    }

    public String getAttributes() {
        return attributes != null ? attributes.getText() : null;
    }

    @XmlAttribute(required = false)
    public Boolean future = false;

    /**
     * When true, the element is written with no namespace and its local name as qualified name; an
     * unprefixed input name then also requires recursive, otherwise start and end both throw.
     */
    @XmlAttribute(name = "namespace-ignore", required = false)
    public Boolean namespace_ignore = false;

    /**
     * When true, no start or end tag is written for the element itself, while create-* output and
     * default-namespace mappings are still emitted; the rules made by the addDefault methods
     * inherit it.
     */
    @XmlAttribute(required = false)
    public Boolean ignore = false;

    /**
     * Makes each clone its own recursion point, which non-recursive descendants inherit; it also
     * permits namespace-ignore on unprefixed names.
     */
    @XmlAttribute(required = false)
    public Boolean recursive = false;

    /**
     * Chooses when the end tag is written: UNSET at endElement, TRUE right after the start tag,
     * FALSE held on the parent rule's stack until the parent's endElement.
     */
    @XmlAttribute(required = false)
    public _Bool flat = _Bool.UNSET;

    @XmlTransient
    public XPath count;

    @XmlAttribute(required = false)
    public void setCount(String xpath) {
        this.count = DocumentHelper.createXPath(xpath);
    }

    public String getCount() {
        return count != null ? count.getText() : null;
    }

    /*
     * Declaration order matters
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false)
    public List<_Var> var;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false)
    public List<_A> a;

    /**
     * Nested element rules; attachParents and clone point their parent at this rule, which
     * startElement relies on.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false)
    public List<_E> e;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false)
    public List<_T> t;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false)
    public List<_C> c;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-attribute")
    public List<_CreateAttribute> create_attribute;

    /**
     * A single optional generator, run before this element's start tag.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-preceding-sibling")
    public _CreatePrecedingSibling create_preceding_sibling;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-first-child")
    public List<_CreateFirstChild> create_first_child;

    /**
     * Its group is recorded on the parent rule, and it is not closed when the next sibling carries
     * this same create_parent object.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-parent")
    public _CreateParent create_parent;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-last-child")
    public List<_CreateLastChild> create_last_child;

    /**
     * A single optional generator, run after this element's end tag.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-following-sibling")
    public _CreateFollowingSibling create_following_sibling;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-text")
    public List<_CreateText> create_text;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/plan.xsd", required = false, name = "create-comment")
    public List<_CreateComment> create_comment;


    /**
     * Enclosing rule. startElement dereferences it without a check, so it must be set before use;
     * isDeclared walks it up to the root.
     */
    @XmlTransient
    public _E parent;

    /**
     * Setup the recursion point.
     */
    @XmlTransient
    public _E recursionPoint;

    /**
     * Opened create-parent, if any.
     */
    @XmlTransient
    public _CreateParent openedTag;
    /**
     * Prefix of out seen by this rule at start, possibly empty; descendants compare against it in
     * isDeclared so the same prefix is not mapped twice, and _endElement uses it to end the
     * mapping.
     */
    @XmlTransient
    public String openedPrefix;

    /**
     * Runtime informations to be passed through 'clone'.
     */
    @XmlTransient
    private NamespaceContext nsContext;
    /**
     * These three are stored only by clone, so that clone(parent) can rebind with the same
     * contexts; they stay null on an instance that was never produced by clone.
     */
    @XmlTransient
    private FunctionContext fctContext;
    @XmlTransient
    private DynamicVariableContext varContext;

    /**
     * Sets this rule's parent and recurses, so every nested e rule points at the rule that
     * contains it; other child rule types are not touched.
     */
    public void attachParents(_E parent) {
        this.parent = parent;
        if (e != null) {
            for (_E element : e) {
                element.attachParents(this);
            }
        }
    }

    /**
     * Top-level copy: the clone has no parent, so it gets a recursion point only if this rule is
     * recursive.
     */
    @Override
    public _E clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        return clone(null, nsContext, fctContext, varContext);
    }

    /**
     * Copies under a new parent using the contexts recorded when this instance was itself produced
     * by clone.
     */
    public _E clone(_E parent) {
        return clone(parent, nsContext, fctContext, varContext);
    }

    /**
     * Deep copy of the rule tree. Child rules are cloned with the given contexts, and runtime
     * state is left behind.
     */
    private _E clone(_E parent, NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        _E clone = new _E();

        clone.parent = parent;
        // Example: cloning recursive R with non-recursive child C gives R'.recursionPoint = R',
        // and, because C is cloned with R' as parent, C'.recursionPoint = R' too.
        if (recursive) {
            clone.recursionPoint = clone;
        } else {
            if (parent != null && parent.recursionPoint != null) {
                clone.recursionPoint = parent.recursionPoint;
            }
        }

        clone.nsContext = nsContext;
        clone.fctContext = fctContext;
        clone.varContext = varContext;

        // in, out and out_eval are shared with the original; if, if-on-future, attributes and
        // count are rebuilt and bound to the new contexts.
        clone.in = in;
        clone.out = out;
        clone.out_eval = out_eval;
        clone._if = XPathFactory.create(_if, nsContext, fctContext, varContext);
        clone._if_on_future = XPathFactory.create(_if_on_future, nsContext, fctContext, varContext);
        clone.attributes = XPathFactory.create(attributes, nsContext, fctContext, varContext);
        clone.future = future;
        clone.ignore = ignore;
        clone.namespace_ignore = namespace_ignore;
        clone.recursive = recursive;
        clone.flat = flat;
        clone.count = XPathFactory.create(count, nsContext, fctContext, varContext);
        // A null list stays null in the clone; a non-null list, even an empty one, becomes a new
        // ArrayList of cloned items.
        if (var != null) {
            clone.var = new ArrayList<_Var>(var.size());
            for (_Var item : this.var) {
                clone.var.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (a != null) {
            clone.a = new ArrayList<_A>(a.size());
            for (_A item : this.a) {
                clone.a.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        // Only nested element rules receive the new clone as parent, so their parent links and
        // inherited recursion points stay inside the copied tree.
        if (e != null) {
            clone.e = new ArrayList<_E>(e.size());
            for (_E item : this.e) {
                clone.e.add(item.clone(clone, nsContext, fctContext, varContext));
            }
        }
        if (t != null) {
            clone.t = new ArrayList<_T>(t.size());
            for (_T item : this.t) {
                clone.t.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (c != null) {
            clone.c = new ArrayList<_C>(c.size());
            for (_C item : this.c) {
                clone.c.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (create_attribute != null) {
            clone.create_attribute = new ArrayList<_CreateAttribute>(create_attribute.size());
            for (_CreateAttribute item : this.create_attribute) {
                clone.create_attribute.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (create_preceding_sibling != null) {
            clone.create_preceding_sibling = create_preceding_sibling.clone(nsContext, fctContext, varContext);
        }
        if (create_first_child != null) {
            clone.create_first_child = new ArrayList<_CreateFirstChild>(create_first_child.size());
            for (_CreateFirstChild item : this.create_first_child) {
                clone.create_first_child.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (create_parent != null) {
            clone.create_parent = create_parent.clone(nsContext, fctContext, varContext);
        }
        if (create_last_child != null) {
            clone.create_last_child = new ArrayList<_CreateLastChild>(create_last_child.size());
            for (_CreateLastChild item : this.create_last_child) {
                clone.create_last_child.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (create_following_sibling != null) {
            clone.create_following_sibling = create_following_sibling.clone(nsContext, fctContext, varContext);
        }
        if (create_text != null) {
            clone.create_text = new ArrayList<_CreateText>(create_text.size());
            for (_CreateText item : this.create_text) {
                clone.create_text.add(item.clone(nsContext, fctContext, varContext));
            }
        }
        if (create_comment != null) {
            clone.create_comment = new ArrayList<_CreateComment>(create_comment.size());
            for (_CreateComment item : this.create_comment) {
                clone.create_comment.add(item.clone(nsContext, fctContext, varContext));
            }
        }

        // openedTag, openedPrefix and the delayed-end stack are not copied; the clone starts with
        // the empty stack from the field initializer.
        return clone;
    }

    /**
     * Appends a fallback attribute rule that inherits ignore, and returns it so the caller can
     * configure it.
     */
    public _A addDefaultA() {
        _A rule = new _A();
        rule.ignore = this.ignore;
        // ArrayList is itself an AbstractList, so any such list is copied into a fresh ArrayList
        // before adding. The field then holds a new list object, and holders of the old list do
        // not see the new rule. A null list is dereferenced, so it must already exist.
        if (a instanceof AbstractList) {
            a = new ArrayList<_A>(a);
        }
        a.add(rule);
        return rule;
    }

    /**
     * Unlike the other defaults, the new element rule is linked to this rule as parent, which its
     * startElement needs, and takes the recursion point the caller passes.
     */
    public _E addDefaultE(_E recursionPoint) {
        _E rule = new _EDefault();
        rule.ignore = this.ignore;
        rule.recursionPoint = recursionPoint;
        rule.parent = this;
        if (e instanceof AbstractList) {
            e = new ArrayList<_E>(e);
        }
        e.add(rule);
        return rule;
    }

    public _T addDefaultT() {
        _T rule = new _T();
        rule.ignore = this.ignore;
        if (t instanceof AbstractList) {
            t = new ArrayList<_T>(t);
        }
        t.add(rule);
        return rule;
    }

    public _C addDefaultC() {
        _C rule = new _C();
        rule.ignore = this.ignore;
        if (c instanceof AbstractList) {
            c = new ArrayList<_C>(c);
        }
        c.add(rule);
        return rule;
    }

    /**
     * Both tests must pass, so a rule with neither in nor if matches every element. Example: with
     * in = item and no if, an element whose QName equals item matches and any other does not.
     */
    @Override
    public boolean matches(Element node) {
        return (in == null || in.equals(node.getQName()))
                && (_if == null || _if.booleanValueOf(node));
    }

    /**
     * Ignores in and if; it is true when no if-on-future expression is set.
     */
    public boolean matchesOnFuture(Element node) {
        return (_if_on_future == null || _if_on_future.booleanValueOf(node));
    }

    public boolean needsDOM4J() {
        return true;
    }

    /**
     * An ASCII letter followed by letters, digits or underscores; a prefix, hyphen, dot or leading
     * underscore is refused.
     */
    private static final Pattern XML_TAG = Pattern.compile("\\p{Alpha}\\w*");

    /**
     * Example: row3 is returned, while my-row, ns:row, _row and an empty result all raise a
     * SAXException. It is evaluated at start and again at end, so the expression must give the
     * same name both times for the tags to pair.
     */
    public String evaluateOut(Element node) throws SAXException {
        String result = out_eval.valueOf(node);
        if (XML_TAG.matcher(result).matches()) {
            return result;
        }
        throw new SAXException("Invalid XML tag: " + result);
    }

    public void startElement(ContentAndLexicalHandlers out, Element input, String ns, String localName, String qName, Attributes attributes, String defaultNamespace, Rules rules) throws SAXException {
        // Check create-parent/close-parent
        if (parent.openedTag != null && parent.openedTag != this.create_parent) {
            // A group opened by an earlier sibling with a different create_parent is ended first,
            // so it does not enclose this element.
            parent.openedTag.endGroup(out);
            parent.openedTag = null;
        }

        // Eventually update variables
        if (this.var != null) {
            for (_Var v : this.var) {
                // Variables are updated before the generators and XPaths below run, so those that
                // read variables see this element's values.
                v.updateVariableContext(input);
            }
        }

        // Create preceding sibling, if needed
        if (this.create_preceding_sibling != null) {
            this.create_preceding_sibling.createIfMatched(out, input);
        }

        // Opening tag for create-parent, if needed
        if (this.create_parent != null) {
            // Stored on the parent rule because the group spans siblings; it is ended by a later
            // sibling with another create_parent or by the parent's _endElement.
            parent.openedTag = this.create_parent;
            parent.openedTag.startGroup(out, input);
        }

        // Starting element, if not ignored
        if (!ignore) {
            String newNS = ns;
            String newLocalName = localName;
            String newQName = qName;
            // When the caller already passes an AttributesImpl this is that same object, so the
            // updates below change it in place.
            AttributesImpl newAttributes = toAttributesImpl(attributes);

            if (namespace_ignore) {
                // If we remove the default namespace, do it recursively (only)
                if (!recursive && !qName.contains(":")) {
                    // Example: qName item without recursive fails and p:item passes; an unprefixed
                    // name is in the default namespace, which may only be dropped recursively.
                    throw new SAXException("Removing default namespace must be done recursively");
                }
                newNS = null;
                newLocalName = localName;
                newQName = localName;
            } else if (this.out != null) {
                newNS = this.out.getNamespaceURI();
                newLocalName = this.out.getName();
                newQName = this.out.getQualifiedName();

                // Declare the output prefix, unless an ancestor already did
                openedPrefix = this.out.getNamespacePrefix();
                // The empty prefix is never mapped here. The same test in _endElement ends the
                // mapping, so both must see the same openedPrefix and ancestors.
                if (openedPrefix != null && !openedPrefix.equals("") && !isDeclared(openedPrefix)) {
                    out.startPrefixMapping(openedPrefix, newNS);
                }
            } else if (out_eval != null) {
                // Evaluate the next name
                newQName = newLocalName = evaluateOut(input);
            } else if (defaultNamespace != null) {
                // The default namespace is mapped only when no other naming branch applied.
                out.startPrefixMapping("", defaultNamespace);
            }

            // Either overriding attributes (optionally with future)
            if (this.attributes != null) {
                // The replacement list is what the per-attribute rules below then edit.
                newAttributes = SAXAttributesFactory.create(this.attributes, input);
            }

            // Or, just iterating
            for (Attribute attrInput : input.attributes()) {
                // The result is used without a null check, so Rules must return a rule for every
                // attribute; each rule edits newAttributes in place.
                _A attrRule = rules.getAttribute(attrInput);
                attrRule.update(newAttributes, attrInput);
            }

            if (create_attribute != null) {
                for (_CreateAttribute a : create_attribute) {
                    // Created attributes are applied after the per-attribute rules, to the same
                    // list.
                    a.createIfMatched(newAttributes, input);
                }
            }

            out.startElement(newNS, newLocalName, newQName, newAttributes);
        } else if (defaultNamespace != null) {
            // With ignore set no tag is written, but the default-namespace mapping is still opened
            // so it pairs with the endPrefixMapping in _endElement.
            out.startPrefixMapping("", defaultNamespace);
        }

        // Creating first child, if needed
        if (create_first_child != null) {
            // Run after the start tag, so the generated nodes come first inside the element.
            for (_CreateFirstChild firstChild : create_first_child) {
                firstChild.createIfMatched(out, input);
            }
        }

        // Eventually delay end-element, flatly
        switch (flat) {
            case TRUE:
                // Ends immediately, so anything written for the input's children lands after this
                // element rather than inside it.
                _endElement(out, input, ns, localName, qName, defaultNamespace);
                break;
            // Queued on the parent rule's stack; nothing ends here or at this element's own
            // endElement, and the parent's endElement closes it.
            case FALSE:
                // Delay, in the parent's queue
                parent.m_endOfElements.push(new EndOfElement(this, input, ns, localName, qName, defaultNamespace));
        }
    }

    /**
     * Example: parent P with children A then B, both flat FALSE. Nothing closes at the end of A or
     * B; at P's end the stack pops B then A, so the output ends B, then A, then P, leaving B
     * nested inside A.
     */
    public void endElement(ContentAndLexicalHandlers out, Element input, String ns, String localName, String qName, String defaultNamespace) throws SAXException {
        // Eventually, flush previous delayed end-element(s)
        if (!m_endOfElements.isEmpty()) {
            while (!m_endOfElements.isEmpty()) {
                EndOfElement e = m_endOfElements.pop();
                e.rule._endElement(out, e.input, e.ns, e.localName, e.qName, e.defaultNamespace);
            }
            m_endOfElements.clear();
        }

        // End element now, unless flat is set
        switch (flat) {
            // TRUE was already ended at start and FALSE is closed by the parent, so only UNSET
            // ends here.
            case UNSET:
                _endElement(out, input, ns, localName, qName, defaultNamespace);
                break;
        }
    }

    /**
     * Delayed ends pushed by child rules with flat FALSE, drained last-in-first-out by this rule's
     * endElement.
     */
    @XmlTransient
    private Stack<EndOfElement> m_endOfElements = new Stack<EndOfElement>();

    /**
     * Snapshot of the arguments of a delayed end, together with the child rule that must close it.
     */
    private static class EndOfElement {
        // Exposed for easier access
        _E rule;
        Element input;
        String ns;                  // original input
        String localName;           // original input
        String qName;               // original input
        String defaultNamespace;    // original input

        EndOfElement() {
        }

        EndOfElement(_E rule, Element input, String ns, String localName, String qName, String defaultNamespace) {
            this.rule = rule;
            this.input = input;
            this.ns = ns;
            this.localName = localName;
            this.qName = qName;
            this.defaultNamespace = defaultNamespace;
        }
    }

    /**
     * Closing side shared by all three flat modes. It repeats the naming branches of startElement
     * so that start and end names and prefix mappings pair up.
     */
    private void _endElement(ContentAndLexicalHandlers out, Element input, String ns, String localName, String qName, String defaultNamespace) throws SAXException {
        // Eventually closing a tag
        if (openedTag != null) {
            // A group opened by a child's create_parent is ended before this element's end tag, so
            // it closes inside this element.
            openedTag.endGroup(out);
            openedTag = null;
        }

        // Creating last-child, if needed
        if (create_last_child != null) {
            // Last-child, text, then comment output are written in that order, all before the end
            // tag.
            for (_CreateLastChild lastChild : create_last_child) {
                lastChild.createIfMatched(out, input);
            }
        }

        // Creating text, if needed (before end-element)
        if (create_text != null) {
            for (_CreateText text : create_text) {
                text.createIfMatched(out, input);
            }
        }

        // Creating comment, if needed (before end-element)
        if (create_comment != null) {
            for (_CreateComment comment : create_comment) {
                comment.createIfMatched(out, input);
            }
        }

        if (!ignore) {
            String newNS = ns;
            String newLocalName = localName;
            String newQName = qName;

            if (namespace_ignore) {
                // If we remove the default namespace, do it recursively (only)
                if (!recursive && !qName.contains(":")) {
                    throw new SAXException("Removing default namespace must be done recursively");
                }
                newNS = null;
                newLocalName = localName;
                newQName = localName;
            } else if (this.out != null) {
                newNS = this.out.getNamespaceURI();
                newLocalName = this.out.getName();
                newQName = this.out.getQualifiedName();
                // Ends the prefix mapping opened at start, under the same test.
                if (openedPrefix != null && !openedPrefix.equals("") && !isDeclared(openedPrefix)) {
                    out.endPrefixMapping(openedPrefix);
                }
            } else if (out_eval != null) {
                // Evaluate the next name
                newQName = newLocalName = evaluateOut(input);
            } else if (defaultNamespace != null) {
                out.endPrefixMapping("");
            }

            out.endElement(newNS, newLocalName, newQName);
        } else if (defaultNamespace != null) {
            // Pairs with the mapping opened for an ignored element in startElement.
            out.endPrefixMapping("");
        }

        // Creating following sibling, if needed
        if (create_following_sibling != null) {
            // Run after the end tag, so the generated nodes follow the element.
            create_following_sibling.createIfMatched(out, input);
        }
    }

    /**
     * null gives a new empty list; an AttributesImpl is returned as the same object, and any other
     * implementation is copied.
     */
    public static AttributesImpl toAttributesImpl(Attributes attributes) {
        if (attributes == null) {
            return new AttributesImpl();
        }
        if (attributes instanceof AttributesImpl) {
            return (AttributesImpl) attributes;
        }
        return new AttributesImpl(attributes);
    }

    /**
     * Checks only the ancestors' openedPrefix, never this rule's own; a rule with no parent
     * answers false. Example: if a grandparent declared x and the parent declared nothing,
     * isDeclared(x) on the child is true through the recursion.
     */
    public boolean isDeclared(String prefix) {
        return parent != null ? prefix.equals(parent.openedPrefix) || parent.isDeclared(prefix) : false;
    }
}

/*
 * Binds an argument declaration with a required name and an optional eval XPath. It has a matching
 * pattern that defaults to [^/]* and a path format defaulting to none. The element text is its
 * default value.
 */
package fr.seltatix.lavoisier.configuration.info;

import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Argument {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        m_xpath = DocumentHelper.createXPath(eval);
    }

    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlAttribute(required = false)
    public void setPattern(String pattern) {
        // Replaces the default pattern; Pattern.compile throws PatternSyntaxException on a bad
        // expression. getPattern returns the source string of whichever pattern is current.
        this.pattern = Pattern.compile(pattern);
    }

    public String getPattern() {
        return this.pattern.toString();
    }

    /**
     * Excluded from direct binding because the pattern attribute goes through setPattern. The
     * default describes any run of characters without a slash, such as abc.
     */
    @XmlTransient
    public Pattern pattern = Pattern.compile("[^/]*");

    @XmlAttribute(required = false, name = "path-format")
    public _PathFormat path_format = _PathFormat.none;

    @XmlAttribute(required = true)
    public String name;

    private String default_value;

    @XmlValue
    public void setValue(String _default_value) {
        // Empty element text maps to null, so getValue reports no default instead of an empty one.
        if ("".equals(_default_value)) {
            this.default_value = null;
        } else {
            this.default_value = _default_value;
        }
    }
    public String getValue() {
        return this.default_value;
    }
}

package fr.seltatix.lavoisier.template.plan.input;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The flat attribute of an element rule: unset (the end tag is written at the element's end),
 * true (at once) or false (delayed until its parent's end).
 */
@XmlEnum
public enum _Bool {
    @XmlEnumValue("unset") UNSET,
    @XmlEnumValue("true") TRUE,
    @XmlEnumValue("false") FALSE
}

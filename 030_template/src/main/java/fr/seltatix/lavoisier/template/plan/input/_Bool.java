package fr.seltatix.lavoisier.template.plan.input;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * A boolean that may be left unset (plan attribute "flat").
 */
@XmlEnum
public enum _Bool
{
	@XmlEnumValue("unset") UNSET,
	@XmlEnumValue("true") TRUE,
	@XmlEnumValue("false") FALSE
}

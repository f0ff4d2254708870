package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * List of authenticator profiles parsed by entire application. This argument is used to keep history of parsed elements and
 * scaling when new file is included into current process as all included files will be interpreted at init step.
 */
@XmlRootElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", name = "authenticators-list")
public class _AuthenticatorsList extends _AbstractNode {

    /** Default constructor */
    public _AuthenticatorsList() {
    }

    /** List of authenticators */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Authenticators> authenticators;

}// _AuthenticatorsList

package fr.seltatix.lavoisier.configuration;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.lang.reflect.Field;
import java.util.List;

public abstract class _AbstractNode
{
	/**
	 * XMLNamespace.
	 * Namespace of the configuration file.
	 */
	public static final String NS = "http://software.seltatix.fr/lavoisier/config.xsd";

	/**
	 * Visitor of configuration.
	 * 
	 * @param viewId
	 *            identification of the view with the related configuration
	 *            elements.
	 * @throws ConfigurationException
	 * @throws IllegalAccessException 
	 */
	protected final void visit(String viewId) throws ConfigurationException, IllegalAccessException {
		// The node is processed before its children, so it can change the viewId that its whole
		// subtree sees.
		viewId = process(viewId);
		
		// Only public fields are visited. Null fields and list items that are not nodes are
		// skipped.
		Field[] fields = getClass().getFields();
		for (Field f : fields) {
			if (List.class.isAssignableFrom(f.getType())) {
				List childs = (List) f.get(this);
				if (childs == null)
					continue;
				for (int i = 0; i < childs.size(); i++) {
					if (childs.get(i) instanceof _AbstractNode)
						((_AbstractNode) childs.get(i)).visit(viewId);
				}
			} else if (_AbstractNode.class.isAssignableFrom(f.getType())) {
				_AbstractNode child = (_AbstractNode) f.get(this);
				if (child != null)
					child.visit(viewId);
			}
		}
	}

	/*
	 * Processeur du noeud courant. Doit être surchargé pour chaque noeud afin
	 * d'en assurer le traitement.
	 */
	protected String process(String viewId)
			throws ConfigurationException {
		return viewId;
	}
}

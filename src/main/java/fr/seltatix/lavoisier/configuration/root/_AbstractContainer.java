package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration._AbstractNode;

/**
 * Common base class of the configuration containers.
 */
public abstract class _AbstractContainer extends _AbstractNode {
}

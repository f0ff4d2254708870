/*
 * Lists three JSON shape kinds: none, array and object.
 */
package fr.seltatix.lavoisier.renderer;

public enum JSONType
{
	none,
	array, 
	object
}

/*
 * Tells whether a view build was requested for reading or writing.
 */
package fr.seltatix.lavoisier.engine.jmx;

public enum ViewStatusRWMode {  READ, WRITE }

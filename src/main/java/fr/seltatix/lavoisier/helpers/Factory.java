/*
 * Creates values on demand; Cache.get calls create only when a key is missing from both maps.
 */
package fr.seltatix.lavoisier.helpers;

public interface Factory<T>
{
   public T create()
   throws Exception;
}

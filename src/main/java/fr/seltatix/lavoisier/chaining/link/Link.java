/*
 * Chain element whose type argument names the type of link that follows it.
 */
package fr.seltatix.lavoisier.chaining.link;

public interface Link<N extends Link>
{
    public void setNextLink( N nextLink );
}

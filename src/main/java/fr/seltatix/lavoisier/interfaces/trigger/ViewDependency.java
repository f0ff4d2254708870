package fr.seltatix.lavoisier.interfaces.trigger;

/**
 * A view that others may depend on.
 */
public interface ViewDependency
{
    /**
     * The time of the last refresh, in milliseconds.
     */
    public long getLastRefreshDate();
}

package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

/**
 * The modes of RotatingCacheConnector: read else write, read, overwrite, delete.
 */
public enum CacheMode
	implements EnumType
{
    RW, R, W, DEL;

    public EnumType toEnumerated(String mode)
        throws IllegalArgumentException
    {
        return CacheMode.valueOf(mode);
    }

    public EnumType[] enumerateds()
    {
        return values();
    }
}

package fr.seltatix.lavoisier.command;

/**
 * A required argument of a command is missing.
 */
@SuppressWarnings("serial")
public class UnsetOptionException
    extends Exception
{
    public UnsetOptionException(String message)
    {
        super(message);
    }
}

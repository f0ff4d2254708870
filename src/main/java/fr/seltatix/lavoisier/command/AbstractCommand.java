package fr.seltatix.lavoisier.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the command line against option specifications: "--name" is a flag (its value is "true"
 * when given), "--name=<default>" takes a value written as "--name=value", and any other
 * specification names a positional argument, filled in order.
 */
public abstract class AbstractCommand
{
    private int                 m_required;
    private String[]            m_options;
    private Map<String, String> m_values = new HashMap<String, String>();

    /**
     * @param required number of positional arguments that must be given
     * @param options option specifications, in the order of the usage message
     */
    protected AbstractCommand(int required, String[] options)
    {
        m_required = required;
        m_options = options;
    }

    public void parse(String[] args)
        throws UnsetOptionException
    {
        List<String> positionals = new ArrayList<String>();
        for (String option : m_options)
        {
            if (!option.startsWith("--"))
            {
                positionals.add(option);
            }
        }
        int position = 0;
        for (String arg : args)
        {
            if (arg.startsWith("--"))
            {
                String name = arg.split("=", 2)[0];
                String spec = find(name, arg.contains("="));
                m_values.put(spec, arg.contains("=") ? arg.substring(name.length() + 1) : "true");
            }
            else if (position < positionals.size())
            {
                m_values.put(positionals.get(position++), arg);
            }
            else
            {
                throw new IllegalArgumentException("Too many arguments\n" + getUsage());
            }
        }
        if (position < m_required)
        {
            throw new UnsetOptionException("Missing argument: " + positionals.get(position) + "\n" + getUsage());
        }
    }

    private String find(String name, boolean withValue)
    {
        for (String option : m_options)
        {
            if (withValue ? option.startsWith(name + "=") : option.equals(name))
            {
                return option;
            }
        }
        throw new IllegalArgumentException("Unknown option: " + name + "\n" + getUsage());
    }

    /**
     * The value given for the option specification, else the default.
     */
    public String getArgument(String option, String defaultValue)
    {
        String value = m_values.get(option);
        return value != null ? value : defaultValue;
    }

    private String getUsage()
    {
        StringBuilder usage = new StringBuilder("usage: ").append(getClass().getSimpleName());
        int position = 0;
        for (String option : m_options)
        {
            boolean required = !option.startsWith("--") && position++ < m_required;
            usage.append(required ? " " + option : " [" + option + "]");
        }
        return usage.toString();
    }
}

package fr.seltatix.lavoisier.renderer.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

/**
 * The colors of an ANSI terminal.
 */
public enum ShellColor implements EnumType
{
	Black("0;30"),
	Red("0;31"),
	Green("0;32"),
	Brown("0;33"),
	Blue("0;34"),
	Purple("0;35"),
	Cyan("0;36"),
	LightGray("0;37"),
	DarkGray("1;30"),
	LightRed("1;31"),
	LightGreen("1;32"),
	Yellow("1;33"),
	LightBlue("1;34"),
	LightPurple("1;35"),
	LightCyan("1;36"),
	White("1;37");

	private static final String ESCAPE = "\u001B[";

	private String m_code;

	private ShellColor(String code)
	{
		m_code = code;
	}

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException
	{
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds()
	{
		return values();
	}

	/**
	 * Returns the string in this color, followed by the reset of the terminal colors.
	 */
	public String colorize(String s)
	{
		return ESCAPE + m_code + "m" + s + ESCAPE + "0m";
	}
}

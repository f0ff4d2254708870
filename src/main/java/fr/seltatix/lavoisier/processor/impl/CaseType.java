/*
 * Converts names between naming styles by breaking the input into words and rejoining them in the
 * style of the constant. Words are split on underscores, hyphens and dots, then inside each piece
 * on letter or capital transitions. A prefixed QName keeps its prefix and converts only its local
 * part.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

public enum CaseType implements EnumType
{
	UpperCamelCase,
	lowerCamelCase,
	UPPER_CASE,
	lower_case;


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

	public String changeCaseOfQName(String qName) throws SAXException
	{
		// Only the part after the first colon changes: "xs:my_name" in lowerCamelCase becomes
		// "xs:myName".
		int columnPosition = qName.indexOf(':');
		if (columnPosition > - 1)
		{
			String prefix = qName.substring(0, columnPosition);
			String localName = changeCase(qName.substring(columnPosition +1));
			return prefix + ':' + localName;
		}
		else
		{
			return changeCase(qName);
		}
	}

	public String changeCase(String string) throws SAXException
	{
		Pattern SPLIT = Pattern.compile("_|-|\\.");
		Pattern CONTAINS_NON_ALPHA = Pattern.compile("[^a-zA-Z]");

		/*
		 * Split string into words.
		 */
		List<String> words = new ArrayList<String>();
		for (String word : SPLIT.split(string))
		{
			// Leading or adjacent separators give empty pieces, which are dropped, so an empty
			// input yields an empty result.
			if (word.length() == 0)
			{
				continue;
			}
			// A piece that is neither all lower case nor all upper case is treated as camel case.
			if (word.toLowerCase().equals(word) || word.toUpperCase().equals(word))
			{
				/*
				 * Word is all lower or all upper case.
				 * Split words on non-alpha transitions 
				 */
				if (CONTAINS_NON_ALPHA.matcher(word).find())
				{
					// A new word starts at each letter that follows a non-letter, so "x2y" gives
					// "x2" and "y", and digits stay with the letters before them.
					StringBuilder buffer = new StringBuilder();
					buffer.append(word.charAt(0));
					boolean previousIsAlpha = Character.isLetter(word.charAt(0));
					for (int i=1; i<word.length(); i++)
					{
						char c = word.charAt(i);
						if (!previousIsAlpha && Character.isLetter(c))
						{ 
							words.add(buffer.toString());
							buffer = new StringBuilder();
						}
						buffer.append(c);
						previousIsAlpha = Character.isLetter(c);
					}
					if (buffer.length() > 0) 
					{
						words.add(buffer.toString()); // add last part of string
					}
				}
				else
				{
					words.add(word);
				}
			}
			else        
			{
				/*
				 * Word is capitalized or camelCase
				 * Split words on UpperCase transitions
				 */
				StringBuilder buffer = new StringBuilder();
				buffer.append(word.charAt(0));
				for (int i=1; i<word.length(); i++)
				{
					char c = word.charAt(i);
					// Each capital starts a new word, so "fooBar" gives "foo" and "Bar", and
					// "XMLFile" gives "X", "M", "L" and "File".
					if (Character.isUpperCase(c))
					{
						words.add(buffer.toString());
						buffer = new StringBuilder();
					}
					buffer.append(c);
				}
				if (buffer.length() > 0) 
				{
					words.add(buffer.toString()); // add last part of string
				}
			}
		}
		// For "my-fooBar.x2y" the words are my, foo, Bar, x2, y. UpperCamelCase gives
		// "MyFooBarX2Y", lowerCamelCase "myFooBarX2Y", UPPER_CASE "MY_FOO_BAR_X2_Y" and lower_case
		// "my_foo_bar_x2_y".
		StringBuilder buffer = new StringBuilder();
		switch (this) {
		case UpperCamelCase:
			for (String w : words)
			{
				if (w.length() > 0)
				{
					buffer.append(Character.toUpperCase(w.charAt(0)));
					buffer.append(w.substring(1).toLowerCase());
				}
			}
			return buffer.toString();
		case lowerCamelCase:
			for (int i=0; i<words.size(); i++)
			{
				String w = words.get(i);
				if (i == 0)
				{
					// The first word is lowercased whole; later words get a capital first letter
					// and a lowercase remainder.
					buffer.append(w.toLowerCase());
				}
				else if (w.length() > 0)
				{
					buffer.append(Character.toUpperCase(w.charAt(0)));
					buffer.append(w.substring(1).toLowerCase());
				}
			}
			return buffer.toString();
		case UPPER_CASE:
			for (int i=0; i<words.size(); i++)
			{
				String w = words.get(i);
				if (i>0)
				{
					buffer.append('_');
				}
				buffer.append(w.toUpperCase());
			}
			return buffer.toString();
		case lower_case:
			for (int i=0; i<words.size(); i++)
			{
				String w = words.get(i);
				if (i>0)
				{
					buffer.append('_');
				}
				buffer.append(w.toLowerCase());
			}
			return buffer.toString();
		default:
			throw new SAXException("Unexpected case type: " + this.name());
		}
	}
}

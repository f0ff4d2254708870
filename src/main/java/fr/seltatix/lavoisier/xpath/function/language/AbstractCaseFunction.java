/*
 * Splits an identifier-like string into words and hands them to a subclass, which joins them in
 * lower or upper style. The split has two stages. First the string is cut on underscore, hyphen
 * and dot. Then a piece is cut at each capital when it mixes case, or wherever a letter follows a
 * non-letter when it holds non-letters. The optional boolean picks lower (true) or upper (false,
 * the default).
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.BooleanArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public abstract class AbstractCaseFunction extends AbstractLavoisierFunction {

    @Override
    public String[] getArguments() {
        return new String[] { "STRING string", "[BOOLEAN lower]" };
    }
    
    @Override
    public Object call(Context context, List args) throws FunctionCallException {
        return call(new StringArgument(this, args).getRequired(0),
                    new BooleanArgument(this, args).getOptional(1, Boolean.FALSE));
    }

    private String call(final String string, boolean lower) {
        // Both patterns are compiled again on every call; SPLIT cuts at any single '_', '-' or
        // '.'.
        final Pattern SPLIT = Pattern.compile("_|-|\\."); //$NON-NLS-1$
        final Pattern CONTAINS_NON_ALPHA = Pattern.compile("[^a-zA-Z]");
        
        List<String> words = new ArrayList<String>();
        for (String name : SPLIT.split(string)) {
            // Leading or doubled separators, as in "_a__b", give empty pieces; skipping them means
            // every word passed on has at least one character.
            if (name.length() == 0) {
                continue;
            }
            // A piece that differs from both its lower-case and upper-case forms mixes case;
            // all-caps pieces such as "ID" and all-lower pieces are not cut here.
            if (!name.toLowerCase().equals(name) 
             && !name.toUpperCase().equals(name)) {
                // split mixed case at each upper case letter
                StringBuilder buffer = new StringBuilder();    
                buffer.append(name.charAt(0));
                for (int i = 1; i < name.length(); i++) {
                    char c = name.charAt(i);
                    // The first character is never tested, so a leading capital stays in the first
                    // word. Example: "getHTTPValue" gives get, H, T, T, P, Value, because each
                    // capital starts a new word.
                    if (Character.isUpperCase(c)) {
                        // new word
                        words.add(buffer.toString());
                        buffer = new StringBuilder();
                    }
                    buffer.append(c);
                }
                if (buffer.length() > 0) {
                    // last buffer
                    words.add(buffer.toString());
                }
            }
            else if (CONTAINS_NON_ALPHA.matcher(name).find()) { 
                // split 12xyz to 12 xyz
                StringBuilder buffer = new StringBuilder();    
                buffer.append(name.charAt(0));
                boolean previousIsAlpha = Character.isLetter(name.charAt(0));
                for (int i = 1; i < name.length(); i++) {
                    char c = name.charAt(i);
                    // Only a letter after a non-letter starts a word, and a letter-to-digit change
                    // does not. So "12xyz" gives 12 and xyz, "xyz12" stays whole, and "a1b2" gives
                    // a1 and b2.
                    if (!previousIsAlpha && Character.isLetter(c)) {
                        // new word
                        words.add(buffer.toString());
                        buffer = new StringBuilder();
                    }
                    buffer.append(c);
                    previousIsAlpha = Character.isLetter(c);
                }
                if (buffer.length() > 0) {
                    // last buffer
                    words.add(buffer.toString());
                }
            }
            else {
                // keep string
                words.add(name);
            }
        }
        if (lower) {
            return lower(words);
        }
        return upper(words);
    }

    /**
     * Receives the words in input order; the list is empty when the input is empty or holds only
     * separators.
     */
    protected abstract String lower(List<String> words);

    protected abstract String upper(List<String> words);
}

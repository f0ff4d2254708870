/*
 * Joins the words from AbstractCaseFunction into camel case. The upper form capitalises every
 * word, while the lower form keeps the first word fully lower case; in both, the rest of each word
 * is lowered.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import java.util.List;

public class Camel_CaseFunction extends AbstractCaseFunction {

    @Override
    protected String lower(List<String> words) {
        StringBuilder buffer = new StringBuilder();    
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            // Example: "my_VALUE-x" splits into my, VALUE and x; the lower form gives myValueX and
            // the upper form gives MyValueX.
            if (i == 0) {
                buffer.append(w.toLowerCase());
            }
            else if (w.length() > 0) {
                buffer.append(Character.toUpperCase(w.charAt(0)));
                buffer.append(w.substring(1).toLowerCase());
            }
        }
        return buffer.toString();
    }
    
    @Override
    protected String upper(List<String> words) {
        StringBuilder buffer = new StringBuilder();    
        for (String w : words) {
            if (w.length() > 0) {
                buffer.append(Character.toUpperCase(w.charAt(0)));
                buffer.append(w.substring(1).toLowerCase());
            }
        }
        return buffer.toString();
    }
}

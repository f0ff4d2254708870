/*
 * Splits a string at its '?' into a path and a query. The query holds key=value pairs separated by
 * '&', and no percent-decoding is done. The getters then return the path and look up query values
 * by key.
 */
package fr.seltatix.lavoisier.command;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnencodedRelativeURI {

   /**
    * Group 1 takes everything before the '?' and group 2 everything after it; a second '?' makes
    * the whole match fail.
    */
   private static final Pattern REGEXP = Pattern.compile("([^\\?]*)?(?:\\?([^\\?]*))?");

   private String m_path;
   private Map<String,String> m_query;
      
   public UnencodedRelativeURI ( String uri )
         throws URISyntaxException {
      Matcher matcher = REGEXP.matcher(uri);
      if (!matcher.matches())
         throw new URISyntaxException(uri, "Syntax error in URI");
      
      m_path = matcher.group(1); 
      
      m_query = new HashMap<String,String>();
      String query = matcher.group(2);
      if (query!=null) { // parse query
         for (String pair : query.split("&")) {
            String[] array = pair.split("=");
            // Each pair must split into exactly two parts: "a=b" is kept, while "a", "a=" (split
            // drops the trailing empty string) and "a=b=c" throw; a repeated key keeps its last
            // value.
            switch (array.length) {
               case 2:
                  m_query.put(array[0], array[1]);
                  break;
               default:
                  throw new URISyntaxException(query, "Syntax error in query");
            }
         }
      }
   }
   
   public String getPath () {
      return m_path;
   }
   
   public String getQuery ( String key ) {
      return m_query.get(key);
   }
}

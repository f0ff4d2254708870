/*
 * Runs one view from the command line. The single optional argument is parsed as a relative URI:
 * its path names the view and an optional XPath, and its query gives the accept type. Characters
 * already waiting on standard input become the request body. Caches on every configured view are
 * cleared, and the engine writes the result to standard output.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.chaining.SimpleResult;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.Engine;

import java.io.CharArrayWriter;
import java.io.InputStreamReader;
import java.io.Reader;

public class StandaloneExec {
   public static void main ( String[] args )
         throws Exception {

      // No argument means an empty URI, which selects the "_default_" view.
      if (args.length>1) {
         System.err.println("Too many arguments: "+args.length);
         System.err.println("usage: "+StandaloneExec.class.getSimpleName()+" {view}[/{xpath}][?accept={mime}&operations={op1,op2}]");
         System.exit(1);
      }
      UnencodedRelativeURI uri = new UnencodedRelativeURI(args.length>0 ? args[0] : "");
      String path = uri.getPath();
      String view = null;
      String xpath = null;
      if (path.contains("/")) {
         view = path.substring(0, path.indexOf('/'));
         // The XPath keeps the leading slash, so "books/title" gives view "books" and XPath
         // "/title".
         xpath = path.substring(path.indexOf('/'));
      }
      else
         view = path;
      // An empty path, or a path starting with a slash, leaves the view empty.
      if (view.equals(""))
         view = "_default_";
      String accept = uri.getQuery("accept");

      CharArrayWriter input = new CharArrayWriter();
      Reader reader = new InputStreamReader(System.in);
      // ready() is true only while a read will not block, so only input already available is
      // taken; with nothing piped in, the request stays null.
      while (reader.ready())
         input.write(reader.read());
      String request = (input.size()>0) ? input.toString() : null;

      // execute query
      _Configuration config = _Configuration.load();
      if (config.getViews()!=null)
         for (_View v : config.getViews())
            v.cache=null; // disable cache
      Engine engine = Engine.createInstance(config);
      engine.execute(new SimpleResult(System.out), null, view, xpath, request, accept);
   }
}

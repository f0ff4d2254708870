/*
 * Compiles each view's Scala script once with the shared "scala" script engine and returns the
 * cached ScalaScript on later requests for the same view id.
 */
package fr.seltatix.lavoisier.connector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import scala.tools.nsc.interpreter.Scripted;

// Cache Manager for ScalaScripts
public class ScalaScriptManager {

  // Singleton pattern
  private static ScalaScriptManager _instance;
  private ScriptEngine m_engine;
  private Map<String, ScalaScript> m_scripts;

  /**
   * Synchronized so concurrent first calls create only one engine and cache.
   */
  public static synchronized ScalaScriptManager getInstance() {
    if (_instance == null) {
      _instance = new ScalaScriptManager();
    }
    return _instance;
  }

  private ScalaScriptManager() {
    m_engine = new ScriptEngineManager().getEngineByName("scala");
    m_scripts = new HashMap<String, ScalaScript>();
  }

  public synchronized ScalaScript get(String viewId, String script, Set<String> argNames) throws ScriptException {
    // The cache is keyed only by view id: a later call with different script text still gets the
    // script compiled first.
    if (!m_scripts.containsKey(viewId)) {
      ScriptContext compilationContext = new SimpleScriptContext();
      Bindings b = compilationContext.getBindings(ScriptContext.ENGINE_SCOPE);
      b.put("documents", this);
      for (String argName : argNames) {
        // Only arguments that appear in the script get a placeholder binding, a string like the
        // real value, so the name is declared while compiling.
        if (script.contains("$"+argName)) {
          b.put("$"+argName, "");
        }
      }

      CompiledScript compiled = ((Scripted)m_engine).compile(script, compilationContext);
      m_scripts.put(viewId, new ScalaScript(compiled));
    }
    return m_scripts.get(viewId);
  }
}

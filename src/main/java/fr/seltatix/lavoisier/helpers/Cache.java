package fr.seltatix.lavoisier.helpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Simple cache for objects.
 */
public class Cache<T>
{
   private static Logger s_logger = Logger.getLogger(Cache.class.getName());

   // Cache for object used many time
   private Map<String, T> m_regular;

   // Cache used to detect object used once
   // (and we dont want to pollute the regular cache)
   private Map<String, T> m_transient;

   /**
    * Two insertion-ordered maps, each dropping its oldest entry once a put takes it past its size;
    * a size of 0 keeps nothing. Objects start in the transient map and move to the regular one on
    * their second lookup.
    */
   public Cache(int regularSize, int transientSize)
   {
      m_regular  = new LinkedHashMap<String, T>(regularSize) {
         @Override
         protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
            return super.size() > regularSize;
         }
      };

      m_transient = new LinkedHashMap<String, T>(transientSize) {
         @Override
         protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
            return super.size() > transientSize;
         }
      };
   }

   /**
    * Get the object for the specified key. If that object
    * is not in the cache, use factory to create it.
    */
   public synchronized T get(String key, Factory<T> factory)
   throws Exception
   {
      try
      {
         // A miss shows up as the exception thrown by get(key); exceptions from the factory itself
         // reach the caller.
         return this.get(key);
      }
      catch(Exception e)
      {
         T object = factory.create();
         this.put(key, object);
         return object;
      }
   }

   /**
    * Returns an object associated with the key. If key doesn't exist in the cache,
    * throws an exception.
    */
   public synchronized T get(String key)
   throws Exception
   {
      // A null value counts as absent, so it is never returned as a hit.
      T object = m_regular.get(key);
      if (object != null)
      {
         return object;
      }

      // The second lookup promotes the object, so something fetched only once never evicts entries
      // from m_regular.
      object = m_transient.remove(key);
      if (object != null)
      {
         m_regular.put(key,  object);
         return object;
      }

      throw new Exception("Object is not cached: " + key);
   }

   /**
    * Put in cache an object associated with a key.
    * 
    * If there is already an object associated with the same key, replace
    * this last object, and sets a warning.
    * 
    * If the cache is full, remove the eldest object with its key.
    */
   public synchronized void put(String key, T object)
   {
      // New objects always go to the transient map; the warning covers only a key still waiting
      // there.
      T oldObject = m_transient.put(key, object);
      if (oldObject != null)
      {
         s_logger.warning("Object was already cached: " + key);
      }
   }
}

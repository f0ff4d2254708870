/*
 * Runs as a Quartz job that refreshes the cache builder registered under the job's key name.
 * Builders are added and removed through the static methods, so a builder must be registered
 * before its job fires.
 */
package fr.seltatix.lavoisier.trigger.impl;

import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;

import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;

public class CronJob implements Job {

    /**
     * Shared by every job instance and guarded by the class lock, which the synchronized static
     * methods also take.
     */
    private static final Map<String,CacheBuilder> s_cache = new HashMap<String, CacheBuilder>();

    public static synchronized void putCacheBuilder(String viewId, CacheBuilder cache) {
        s_cache.put(viewId, cache);
    }

    public static synchronized void removeCacheBuilder(String viewId) {
        s_cache.remove(viewId);
    }

    public void execute(JobExecutionContext jobExecutionContext) {
        JobKey key = jobExecutionContext.getJobDetail().getKey();

        String viewId = key.getName();
        CacheBuilder cache;
        // Same lock as the static methods, so a registration made on another thread is seen here.
        synchronized (CronJob.class) {
            cache = s_cache.get(viewId);
        }
        // A name with no registered builder yields null here.
        cache.triggerRefresh();
    }

}

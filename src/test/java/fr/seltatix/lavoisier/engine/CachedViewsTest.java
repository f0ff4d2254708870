/*
 * Creates a fresh engine before each test and deletes the disk cache folders first. After each
 * test it stops the engine, clears the engine's static _instance field through reflection and
 * clears the fruit property. Tests drive views through read, which executes a view into a byte
 * buffer, and detect refreshes through awaitRefresh, which polls the view's last refresh date.
 * readThenChange sets a baseline: it waits for a first refresh, sets a new fruit and checks the
 * cache does not show it yet, so the fruit appearing later proves a refresh. The timing tests
 * sleep for periods measured from a refresh date.
 */
package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.chaining.SimpleResult;
import fr.seltatix.lavoisier.engine.view.ViewCached;
import fr.seltatix.lavoisier.modules.ApplicationLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The cached views of the example application (example/application/views/caches.xml, triggers.xml
 * and engine.xml), run by an engine with their triggers: each cache serves its view and is
 * refreshed when its trigger fires. The views read the system property example.fruit when they
 * are refreshed; each test sets it to a new value, and waits for the refresh that shows it.
 */
public class CachedViewsTest
{
    private Engine m_engine;
    /**
     * The fruit last set by a test; finding it in an output is how a test tells that the cache was
     * rebuilt.
     */
    private String m_fruit;

    /**
     * The caches on disk start empty.
     */
    @Before
    public void startEngine() throws Exception
    {
        m_engine = Engine.createInstance(new ApplicationLoader().load());
        // Each folder named after a disk-backed view is deleted recursively, so no cache written
        // by an earlier test is read back.
        for (String view : new String[] {"fruits-file", "fruits-files", "fruits-basex", "rotating", "synchronous"})
            delete(new File(EngineProperty.DATA_DIRECTORY.getFile(), view));
        // mkdirs recreates the data folder in case it does not exist yet.
        EngineProperty.DATA_DIRECTORY.getFile().mkdirs();
    }

    @After
    public void stopEngine() throws Exception
    {
        m_engine.stopEngine();
        // Clears the engine's static _instance field so no state of this engine is left in the
        // static field for the next test.
        Field instance = Engine.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing the property keeps one test's fruit from being read by the next test.
        System.clearProperty("example.fruit");
    }

    @Test
    public void cacheThatCanNotBeWrittenIsNotRefreshedAndKeepsTheCause() throws Exception
    {
        // The configured data folder is saved so it can be restored afterwards.
        String data = System.getProperty(EngineProperty.DATA_DIRECTORY.getName());
        m_engine.stopEngine();
        // The data folder is pointed at a path that does not exist, so writing the fruits-file
        // cache cannot succeed.
        System.setProperty(EngineProperty.DATA_DIRECTORY.getName(), new File(data, "missing/folder").getPath());
        try
        {
            m_engine.init(new ApplicationLoader().load());
            view("fruits-file").refresh();
        }
        finally
        {
            // Restored in finally, so a failing init or refresh cannot leave later tests on the
            // missing folder.
            System.setProperty(EngineProperty.DATA_DIRECTORY.getName(), data);
        }
        // A refresh that failed leaves the date at 0, the same value as never refreshed, while the
        // status MBean keeps the exception and its FileNotFoundException cause.
        assertEquals(0, view("fruits-file").getLastRefreshDate());
        Exception failure = view("fruits-file").getViewStatusMBean().getLastException();
        assertTrue(String.valueOf(failure), failure.getCause() instanceof FileNotFoundException);
    }

    @Test
    public void memoryCacheIsFilledWhenTheViewIsCreated() throws Exception
    {
        // An after value of 0 accepts any refresh, so this passes as soon as the cache is filled,
        // with no read made first.
        awaitRefresh("week", 0);
        assertTrue(read("week", "/*/*[2]", null).contains(">Tuesday<"));
    }

    @Test
    public void fileCacheIsRefreshedWhenNotified() throws Exception
    {
        long date = readThenChange("fruits-file", null);
        m_engine.notify("fruits-file");
        awaitRefresh("fruits-file", date);
        assertTrue(read("fruits-file", null, null).contains("<entry key=\"c\">" + m_fruit + "</entry>"));
    }

    @Test
    public void indexedFileCacheIsRefreshedAfterTheViewItDependsOn() throws Exception
    {
        long date = readThenChange("fruits-files", "/*/*[3]");
        // Only the dependency is notified, and fruits-files must refresh in its turn.
        m_engine.notify("fruits-file");
        awaitRefresh("fruits-files", date);
        String part = read("fruits-files", "/*/*[3]", null);
        assertTrue(part, part.endsWith("><entry key=\"c\">" + m_fruit + "</entry></entries>") && !part.contains("Apple"));
    }

    @Test
    public void indexedMemoryCacheIsRefreshedEverySecond() throws Exception
    {
        long date = readThenChange("fruits-index", "/entries/entry[@key='c']");
        // There is no notify here: the index refreshes on its own trigger, and the 5-second wait
        // in awaitRefresh covers several periods.
        awaitRefresh("fruits-index", date);
        String part = read("fruits-index", "/entries/entry[@key='c']", null);
        assertTrue(part, part.contains(">" + m_fruit + "</entry></e:entries>") && !part.contains("Apple"));
    }

    @Test
    public void baseXCacheIsRefreshedOnItsCronExpression() throws Exception
    {
        long date = readThenChange("fruits-basex", "/*/*[@key='c']");
        // The default Quartz scheduler is where the test expects to find the view's trigger, under
        // a job key named after the view.
        Scheduler scheduler = new StdSchedulerFactory().getScheduler();
        List<? extends Trigger> triggers = scheduler.getTriggersOfJob(new JobKey("fruits-basex"));
        assertEquals("0 */5 * * * ?", ((CronTrigger) triggers.get(0)).getCronExpression());
        // The cron expression fires at second 0 of every fifth minute, so the next fire is at most
        // 300000 ms away; for example, at minute 3 second 20 the next fire is at minute 5, 100000
        // ms later.
        long next = triggers.get(0).getNextFireTime().getTime() - System.currentTimeMillis();
        assertTrue(next > 0 && next <= 300000);

        // The job is fired by hand instead of waiting up to five minutes.
        scheduler.triggerJob(new JobKey("fruits-basex"));
        awaitRefresh("fruits-basex", date);
        assertEquals("<e:entries xmlns:e=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><entry key=\"c\">" + m_fruit + "</entry></e:entries>",
            read("fruits-basex", "/*/*[@key='c']", null));
        // The same part, requested with accept=json, comes back as JSON holding the new fruit.
        assertEquals("{\"entries\":[{\"key\":\"c\",\"entry\":[\"" + m_fruit + "\"]}]}",
            read("fruits-basex", "/*/*[@key='c']", "accept=json"));
    }

    @Test
    public void emptyCacheRunsTheConnectorAndServesNothing() throws Exception
    {
        // The touch view's connector sets example.touched; clearing it first shows that the read
        // ran the connector even though the output is empty.
        System.clearProperty("example.touched");
        assertEquals("<_></_>", read("touch", null, null));
        assertEquals("yes", System.getProperty("example.touched"));
    }

    @Test
    public void accessRefreshesOnceTheIgnoredPeriodIsOver() throws Exception
    {
        assertRefreshedByAnAccessASecondAfter("accessed");
    }

    @Test
    public void accessRefreshesWhenThePeriodIsOver() throws Exception
    {
        assertRefreshedByAnAccessASecondAfter("accessed-after");
    }

    @Test
    public void creationRefreshesWhenThePeriodIsOver() throws Exception
    {
        // The view is filled at creation; a second creation notice within the period must leave
        // the date unchanged.
        long date = awaitRefresh("created-after", 0);
        view("created-after").notifyCreated();
        // The 200 ms pause gives an asynchronous refresh time to happen if it was wrongly started.
        Thread.sleep(200);
        assertEquals("created again within the hour", date, view("created-after").getLastRefreshDate());
    }

    @Test
    public void dependencyRefreshesWhenThePeriodIsOver() throws Exception
    {
        long date = view("refreshed-after").getLastRefreshDate();
        m_engine.notify("fruits-file");
        // The first dependency notice refreshes refreshed-after; its new date becomes the
        // baseline.
        date = awaitRefresh("refreshed-after", date);
        long dependency = view("fruits-file").getLastRefreshDate();
        // The pause lets the second fruits-file refresh get a later date than the first, so
        // awaitRefresh can tell them apart.
        Thread.sleep(100);
        m_engine.notify("fruits-file");
        awaitRefresh("fruits-file", dependency);
        Thread.sleep(200);
        // fruits-file refreshed again, but refreshed-after must not, because its period is not
        // over.
        assertEquals("refreshed again within the minute", date, view("refreshed-after").getLastRefreshDate());
    }

    @Test
    public void rotatingCacheKeepsTheLastKeysInEachMode() throws Exception
    {
        System.setProperty("example.fruit", "Apple");
        assertTrue(read("rotating", "/k1", null).contains(">Apple<"));
        System.setProperty("example.fruit", "Banana");
        // In the default RW mode a key that already exists is read back and not built again, so
        // the old fruit remains.
        assertTrue("RW reads a key that is there", read("rotating", "/k1", null).contains(">Apple<"));
        // W mode always rebuilds the key, picking up the new fruit.
        assertTrue("W writes it again", read("rotating", "/k1", "mode=W").contains(">Banana<"));
        read("rotating", "/k2", null);
        read("rotating", "/k3", "mode=W");
        String all = read("rotating", null, "mode=R");
        // After a third key is written, k1, the smallest key, is gone, and k2 and k3 remain.
        assertTrue("the smallest key is dropped: " + all, !all.contains("k1") && all.contains("<entry key=\"k2\">") && all.contains("<entry key=\"k3\">"));
        read("rotating", "/k2", "mode=DEL");
        assertFalse(read("rotating", null, "mode=R").contains("k2"));
        try
        {
            // In R mode a missing key is an error rather than a build.
            read("rotating", "/k2", "mode=R");
            fail();
        }
        catch (Exception e)
        {
            assertTrue(e.getCause().getMessage().contains("no entry found for key: k2"));
        }
    }

    @Test
    public void synchronousCacheIsBuiltAgainAfterItsTtl() throws Exception
    {
        read("synchronous", null, null);
        // The build time is taken just after the first read, which built the cache.
        long built = System.currentTimeMillis();
        m_fruit = "Fruit" + built;
        System.setProperty("example.fruit", m_fruit);
        // Within the TTL, the cached copy is served without the new fruit.
        assertFalse(read("synchronous", null, null).contains(m_fruit));
        // Sleeps until 1100 ms after the build; for example, with built at 1000 and now at 1040,
        // it sleeps 1060 ms.
        Thread.sleep(built + 1100 - System.currentTimeMillis());
        assertTrue(read("synchronous", null, null).contains(m_fruit));
    }

    @Test
    public void reloadStartsTheTriggersAgain() throws Exception
    {
        // fruits-basex is read before the reload and again at the end, where its first part must
        // still hold Apple.
        read("fruits-basex", "/*/*[1]", null);
        m_engine.stopEngine();
        // init on the stopped engine loads the application again, and the test then checks that
        // notifications still refresh the caches.
        m_engine.init(new ApplicationLoader().load());
        awaitRefresh("week", 0);
        long date = readThenChange("fruits-file", null);
        m_engine.notify("fruits-file");
        awaitRefresh("fruits-file", date);
        assertTrue(read("fruits-basex", "/*/*[1]", null).contains(">Apple<"));
    }

    /**
     * The accesses within a second of the refresh do not refresh the view, the first one after
     * does.
     */
    private void assertRefreshedByAnAccessASecondAfter(String view) throws Exception
    {
        long date = readThenChange(view, null);
        Thread.sleep(200);
        assertEquals("refreshed by an access within a second", date, view(view).getLastRefreshDate());
        // Sleeps until one second after the refresh date; for example, with a date of 5000 and now
        // at 5250, it sleeps 750 ms.
        Thread.sleep(date + 1000 - System.currentTimeMillis());
        read(view, null, null);
        // The access only starts the refresh, which may finish later, so the test polls for a date
        // after the baseline.
        awaitRefresh(view, date);
        assertTrue(read(view, null, null).contains(m_fruit));
    }

    /**
     * Reads the view (its cache is filled first when empty), waits for a refresh that the read
     * may have started, then changes the fruit and checks that the cache does not show it yet.
     * Gives the date of the last refresh.
     */
    private long readThenChange(String view, String path) throws Exception
    {
        read(view, path, null);
        long date = awaitRefresh(view, 0);
        // nanoTime gives a fruit that no earlier content can contain.
        m_fruit = "Fruit" + System.nanoTime();
        System.setProperty("example.fruit", m_fruit);
        assertFalse(read(view, path, null).contains(m_fruit));
        return date;
    }

    private String read(String view, String path, String query) throws Exception
    {
        HTTPRequest request = new HTTPRequest();
        // A null path and query ask for the whole view with no arguments.
        request.setPath(path);
        request.setQuery(query);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m_engine.execute(new SimpleResult(out), view, request);
        // The output is decoded as UTF-8 before the tests search it.
        return out.toString("UTF-8");
    }

    private ViewCached view(String name)
    {
        // The cast throws ClassCastException if the named view is not a cached view.
        return (ViewCached) m_engine.getViews().get(name);
    }

    /**
     * Waits (5 seconds at most) for the view to be refreshed after the date, and gives the date of
     * that refresh.
     */
    private long awaitRefresh(String name, long after) throws Exception
    {
        // 100 polls of 50 ms give the 5-second limit; the date must be strictly later than after,
        // so 0 accepts any refresh and an earlier date waits for a newer one.
        for (int i = 0; i < 100; i++)
        {
            long date = view(name).getLastRefreshDate();
            if (date > after)
                return date;
            Thread.sleep(50);
        }
        throw new AssertionError("Not refreshed: " + name);
    }

    private static void delete(File file)
    {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are removed first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}

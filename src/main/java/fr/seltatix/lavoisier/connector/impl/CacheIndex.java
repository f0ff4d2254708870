package fr.seltatix.lavoisier.connector.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * The index of an indexed file cache: the elements above the index depth, each element at that
 * depth holding the name of the file of its subtree. It is written in the build directory, and
 * read once per directory that a cache is published to.
 */
public class CacheIndex
{
    private static final String INDEX_FILE_NAME = "_index.xml";
    private static final String DEPTH_FILE_NAME = "_depth";

    private static final Map<File, CacheIndex> s_indexes = new HashMap<File, CacheIndex>();

    private File m_directory;
    private int m_depth;
    private Document m_index;

    /**
     * Opens the index file of a build directory, after recording the depth of the index beside it.
     */
    public static OutputStreamWriter create(File buildDir, int depth) throws IOException
    {
        Files.write(new File(buildDir, DEPTH_FILE_NAME).toPath(), String.valueOf(depth).getBytes(StandardCharsets.UTF_8));
        return new OutputStreamWriter(new FileOutputStream(new File(buildDir, INDEX_FILE_NAME)), StandardCharsets.UTF_8);
    }

    /**
     * The index of a directory, read on the first call.
     */
    public static synchronized CacheIndex get(File currentDir) throws IOException, DocumentException
    {
        File key = currentDir.getAbsoluteFile();
        CacheIndex index = s_indexes.get(key);
        if (index == null)
        {
            index = new CacheIndex(key);
            index.publish();
            s_indexes.put(key, index);
        }
        return index;
    }

    private CacheIndex(File directory)
    {
        m_directory = directory;
    }

    public synchronized int getDepth()
    {
        return m_depth;
    }

    public synchronized Document getIndex()
    {
        return m_index;
    }

    /**
     * Reads the index again, once a new build has been moved into the directory.
     */
    public synchronized void publish() throws IOException, DocumentException
    {
        m_depth = Integer.parseInt(new String(Files.readAllBytes(new File(m_directory, DEPTH_FILE_NAME).toPath()), StandardCharsets.UTF_8).trim());
        m_index = new SAXReader().read(new File(m_directory, INDEX_FILE_NAME));
    }
}

package fr.seltatix.lavoisier.command;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * PostInstall in its own JVM (the base directory is read once per JVM) on a copy of the example's
 * wrapper.conf and custom settings, laid out as it looks for them.
 */
public class PostInstallTest
{
    @Test
    public void writesTheCustomSettingsNumberedAfterTheWrapperConfiguration() throws Exception
    {
        Path root = Files.createTempDirectory(new File("target").toPath(), "install");
        Path service = Files.createDirectories(root.resolve("example/service"));
        Files.copy(new File("example/service/lavoisier-jsw.conf").toPath(), service.resolve("lavoisier-jsw.conf"));
        Path etc = Files.createDirectories(root.resolve("jsw/lavoisier/etc"));
        Files.copy(new File("jsw/lavoisier/etc/wrapper.conf").toPath(), etc.resolve("wrapper.conf"));
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "@jvm.args",
                "-Dbasedir=" + root.resolve("example"), "-cp", System.getProperty("java.class.path"),
                "fr.seltatix.lavoisier.command.PostInstall").inheritIO().start();
        assertEquals(0, process.waitFor());
        // wrapper.conf numbers wrapper.java.additional up to 8 and not wrapper.name
        assertEquals("wrapper.java.additional.9=-Xmx512m\n"
                + "wrapper.java.additional.10=-Dlavoisier.http.port=8080\n"
                + "wrapper.name=lavoisier\n",
                new String(Files.readAllBytes(service.resolve("lavoisier-wrapper.conf")), "UTF-8"));
    }
}

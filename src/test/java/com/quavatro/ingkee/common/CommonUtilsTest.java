package com.quavatro.ingkee.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.guava.Joiner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The file and text rules the plugin install and the telemetry rest on. */
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipKeepsFoldersAndMd5IsTheContentsHex() throws Exception {
        File zip = zip("p.zip", "p/inke.json", "p/x.apk");
        File dest = tmp.newFolder("dest");

        assertTrue(FileUtils.unzip(zip.getPath(), dest.getPath()));
        File json = new File(dest, "p/inke.json");
        assertArrayEquals("p/inke.json".getBytes(StandardCharsets.UTF_8), FileUtils.readFileBytes(json));
        File abc = tmp.newFile("abc");
        write(abc, "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(abc));

        assertTrue(FileUtils.deleteDirectory(new File(dest, "p")));
        assertFalse(new File(dest, "p").exists());
        assertFalse(FileUtils.unzip(new File(tmp.getRoot(), "missing.zip").getPath(), dest.getPath()));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheFolder() throws Exception {
        File zip = zip("evil.zip", "../evil.txt");
        try {
            FileUtils.unzip(zip.getPath(), tmp.newFolder("dest").getPath());
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void joinerNullRules() {
        assertEquals("java.io.IOException::NULL", Joiner.on("::").useForNull("NULL").join("java.io.IOException", null));
        assertEquals("a\nb", Joiner.on("\n").skipNulls().join(Arrays.asList(null, "a", null, "b")));
        try {
            Joiner.on(",").join("a", null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    private File zip(String name, String... entries) throws IOException {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

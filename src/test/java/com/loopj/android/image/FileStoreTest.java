/*
 * Checks FileStore, a key-to-text store built on the application context. Values stored with write
 * read back and count as fresh within the minutes given to isFresh. Values stored with save read
 * back but never count as fresh, and delete and clear remove keys.
 */
package com.loopj.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own FileStore
     * object, though stored data may outlive it.
     */
    private final FileStore store = new FileStore(RuntimeEnvironment.getApplication());

    @Test
    public void writtenTextReadsBackAndIsFreshWithinItsMinutes() {
        String key = "http://127.0.0.1/Tam-news.json";
        // A key that was never written reads as the empty string, not null, and is not fresh.
        assertEquals("", store.read(key));
        assertFalse(store.isFresh(key, 10, 0));

        store.write(key, "[1,2]");
        // A second FileStore instance reads the value back, so the data does not live only in the
        // first instance.
        assertEquals("[1,2]", new FileStore(RuntimeEnvironment.getApplication()).read(key));
        assertTrue(store.isFresh(key, 10, 0));
        // With a limit of 0 minutes even a just-written entry is not fresh.
        assertFalse(store.isFresh(key, 0, 0));
        // A third argument of 5 makes the just-written entry not fresh, even within 10 minutes.
        assertFalse(store.isFresh(key, 10, 5));
    }

    @Test
    public void savedValuesHaveNoWriteTimeAndDeleteAndClearRemoveKeys() {
        store.save("section", "news");
        assertEquals("news", store.read("section"));
        // Unlike write, save stores no write time, so the entry fails isFresh even with a
        // 10-minute limit.
        assertFalse(store.isFresh("section", 10, 0));

        store.write("a", "1");
        store.delete("section");
        assertEquals("", store.read("section"));
        // clear also removes keys added with write, shown by "a" reading as empty afterwards.
        store.clear();
        assertEquals("", store.read("a"));
    }
}

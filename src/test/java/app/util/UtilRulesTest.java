/*
 * Exercises the static helpers in ApiConfig, DateUtils, DateParser and MatchProgress with
 * hand-built JSON and date strings, then the two infrared send paths. Feed extraction is checked
 * for order, page size and the value it leaves in the static lastKey. The rating sort is checked
 * for where non-movie entries land, and the date and minute helpers for sign and for unparsable
 * input. The tuner test swaps in a fake IR binder and fills the static keyMap, which it empties
 * again so later tests start clean.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.IConsumerIrService;
import android.os.IBinder;

import contentserver.StartSteps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Builds an object with keys k01 to kNN, each holding one story. The zero padding makes text
     * order match numeric order.
     */
    private static JSONObject feed(int count) throws Exception {
        JSONObject feed = new JSONObject();
        for (int i = 1; i <= count; i++) {
            feed.put(String.format(Locale.ENGLISH, "k%02d", i), new JSONObject().put("t", "story " + i));
        }
        return feed;
    }

    @Test
    public void feedItemsComeNewestFirstAndAFullPageKeepsItsLastKey() throws Exception {
        // With 11 keys and 1 as the second argument, all 11 come back newest key first. lastKey is
        // left at the oldest key, k01.
        JSONArray first = ApiConfig.extractSortedItems(feed(11), 1, "news");
        assertEquals(11, first.length());
        assertEquals("k11", first.getJSONObject(0).getString("key"));
        assertEquals("k01", first.getJSONObject(10).getString("key"));
        assertEquals("k01", ApiConfig.lastKey);

        // With 0 in that place, the same 11 keys give 10 items starting at k10, so k11 is not
        // returned.
        JSONArray next = ApiConfig.extractSortedItems(feed(11), 0, "news");
        assertEquals(10, next.length());
        assertEquals("k10", next.getJSONObject(0).getString("key"));

        // A tops feed of 3 gets one extra leading entry marked skip, making 4. lastKey is empty
        // afterwards.
        JSONArray tops = ApiConfig.extractSortedItems(feed(3), 1, "tops");
        assertTrue(tops.getJSONObject(0).has("skip"));
        assertEquals(4, tops.length());
        assertEquals("", ApiConfig.lastKey);
    }

    @Test
    public void topMoviesSortByRatingAfterCinemasAndSections() throws Exception {
        JSONArray movies = new JSONArray()
                .put(new JSONObject().put("ch", "a").put("info", new JSONObject().put("rating", "6.1")))
                .put(new JSONObject().put("sort-movie-by", "rating"))
                .put(new JSONObject().put("ch", "b").put("info", new JSONObject().put("rating", "8.4")))
                .put(new JSONObject().put("cinemas", "list"));
        // The expected order is the cinemas entry first, then the sort-movie-by entry, then movies
        // by rating from high to low, 8.4 before 6.1, whatever their input order.
        JSONArray sorted = ApiConfig.sortByRating(movies);
        assertTrue(sorted.getJSONObject(0).has("cinemas"));
        assertTrue(sorted.getJSONObject(1).has("sort-movie-by"));
        assertEquals("b", sorted.getJSONObject(2).getString("ch"));
        assertEquals("a", sorted.getJSONObject(3).getString("ch"));
    }

    @Test
    public void dayAndMinuteDifferences() {
        // Three days back gives 3 and two days ahead gives -2. The result is the number of days
        // from the given date to today.
        assertEquals(3, ApiConfig.compareDateStrings(DateUtils.formatDayOffsetPattern(-3, "dd MMM yyyy"), "dd MMM yyyy"));
        assertEquals(-2, ApiConfig.compareDateStrings(DateUtils.formatDayOffsetPattern(2, "dd MMM yyyy"), "dd MMM yyyy"));
        // Text that is not a date yields 0 rather than an exception.
        assertEquals(0, ApiConfig.compareDateStrings("not a date", "dd MMM yyyy"));

        assertEquals(90, DateUtils.minutesBetweenStrings("10:00", "11:30", "HH:mm"));
        assertEquals(-30, DateUtils.minutesBetweenStrings("11:30", "11:00", "HH:mm"));
        // '9:00' under HH:mm yields 0, the same result as input that does not parse.
        assertEquals(0, DateUtils.minutesBetweenStrings("9:00", "11:00", "HH:mm"));
        // The trailing ' 12' after the second date is ignored, so 01 to 03 Mar gives 2. Text that
        // does not parse gives 0.
        assertEquals(2, DateUtils.daysBetween("01 Mar 2024", "03 Mar 2024 12", "dd MMM yyyy"));
        assertEquals(0, DateUtils.daysBetween("01 Mar 2024", "soon", "dd MMM yyyy"));
    }

    @Test
    public void elapsedLabelsShowTheLargestUnit() {
        Date start = new Date(0);
        long minute = 60_000L;
        // Only the largest whole unit is shown. 3 days and 5 minutes shows as days, 1500 minutes
        // (25 hours) as 1 day, and 5 hours 20 minutes as 5h.
        assertEquals("3 days", DateParser.elapsedLabel(start, new Date(3 * 1440 * minute + 5 * minute), 0));
        assertEquals("1 day", DateParser.elapsedLabel(start, new Date(1500 * minute), 0));
        assertEquals("5h", DateParser.elapsedLabel(start, new Date(5 * 60 * minute + 20 * minute), 0));
        assertEquals("42m", DateParser.elapsedLabel(start, new Date(42 * minute), 0));
        // A null start gives an empty label.
        assertEquals("", DateParser.elapsedLabel(null, start, 0));
    }

    @Test
    public void airingPercentOfTheShowSoFar() {
        Calendar start = Calendar.getInstance();
        // Half an hour either side of now is the same distance, which keeps the start on today.
        start.add(Calendar.MINUTE, start.get(Calendar.HOUR_OF_DAY) >= 1 ? -30 : 30);
        // The same start time is formatted two ways: 24-hour, and 12-hour with an IST suffix
        // added.
        String time24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(start.getTime());
        String time12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(start.getTime()) + " IST";

        // Thirty minutes from now, a 60-minute show gives 50 and a 120-minute show gives 25. The
        // delta of 1 allows for the seconds between formatting and the call.
        assertEquals(50, MatchProgress.percentElapsed(time24, 60), 1);
        assertEquals(25, MatchProgress.percentElapsed(time12, 120), 1);
        // Thirty minutes against a 10-minute show would be 300 percent, but the result is held at
        // 100.
        assertEquals(100, MatchProgress.percentElapsed(time24, 10));
        // A null start time gives 0.
        assertEquals(0, MatchProgress.percentElapsed(null, 60));

        // The midnight hour becomes 12 am, noon becomes 12 pm, and later hours drop by 12 with a
        // zero-padded hour.
        assertEquals("12:15 am", ApiConfig.formatTime12("00:15"));
        assertEquals("12:00 pm", ApiConfig.formatTime12("12:00"));
        assertEquals("01:05 pm", ApiConfig.formatTime12("13:05"));
    }

    @Test
    public void tuningSkipsACharacterThatHasNoKey() throws Exception {
        List<Integer> sent = new CopyOnWriteArrayList<>();
        // Registers a fake consumer IR binder that reports an emitter and records each transmitted
        // frequency, so sends can be counted.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new IConsumerIrService() {
            public boolean hasIrEmitter() { return true; }
            public void transmit(String pkg, int frequency, int[] pattern) { sent.add(frequency); }
            public int[] getCarrierFrequencies() { return new int[0]; }
            public IBinder asBinder() { return null; }
        });
        // keyMap is static and shared, so it is emptied both before and after this test.
        TunerLauncher.keyMap.clear();
        // Only the character 1 has a code. In "-1" the dash is skipped, and exactly one transmit
        // is expected.
        TunerLauncher.keyMap.put("1", "0000 006C 0000 0003 0020 0018 0018 0030 0018 0200");
        try {
            TunerLauncher.INSTANCE.sendSequence("-1", RuntimeEnvironment.getApplication());
            // idleUntil polls for up to five seconds until the single transmit is recorded.
            assertTrue(StartSteps.idleUntil(5000, () -> sent.size() == 1));
        } finally {
            TunerLauncher.keyMap.clear();
        }
    }

    @Test
    public void irdaServiceWithoutTheWriteMethodSendsNothing() {
        // The irda service returned here is a bare Object, which has no write method for the
        // transmitter to find.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return "irda".equals(name) ? new Object() : super.getSystemService(name);
            }
        };
        IrTransmitter transmitter = new IrTransmitter(context);
        transmitter.initIrdaService();
        // The test passes if no exception escapes. With no write method found, nothing is sent.
        transmitter.sendIrdaCode(null, "0000 006C 0000 0003 0020 0018 0018 0030 0018 0200");
    }
}

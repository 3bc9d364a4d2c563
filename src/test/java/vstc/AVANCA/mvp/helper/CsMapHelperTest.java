/*
 * Exercises CsMapHelper, which stores cloud-storage map rows for one camera under GMT hour keys of
 * the form yyyyMMddHH and answers queries by local day. GreemTime is set to eight hours before the
 * helper is built, so every key moves by that offset when it is grouped into a day. save collects
 * each batch's callback in results; the tests then query days, hours and rows. The list of dates
 * (insetDate, out_update, getCloudDateList, getDateList) is kept apart from the stored rows and is
 * only emptied for a day by deleteFormDate.
 */
package vstc.AVANCA.mvp.helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vstc.AVANCA.bean.CloudDate;
import vstc.AVANCA.bean.reqeust.KeyValue;
import vstc.AVANCA.rx.RxCallBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloud-storage map store, rows kept by their local day and hour. */
@RunWith(RobolectricTestRunner.class)
public class CsMapHelperTest {
    private CsMapHelper helper;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // A static field, so the offset stays in force for anything that runs later in the same
        // process.
        CTimeHelper.GreemTime = 8 * 3600 * 1000L;  // the map's keys are GMT; local time is 8 hours ahead
        helper = new CsMapHelper(RuntimeEnvironment.getApplication(), "CAM1");
    }

    /**
     * Each batch adds one entry, "ok" or "failed" with its code.
     */
    private void save(KeyValue... rows) {
        helper.saveMapData(Arrays.asList(rows), new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                results.add("ok " + code);
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code);
            }
        });
    }

    @Test
    public void mapStoreJob() {
        save(new KeyValue("2019030501", "[{\"a\":1}]"), new KeyValue("2019030502", "[{\"a\":2}]"),
                new KeyValue("2019030503", "[]"), new KeyValue("2019030601", "[{\"a\":3}]"));
        // Four rows give one callback with code 0.
        assertEquals(Arrays.asList("ok 0"), results);
        helper.insetDate("20190305");
        helper.insetDate("20190306");
        // Only the first date is marked as having data; the second keeps the default false.
        helper.out_update("20190305", 1);
        List<CloudDate> dates = helper.getCloudDateList();
        assertEquals("20190305", dates.get(0).getDate());
        assertTrue(dates.get(0).isHasData());
        assertFalse(dates.get(1).isHasData());
        assertEquals(Arrays.asList("20190305", "20190306"), helper.getDateList());

        assertTrue(helper.isHasData("20190305"));
        // GMT hours 01 and 02 become local 09 and 10 and are listed newest first; hour 03 holds
        // only "[]" and is left out.
        assertEquals(Arrays.asList("20190305100000", "20190305090000"), helper.getListByDate("20190305"));
        // The newest local hour's text is read as if it were GMT and turned into milliseconds,
        // plus 1000.
        assertEquals(1551780000000L + 1000, helper.getHourListByDate("20190305"));  // 2019-03-05 10:00 as GMT text
        // The rows come back in an order other than the one asked for: hour 03 first, then 01.
        ArrayList<KeyValue> rows = helper.loadMapData(new ArrayList<>(Arrays.asList("2019030501", "2019030503")));
        assertEquals(2, rows.size());
        assertEquals("2019030503", rows.get(0).getKey());
        assertEquals("[]", rows.get(0).getValue());
        assertEquals("[{\"a\":1}]", rows.get(1).getValue());

        // Deleting a day removes its rows and its date entry and leaves the other day alone.
        helper.deleteFormDate("20190305");
        assertFalse(helper.isHasData("20190305"));
        assertEquals(0, helper.loadMapData(new ArrayList<>(Arrays.asList("2019030501"))).size());
        assertEquals(Arrays.asList("20190306"), helper.getDateList());
        assertTrue(helper.isHasData("20190306"));
    }

    private ArrayList<KeyValue> load(String... hours) {
        return helper.loadMapData(new ArrayList<>(Arrays.asList(hours)));
    }

    @Test
    public void dayPrefixHourQueriesAndBadRows() {
        // 18h GMT on the 4th is 02h local on the 5th; a repeated hour keeps its first content;
        // rows without key or value are skipped; a day holding only "[]" has no data
        save(new KeyValue("2019030418", "[{\"a\":1}]"), new KeyValue("2019030418", "[{\"a\":2}]"),
                new KeyValue(null, "[]"), new KeyValue("2019030420", null), new KeyValue("2019030700", "[]"));
        assertFalse(helper.isHasData("20190304"));
        assertEquals(Arrays.asList("20190305020000"), helper.getListByDate("20190305"));
        // Here the local hour is 02:00, again read as GMT in milliseconds plus 1000.
        assertEquals(1551751200000L + 1000, helper.getHourListByDate("20190305"));  // 2019-03-05 02:00 as GMT text
        assertEquals(1, load("2019030418").size());
        assertEquals("[{\"a\":1}]", load("2019030418").get(0).getValue());
        assertEquals(0, load("2019030420").size());
        // An empty list of hours yields an empty result.
        assertTrue(load().isEmpty());  // no hours asked: no rows
        assertFalse(helper.isHasData("20190307"));
        // A day holding only "[]" gives 0 and no hours, yet its row can still be loaded.
        assertEquals(0, helper.getHourListByDate("20190307"));
        assertTrue(helper.getListByDate("20190307").isEmpty());
        assertEquals(1, load("2019030700").size());

        // a value that is not text fails the whole batch, and the store stays usable
        save(new KeyValue("2019030601", "[{\"a\":3}]"), new KeyValue("2019030602", 5));
        // The second batch fails with 404, and none of its rows is kept, not even the valid first
        // one.
        assertEquals(Arrays.asList("ok 0", "failed 404"), results);
        assertFalse(helper.isHasData("20190306"));
        save(new KeyValue("2019030601", "[{\"a\":3}]"));
        assertTrue(helper.isHasData("20190306"));
    }
}

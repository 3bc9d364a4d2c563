/*
 * Covers two message helpers. InformationHelper.getData fetches message details from the stub
 * server and answers through a callback. MessageHelper.saveNewSummaryList stores the id string at
 * once and writes the summary rows later on the main looper, so the test checks the tables with
 * raw SQL before and after advancing the looper clock.
 */
package vstc.AVANCA.mvp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import vstc.AVANCA.bean.results.MessageDetails;
import vstc.AVANCA.bean.results.RsNewsSummary;
import vstc.AVANCA.widgets.recordsliderview.utils.MyDBUtils;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Waits up to 20 s for the callback. out records that the callback ran even when its argument
     * is null, so checking for size 1 after the wait fails if the wait timed out.
     */
    private static List<MessageDetails> details(int msgid) throws Exception {
        final List<List<MessageDetails>> out = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        InformationHelper.getData(msgid, list -> {
            out.add(list);
            done.countDown();
        });
        done.await(20, TimeUnit.SECONDS);
        assertEquals(1, out.size());
        return out.get(0);
    }

    /** Message details: the server's numbered answer becomes the list, in order; an error answer gives null. */
    @Test
    public void fetchesMessageDetails() throws Exception {
        // Gets the shared stub server before any request is made.
        StubServer.shared();
        List<MessageDetails> list = details(2);
        assertEquals(2, list.size());
        assertEquals("A new camera firmware is out.", list.get(0).getContent());
        assertEquals("Update it from the device settings.", list.get(1).getContent());
        assertEquals("Firmware", list.get(1).getTitle());
        // An error answer reaches the callback as null, not as an empty list.
        assertNull(details(404));
    }

    /**
     * Collects the first column of every row as text and closes the cursor.
     */
    private static List<String> rows(Context ctx, String sql) {
        List<String> rows = new ArrayList<>();
        Cursor c = MyDBUtils.getDbUtils(ctx).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) rows.add(c.getString(0));
        c.close();
        return rows;
    }

    /** Message summaries: the id list is replaced; each msgId+createtime pair (no time too) is saved once, 200 ms later. */
    @Test
    public void savesEachNewSummaryOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        MessageHelper.saveNewSummaryList(ctx, "1,2", Arrays.asList(new RsNewsSummary(1, "2020-01-01"),
                new RsNewsSummary(2, "2020-01-02"), new RsNewsSummary(1, "2020-01-01"), new RsNewsSummary(4, null)));
        MessageHelper.saveNewSummaryList(ctx, "1,3", Arrays.asList(new RsNewsSummary(1, "2020-01-01"),
                new RsNewsSummary(1, "2020-01-05"), new RsNewsSummary(3, "2020-01-03"), new RsNewsSummary(4, null)));
        // The second call replaces the stored id string.
        assertEquals(Arrays.asList("1,3"), rows(ctx, "select ids from DbNewsListString"));
        // Right after both calls the summary table does not exist yet, because the writes are
        // deferred.
        assertEquals(0, rows(ctx, "select name from sqlite_master where name='RsNewsSummary'").size());
        // After 200 ms both deferred writes have run. Pairs repeated within a call or across calls
        // are saved once, id 4 with no time is saved once, and id 1 with a new time gets its own
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("1 2020-01-01", "2 2020-01-02", "4 none", "1 2020-01-05", "3 2020-01-03"),
                rows(ctx, "select msgId || ' ' || ifnull(createtime, 'none') from RsNewsSummary order by rowid"));
    }
}

/*
 * Robolectric tests of ShowPushUtils. showPushMsg decides whether a push is shown and records each
 * one it shows by its time; check looks that time up in the app's push content provider, and
 * insert adds it there. The tests feed small JSON strings with an event and a time. A repeat of a
 * stored time is expected to be refused, except in the cases the last test lists.
 */
package vstc.AVANCA.push.data;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.AVANCA.push.PushContenProvider;

import static org.junit.Assert.*;

/** Push de-duplication and the push provider, then the type/status/expire rules. */
@RunWith(RobolectricTestRunner.class)
public class ShowPushUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static instance is dropped so each test starts with a fresh one.
        ShowPushUtils.ins = null;
    }

    private static String push(String event, String time) {
        return "{\"event\":\"" + event + "\",\"time\":\"" + time + "\"}";
    }

    private boolean show(int type, int status, String content) {
        return ShowPushUtils.getIns().showPushMsg(app, type, status, content, null);
    }

    @Test
    public void samePushShownOnceAndProviderFindsIt() {
        assertTrue(show(0, 0, push("D1", "1500000000")));
        assertFalse(show(0, 0, push("D1", "1500000000")));
        // A shown push is recorded under its time, so check finds it; an unknown time is not
        // found.
        assertTrue(ShowPushUtils.check(app, "1500000000"));
        assertFalse(ShowPushUtils.check(app, "1500000001"));
        ShowPushUtils.insert(app, "1500000001", push("D1", "1500000001"));
        assertTrue(ShowPushUtils.check(app, "1500000001"));
        // A time inserted directly also blocks a later push with that time.
        assertFalse(show(0, 0, push("D1", "1500000001")));
    }

    /** The app's provider, keeping the cursor it last handed out. */
    public static class Provider extends PushContenProvider {
        /**
         * Static so the test can reach the cursor after the provider, made by Robolectric, has
         * handled the query.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return last = super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void checkClosesItsCursor() {
        // Registers the subclass under the app's provider authority, so check's queries reach it.
        Robolectric.setupContentProvider(Provider.class, "vstc.AVANCA.push.PushContenProvider");
        ShowPushUtils.insert(app, "1", push("D1", "1"));
        assertTrue(ShowPushUtils.check(app, "1"));
        // The cursor must be closed both when the time is found and when it is not.
        assertTrue(Provider.last.isClosed());
        assertFalse(ShowPushUtils.check(app, "2"));
        assertTrue(Provider.last.isClosed());
    }

    @Test
    public void typeStatusAndExpireRules() {
        // expire is stored and shown every time, in both type branches
        for (int type : new int[]{0, 1}) {
            assertTrue(show(type, 0, push("expire", "1")));
            assertTrue(show(type, 0, push("expire", "1")));
        }
        // type 4 keys by time like type 0
        assertTrue(show(4, 0, push("D1", "200")));
        // Type 4 refuses a repeat even with status 2, unlike types 1 to 3.
        assertFalse(show(4, 2, push("D1", "200")));
        // types 1-3: a repeat is shown again only with status 2
        for (int type = 1; type <= 3; type++) {
            // A distinct time per type, 301 to 303, so no type's record blocks another.
            String time = "30" + type;
            assertTrue(show(type, 0, push("D1", time)));
            assertFalse(show(type, 0, push("D1", time)));
            assertTrue(show(type, 2, push("D1", time)));
        }
        // other types are never shown or stored; a push without time or not JSON is not shown
        assertFalse(show(5, 0, push("D1", "500")));
        // Type 0 shows time 500, which proves the type 5 call stored nothing.
        assertTrue(show(0, 0, push("D1", "500")));
        assertFalse(show(0, 0, "{\"event\":\"D1\"}"));
        assertFalse(show(1, 2, "not json"));
    }
}

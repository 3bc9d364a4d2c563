/*
 * Checks TimeData's conversion between its day byte and a Sunday-to-Saturday boolean array, the
 * week-day text built from them, and the getHM order. Worked example: 0x05 sets bits 0 and 2,
 * giving Sun and Tue. Mon, Fri and Sat set bits 1, 5 and 6: 0x02 + 0x20 + 0x40 = 0x62. Each day
 * name in the text is preceded by a space, so no days gives "".
 */
package elle.home.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeDataTest {
    /** Day bits -> day array -> week-day text (from R.string), and back; minute before hour. */
    @Test
    public void convertsDaysAndTime() {
        TimeData t = new TimeData((byte) 7, (byte) 30, true, (byte) 0x05);
        assertArrayEquals(new boolean[]{true, false, true, false, false, false, false}, t.getDayArray());
        assertEquals(" Sun Tue", t.getWeakStr());
        // getHM returns minute first, then hour: the object built with 7 and 30 yields {30, 7}.
        assertArrayEquals(new byte[]{30, 7}, t.getHM());

        t.setDayArray(new boolean[]{false, true, false, false, false, true, true});
        assertEquals(0x62, t.getDay());
        assertEquals(" Mon Fri Sat", t.getWeakStr());
        t.setHM((byte) 22, (byte) 5);
        assertArrayEquals(new byte[]{5, 22}, t.getHM());
    }

    /** Bit 7 is no day: a negative byte decodes its 7 low bits, and setDayArray keeps bit 7. */
    @Test
    public void dayBitsIgnoreAndKeepBit7() {
        TimeData t = new TimeData((byte) 0, (byte) 0, false, (byte) 0xFF);
        assertEquals(" Sun Mon Tue Wed Thu Fri Sat", t.getWeakStr());
        t.setDayArray(new boolean[7]);
        // Clearing every day on 0xFF leaves only bit 7: 0x80.
        assertEquals((byte) 0x80, t.getDay());
        assertEquals("", t.getWeakStr());
        t.setDay((byte) 0xC1);
        // 0xC1 has bits 0 and 6 (Sun and Sat) besides bit 7, which maps to no day.
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, t.getDayArray());
        t.setDay((byte) 0x80);
        assertArrayEquals(new boolean[7], t.getDayArray());
    }
}

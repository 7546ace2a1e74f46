package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {
    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        assertEquals("2:05", TimeUtils.formatDuration(125_999L));
        assertEquals("1:02:03", TimeUtils.formatDuration(3_723_000L));
    }
}

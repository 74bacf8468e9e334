/*
 * Checks that DateChecker's cleanup deletes a log file dated three days back and keeps today's
 * when two days are kept.
 */
package ai.dui.sdk.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateCheckerTest {
    @Test
    public void deletesLogsOlderThanTheKeptDaysAndKeepsToday() throws Exception {
        File dir = Files.createTempDirectory("xlog").toFile();
        long now = System.currentTimeMillis();
        // Both file names use the same prefix that is passed to DateChecker below, plus TimeUtil's
        // date string, so the two files differ only in their dates.
        File today = new File(dir, "funpark_" + TimeUtil.getDateString(now) + ".xlog");
        File old = new File(dir, "funpark_" + TimeUtil.getDateString(now - TimeUnit.DAYS.toMillis(3)) + ".xlog");
        assertTrue(today.createNewFile() && old.createNewFile());

        // Kept days is 2, so the file dated three days ago falls outside the window and today's
        // falls inside it.
        new DateChecker(RuntimeEnvironment.getApplication(), 2, dir.getPath(), "funpark").deleteExpiredLogs();

        assertTrue(today.exists());
        assertFalse(old.exists());
    }
}

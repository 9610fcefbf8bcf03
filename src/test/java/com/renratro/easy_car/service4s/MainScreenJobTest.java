/*
 * Checks the main screen after login: the advisor and shop header, the coupon button, the
 * two-press exit and the three order counts. The counts are read as bracketed texts and compared
 * with COUNTS or its changed form. Reloads come from a pull, a resume and a push broadcast. The
 * server is held during overlapping loads and then stopped, to check that loads never add up and
 * that failed loads show no number.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.renratro.easy_car.service4s.activity.CheckCouponActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.NewOrderListActivity;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenJobTest extends AppTestBase {
    /**
     * Each row label is followed by its count, in the bracketed form the rows are read in: 4 to
     * confirm, 9 in progress, 5 done.
     */
    private static final String COUNTS = "[Orders to confirm][4][Orders in progress][9][Done orders][5]";

    @Test
    public void showsAdvisorShopAndCounts() {
        MainActivity main = login();
        View screen = main.findViewById(R.id.container);
        waitFor(() -> texts(screen).startsWith("[Zhang Wei][13800138000][Futian Audi 4S Center]"
                + "[88 Shennan Road, Futian, Shenzhen][Pull down to refresh]" + COUNTS));
        // The title bar's right button starts the coupon check screen.
        main.getRightButton().performClick();
        assertEquals(CheckCouponActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // One back press only warns; once its 2.5 s are over, it takes two again.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2600 ms is just past the 2.5 s window, so the warning press has expired and the next
        // press warns again instead of exiting; only the press after that finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Rows 0 and 1 split both active lists, row 2 sums both history lists; each load starts at 0. */
    @Test
    public void countsAreReloadedNotAddedAndFailuresAddNothing() throws Exception {
        MainActivity main = login();
        ListView rows = (ListView) main.findViewById(R.id.list_orders);
        // Waits for the first load to fill all three rows with exactly the seed's numbers.
        waitFor(() -> texts(rows).equals(COUNTS));
        // A new order accepted elsewhere moves from row 0 to row 1; a pull reloads the counts.
        new URL("http://127.0.0.1:" + server.port()
                + "/easy_car/advisor/work/receiveOrder.do?orderNumber=RMC20240601001").openStream().close();
        // A pull is faked with raw touch events sharing one down time: down at y 100, moves to 200
        // and 500, then up at 500, all at x 100, which is a 400-pixel drag down.
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][] {{0, 100}, {2, 200}, {2, 500}, {1, 500}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        // The accepted order leaves the first count and joins the second: 4 becomes 3 and 9
        // becomes 10, while the 5 done stay.
        String moved = "[Orders to confirm][3][Orders in progress][10][Done orders][5]";
        waitFor(() -> texts(rows).equals(moved));

        // Back from an order screen the counts reload, and a push is still heard once only.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Row 0 opens the new order list.
        assertEquals(NewOrderListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // A pause and resume by hand stand for coming back from that screen; the wait then checks
        // that the reload gives the same numbers, not doubled ones.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        waitFor(() -> texts(rows).equals(moved));
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName());
        // Exactly one receiver matches the push, so each broadcast starts one reload.
        assertEquals(1, shadowOf(app).getReceiversForIntent(push).size());
        // Two pushes at once: the first load's answers add nothing to the second's counts.
        synchronized (server) {
            main.sendBroadcast(push);
            main.sendBroadcast(push);
            idle();
        }
        waitFor(() -> texts(rows).equals(moved));
        // The half-second sleep lets any late answers of the first load arrive; the counts must
        // still be unchanged afterwards.
        Thread.sleep(500);
        idle();
        assertEquals(moved, texts(rows));

        // With the server gone every list fails: no count, and the error is shown.
        server.stop();
        // After the stop every list request fails, so this push can only end in the error toast.
        main.sendBroadcast(push);
        waitFor(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // The rows keep their labels but show no number at all.
        assertEquals("[Orders to confirm][Orders in progress][Done orders]", texts(rows));
    }
}

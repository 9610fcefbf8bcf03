/*
 * Drives each order list screen of the seed advisor against the test's server. A test opens the
 * screen from a main screen row, reads the plates in order, presses row buttons and answers their
 * dialogs. It then checks both the list and the order's state on the server. The list field is
 * shared state: it is set first, and plates, shows and click all read it. Row views are built
 * fresh through the adapter, so clicks reach rows even when they are off screen.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.easy_car.service4s.activity.ActiveOrdersActivity;
import com.renratro.easy_car.service4s.activity.HistoryOrderListActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.NeedSendCarOrderListActivity;
import com.renratro.easy_car.service4s.activity.NewOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order lists, through the seed advisor's screens against the stub server. */
public class OrderListsJobTest extends AppTestBase {
    /**
     * The list of the screen under test; it must be set before plates, shows or click are called.
     */
    private ListView list;

    /** Logs in, taps the main screen's row and keeps the order list of the screen it opens. */
    private void openRow(int row, Class<? extends Activity> screen) {
        ListView rows = (ListView) login().findViewById(R.id.list_orders);
        // The row's index is passed as the position and 0 as the id, matching a tap on that row.
        rows.performItemClick(rows.getChildAt(row), row, 0);
        list = (ListView) next(screen).findViewById(R.id.list_orders);
    }

    /** The plate numbers of the rows shown, in order. */
    private String plates() {
        StringBuilder out = new StringBuilder();
        // Asks the adapter for every row, including those off screen, so the plates cover the
        // whole list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(' ').append(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.text_order_car_info)).getText());
        }
        // Each plate is appended after a space, so trim drops only the leading one: " B-A1011
        // B-A1001" becomes "B-A1011 B-A1001".
        return out.toString().trim();
    }

    /** Waits until the list shows these plates. */
    private void shows(String expected) {
        try {
            waitFor(() -> plates().equals(expected));
        } catch (AssertionError e) {
            // If the wait gives up, the plates are read once more so the failure reports both
            // expected and actual lists.
            assertEquals(expected, plates());
        }
    }

    private void click(int row, int button) {
        // The row view is made anew from the adapter, so the button acts on the adapter's data for
        // that row.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    /** Answers the latest dialog: types text (null: leaves it) and presses the button. */
    private static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null text leaves the field as the dialog filled it, which lets the empty and default
        // cases be tested.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(button).performClick();
    }

    /** The cost dialog's field is a number field, so the keyboard shows digits. */
    private static void assertNumberInput() {
        EditText cost = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation or flag bits set on
        // the field do not fail the check.
        assertEquals(InputType.TYPE_CLASS_NUMBER, cost.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newOrders() throws Exception {
        openRow(0, NewOrderListActivity.class);
        shows("B-A1012 B-A1002 B-A1011 B-A1001");
        click(0, R.id.btn_order_action1);
        shows("B-A1002 B-A1011 B-A1001");
        // Accepting the first new order sets its status on the server to 3.
        assertEquals(3, server.order("SON20240601012").getInt("orderStatus"));
        // A reason left empty is sent as the default one.
        click(0, R.id.btn_order_action2);
        answer(null, AlertDialog.BUTTON_POSITIVE);
        shows("B-A1011 B-A1001");
        assertEquals(app.getString(R.string.default_reject_order_reason),
                server.order("ROC20240601002").getString("rejectReason"));
        // After two orders left, row 1 is now B-A1001.
        click(1, R.id.btn_order_action2);
        answer("Fully booked", AlertDialog.BUTTON_POSITIVE);
        shows("B-A1011");
        assertEquals("Fully booked", server.order("RMC20240601001").getString("rejectReason"));
    }

    @Test
    public void ordersInProgress() throws Exception {
        openRow(1, ActiveOrdersActivity.class);
        shows("B-A1014 B-A1004 B-A1013 B-A1003 B-A1006 B-A1005 B-A1015 B-A1007 B-A1016");
        click(0, R.id.btn_order_action1);
        assertNumberInput();
        // A cost typed into the number field is confirmed with the positive button and echoed in
        // the toast.
        answer("350", AlertDialog.BUTTON_POSITIVE);
        toast("The maintenance cost of 350 was recorded");
        click(6, R.id.btn_order_action1);
        answer("", AlertDialog.BUTTON_POSITIVE);
        // An empty cost is refused with a toast asking for a number.
        toast("Enter the maintenance cost as a number");
        click(6, R.id.btn_order_action1);
        // The neutral button records a cost of 0 without reading the field.
        answer(null, AlertDialog.BUTTON_NEUTRAL);
        toast("The maintenance cost of 0 was recorded");
        // State 9 is waiting for payment and 10 is paid, as the state names in OrderRulesTest list
        // them.
        assertEquals(9, server.order("SMC20240531014").getInt("orderStatus"));
        assertEquals(10, server.order("SOC20240530015").getInt("orderStatus"));
        // Confirming a car received reloads the list: it and the paid order are gone.
        click(4, R.id.btn_order_action1);
        // The list reloads after the car is received: B-A1006 has moved on to state 7 and the paid
        // B-A1015 has left.
        shows("B-A1014 B-A1004 B-A1013 B-A1003 B-A1005 B-A1007 B-A1016");
        assertEquals(7, server.order("RMC20240530006").getInt("orderStatus"));
    }

    @Test
    public void doneOrders() {
        openRow(2, HistoryOrderListActivity.class);
        // Two done orders share the plate B-A1008, so a repeated plate is expected.
        shows("B-A1008 B-A1008 B-A1018 B-A1009 B-A1010");
        assertEquals("Paid", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.text_line_1)).getText().toString());
    }

    @Test
    public void carsToSendHome() throws Exception {
        MainActivity main = login();
        // The send-home list has no main screen row, so it is started by an intent.
        main.startActivity(new Intent(main, NeedSendCarOrderListActivity.class));
        list = (ListView) next(NeedSendCarOrderListActivity.class).findViewById(R.id.list_orders);
        // Driver confirmed (4) first, each part newest first.
        shows("B-A1014 B-A1015 B-A1013 B-A1016");
        // Row 1 is B-A1015; the neutral button again records 0 and the order ends paid.
        click(1, R.id.btn_order_action1);
        assertNumberInput();
        answer(null, AlertDialog.BUTTON_NEUTRAL);
        toast("The maintenance cost of 0 was recorded");
        assertEquals(10, server.order("SOC20240530015").getInt("orderStatus"));
    }
}

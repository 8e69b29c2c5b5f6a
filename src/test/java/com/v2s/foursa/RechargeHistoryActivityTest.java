/*
 * Exercises the history screen against the server that the base class starts. Before each test,
 * three prepaid recharges for a new random number are sent straight to the server. The screen is
 * then opened through the start screen, and the tests read the rendered rows, filter by status,
 * search, complain, and check the messages shown for refusals and failed requests. The row order
 * tested depends on the server listing the newest entry first.
 */
package com.v2s.foursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.v2s.foursa.activities.RechargeHistoryActivity;
import com.v2s.foursa.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class RechargeHistoryActivityTest extends AppTest {

    /**
     * "98" followed by eight digits: 10000000 plus 0 to 89999998 gives 10000000 to 99999998. The
     * result is always a ten-digit number, new for each test, so rows from earlier runs do not
     * match.
     */
    private final String number = "98" + (10000000 + (int) (Math.random() * 89999999));
    private RechargeHistoryActivity history;

    /** Two recharges that succeed and one that fails for want of balance, then the history screen. */
    @Before
    public void rechargeThrice() throws Exception {
        // Sent in this order, so with the newest first the failed 99999999 recharge is row 0, the
        // 20 one is row 1 and the 10 one is row 2.
        for (String amount : new String[]{"10", "20", "99999999"}) {
            server("/api/Recharge?username=retailer1&password=pass123&OpType=Prepaid&OpCode=AT&MobileNumber="
                    + number + "&Amount=" + amount);
        }
        // The history request runs with these credentials, and open waits for its answer.
        history = open(RechargeHistoryActivity.class, R.id.btnHistory, "retailer1", "pass123");
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.listLedger);
        // A RecyclerView only creates child views during layout, so this lays it out on a large
        // area before the children are counted. Otherwise getChildCount would be zero.
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Calls list() on each step, which lays the list out again. Rows are read in screen order.
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.tvRechargeDetails)).getText().toString());
        }
        return rows;
    }

    private void pickStatus(int position) {
        AutoCompleteTextView spinner = (AutoCompleteTextView) history.findViewById(R.id.spinnerRechargeStatus);
        spinner.showDropDown();
        awaitAnswer();
        // The dropdown's popup is only reachable through its private field, and an entry is
        // clicked by position through it.
        ListView statuses = ReflectionHelpers.<ListPopupWindow>getField(spinner, "mPopup").getListView();
        // Performing an item click makes the dropdown select that entry, which is expected to
        // start the filtered request awaited below.
        statuses.performItemClick(statuses.getChildAt(position), position, position);
        awaitAnswer();
    }

    private void search(String text) {
        ((EditText) history.findViewById(R.id.etTransactionId)).setText(text);
        // The search button sends the request and awaitAnswer waits for it.
        history.findViewById(R.id.buttonSearch).performClick();
        awaitAnswer();
    }

    @Test
    public void listsAllRechargesNewestFirst() {
        List<String> rows = rows();
        // Row 0 is the newest entry, the failed 99999999 recharge. The order id is only checked to
        // be digits, because the server assigns it.
        assertTrue(rows.get(0), rows.get(0).matches("Order ID: \\d+\nMobile: " + number
                + "\nOperator: Airtel\nAmount: Rs 99999999\nStatus: FAILURE"));
        // Row 2 is the oldest of the three, the 10 rupee recharge.
        assertTrue(rows.get(2), rows.get(2).contains("Amount: Rs 10\nStatus: SUCCESS"));
    }

    @Test
    public void statusFilter() {
        // The entry at position 4 must keep only failed rows, with this test's number first.
        pickStatus(4);
        assertTrue(rows().get(0).contains(number));
        for (String row : rows()) assertTrue(row, row.contains("Status: FAILURE"));
        pickStatus(5);
        // No entry matches the entry at position 5, so the server's refusal message is shown in a
        // dialog.
        assertEquals("Failed - No data available.", message());
    }

    @Test
    public void searchByNumberOrOrderId() {
        Dialog before = ShadowDialog.getLatestDialog();
        // A blank search is caught on the field before any request: the error is set and the
        // latest dialog stays the same.
        search(" ");
        assertEquals("Please enter Mobile No / Order Id.",
                ((EditText) history.findViewById(R.id.etTransactionId)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        search(number);
        // Searching by number finds all three recharges from setup.
        assertEquals(3, rows().size());
        // Row 1 is the 20 rupee recharge. Its order id is cut from the first line, after the
        // label, and searching for it must give just that one row.
        String orderId = rows().get(1).split("\n")[0].substring("Order ID: ".length());
        search(orderId);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).contains("Amount: Rs 20"));
    }

    private String complain() {
        // Row 0's complain button goes through the adapter's ComplainListener.
        list().getChildAt(0).findViewById(R.id.btnComplain).performClick();
        awaitAnswer();
        return message();
    }

    @Test
    public void complaintOnARow() {
        assertEquals("Success - Your complain has been received. We will get back to you shortly.", complain());
        // Only the stored password changes. The next complaint is expected to be sent with it and
        // refused with the server's failure message.
        PreferenceStore.getInstance(history).setString("Key_Password", "wrong");
        assertEquals("Failed - Unable to lodge complain at this moment. Please try again later.", complain());
    }

    @Test
    public void refusalsAndFailedRequestsShowAMessage() {
        // A host that cannot be reached makes the next request fail on the network, so
        // BaseActivity's generic onError text appears.
        PreferenceStore.getInstance(history).setString("APP_DOMAIN_NAME", "unreachable.example");
        pickStatus(3);
        assertEquals("The request failed. Please try again later.", message());

        // Opening anew with a wrong password: the first history request is refused, and the
        // server's message is shown.
        open(RechargeHistoryActivity.class, R.id.btnHistory, "retailer1", "wrong");
        assertEquals("Invalid user id or password.", message());
    }
}

/*
 * Drives the recharge screen in prepaid and postpaid mode against the server the base class
 * starts. Most tests type a random number and an amount, wait for the lookup that sets the
 * operator and circle, and answer Yes to the confirmation. They then check the screen's message
 * and, through a direct server query, what was recorded. Others cover the plan and contact
 * pickers, input checks that send nothing, server refusals, and a screen created without the start
 * screen.
 */
package com.v2s.foursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.v2s.foursa.activities.RechargeMobileActivity;
import com.v2s.foursa.activities.ViewPlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeMobileActivityTest extends AppTest {

    /**
     * "9810" followed by six digits: 100000 plus 0 to 899998 gives 100000 to 999998. The result is
     * always ten digits, new for each test, so history counts are not mixed with earlier runs.
     */
    private final String number = "9810" + (100000 + (int) (Math.random() * 899999));
    private RechargeMobileActivity screen;

    /**
     * Both fields used here are EditTexts in the screen's layout.
     */
    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    private Spinner operators() {
        return (Spinner) screen.findViewById(R.id.spinnerOperator);
    }

    private void type(String numberTyped, String amount) {
        // Typing the number is expected to start the operator lookup, which must finish before the
        // amount is set and the operator is checked.
        field(R.id.etNumber).setText(numberTyped);
        awaitAnswer();
        field(R.id.etRechargeAmount).setText(amount);
    }

    /** Taps Proceed, answers Yes and returns the question asked. */
    private String proceedAndConfirm() {
        screen.findViewById(R.id.buttonProceedToRecharge).performClick();
        // The confirmation question is read before Yes is clicked. The click then starts the
        // recharge request that the next line waits for.
        String question = message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAnswer();
        return question;
    }

    private RechargeMobileActivity prepaid(String userId, String password) {
        // Assigns the field and returns it, so the helper methods act on the newest screen.
        return screen = open(RechargeMobileActivity.class, R.id.btnPrepaid, userId, password);
    }

    @Test
    public void prepaidRechargeTwiceInARow() throws Exception {
        prepaid("retailer1", "pass123");
        // Position 0 is the prompt entry, and the operators from the server follow it.
        assertEquals("Select Operator", operators().getItemAtPosition(0));
        assertEquals("BSNL", operators().getItemAtPosition(4));
        for (String amount : new String[]{"10", "20"}) {
            // The same number twice: after a success the screen must be ready for a second
            // recharge without being reopened.
            type(number, amount);
            assertEquals("Airtel", operators().getSelectedItem());
            // The lookup must set both the spinner and the plan link text to the looked-up
            // operator and circle.
            assertEquals("Plan For Airtel - Delhi", ((TextView) screen.findViewById(R.id.tvViewPlans)).getText().toString());
            assertEquals("Are you sure for recharge of Rs " + amount + " for " + number + " (Airtel) ?", proceedAndConfirm());
            assertTrue(message(), message().startsWith("Recharge successful. Order ID: "));
            // Joining both fields checks that the number and the amount were both cleared after
            // the success.
            assertEquals("", field(R.id.etNumber).getText().toString() + field(R.id.etRechargeAmount).getText());
        }
        String history = server("/api/SearchHistory?username=retailer1&password=pass123&OrderID_MobileNumber=" + number);
        // Splitting on the quoted word gives one more piece than there are matches, so 3 pieces
        // minus 1 means exactly two successful entries for this number.
        assertEquals(2, history.split("\"SUCCESS\"").length - 1);
    }

    @Test
    public void postpaidBillPayment() throws Exception {
        screen = open(RechargeMobileActivity.class, R.id.btnPostpaid, "retailer1", "pass123");
        // Postpaid mode changes both field hints.
        assertEquals("Postpaid Number", field(R.id.etNumber).getHint().toString());
        assertEquals("Bill Amount", field(R.id.etRechargeAmount).getHint().toString());
        type(number, "30");
        // Postpaid mode hides the plan link.
        assertEquals(TextView.GONE, screen.findViewById(R.id.tvViewPlans).getVisibility());
        // The operator is picked by hand, as the test expects position 2 of the postpaid list to
        // be Vodafone Postpaid.
        operators().setSelection(2);
        assertEquals("Are you sure for recharge of Rs 30 for " + number + " (Vodafone Postpaid) ?", proceedAndConfirm());
        assertTrue(message(), message().startsWith("Recharge successful."));
        // The recorded entry must carry that provider name, the Postpaid type and the amount, next
        // to each other in this order in the JSON.
        assertTrue(server("/api/SearchHistory?username=retailer1&password=pass123&OrderID_MobileNumber=" + number)
                .contains("\"Provider\":\"Vodafone Postpaid\",\"OpType\":\"Postpaid\",\"Amount\":\"30\""));
    }

    @Test
    public void pickedPlanFillsTheAmount() {
        prepaid("retailer1", "pass123");
        // The amount is left empty, so a 399 in the field can only come from the picked plan.
        type(number, "");
        screen.findViewById(R.id.tvViewPlans).performClick();
        // Robolectric does not run the started screen, so the test builds it from the very intent
        // the recharge screen sent. That way it gets the operator and circle extras.
        Intent plansIntent = shadowOf(screen).getNextStartedActivity();
        ViewPlanActivity plans = Robolectric.buildActivity(ViewPlanActivity.class, plansIntent).setup().get();
        awaitAnswer();
        ListView list = (ListView) plans.findViewById(R.id.listPlans);
        // The server is expected to offer two plans for this operator and circle.
        assertEquals(2, list.getCount());
        assertEquals("Rs 399 - 56 days, 2 GB/day", list.getItemAtPosition(1));
        // Clicking row 1 sets the result and finishes that screen. The next line hands the result
        // back to the recharge screen by hand, as the system would.
        list.performItemClick(null, 1, 1);
        shadowOf(screen).receiveResult(plansIntent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("399", field(R.id.etRechargeAmount).getText().toString());
    }

    @Test
    public void pickedContactFillsTheNumber() {
        prepaid("retailer1", "pass123");
        screen.findViewById(R.id.btnSelectContacts).performClick();
        // Without the permission a tap only asks for it, under the screen's request code.
        assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen).getNextStartedActivity();
        // Denied by default, so no picker may have been started.
        assertNull("no picker without the permission", shadowOf(screen).getNextStartedActivity());

        // With the permission granted, the next tap must open the contact picker.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.findViewById(R.id.btnSelectContacts).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the contact, and its mobile number written with the country code and spaces
        shadowOf(screen.getContentResolver()).setCursor(new BaseCursor() {
            // moveToFirst succeeds and every column name maps to index 0, so whatever column the
            // screen reads gives the same number string.
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return "+91 98100 12345"; }
            @Override public void close() { }
        });
        // Returns a contact URI as the picker would. The screen's query on it then gets the cursor
        // above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The screen must turn +91 98100 12345 into the ten digits 9810012345.
        assertEquals("9810012345", field(R.id.etNumber).getText().toString());
    }

    /** Proceeds with the number and amount given and returns the error shown on the field. */
    private String refused(String numberTyped, String amount, int fieldWithError) {
        // The tapped Proceed must stop at a field check, so the error is read from the field and
        // no request is sent.
        type(numberTyped, amount);
        screen.findViewById(R.id.buttonProceedToRecharge).performClick();
        return field(fieldWithError).getError().toString();
    }

    @Test
    public void checksShowTheirMessageAndSendNothing() {
        prepaid("retailer1", "pass123");
        // Five digits fail the ten-digit check on the number field.
        assertEquals("Please enter valid mobile number.", refused("98100", "10", R.id.etNumber));
        // An empty amount is refused before its value is checked.
        assertEquals("Please enter amount.", refused(number, "", R.id.etRechargeAmount));
        // An amount of 10001 is refused as invalid.
        assertEquals("Please enter valid amount.", refused(number, "10001", R.id.etRechargeAmount));
        field(R.id.etRechargeAmount).setText("10");
        // Back to the prompt entry, so only the operator check fails. It reports with a toast, not
        // a dialog.
        operators().setSelection(0);
        screen.findViewById(R.id.buttonProceedToRecharge).performClick();
        assertEquals("Please select operator.", ShadowToast.getTextOfLatestToast());
        // No dialog is showing, so no confirmation was asked and nothing was sent.
        assertNull(message());
    }

    @Test
    public void serverRefusalsShowItsMessage() {
        // With a wrong password the recharge reaches the server, and the server's refusal is
        // shown.
        prepaid("retailer1", "wrong");
        type(number, "10");
        proceedAndConfirm();
        assertEquals("Invalid user id or password.", message());
        // The test expects 5000 to exceed this second retailer's balance on the server.
        prepaid("retailer2", "pass456");
        type(number, "5000");
        proceedAndConfirm();
        assertTrue(message().startsWith("Recharge failed: insufficient balance."));
    }

    @Test
    public void operatorListNotYetOrNeverLoaded() {
        // Set by hand, because the start screen that normally sets it is not used here.
        RechargeMobileActivity.isPostpaid = false;
        // no server is set without the start screen: the operator list fails
        screen = Robolectric.buildActivity(RechargeMobileActivity.class).create().get();
        field(R.id.etNumber).setText(number);
        field(R.id.etRechargeAmount).setText("10");
        screen.findViewById(R.id.buttonProceedToRecharge).performClick();
        // Without an operator list, the operator check refuses before any confirmation.
        assertEquals("Please select operator.", ShadowToast.getTextOfLatestToast());
        // Lets the failed operator request answer first.
        awaitAnswer();
        screen.findViewById(R.id.tvViewPlans).performClick();
        // Even with no list loaded, the plan link must send Airtel as the operator extra.
        assertEquals("Airtel", shadowOf(screen).getNextStartedActivity().getStringExtra("OPERATOR_SELECTED"));
    }
}

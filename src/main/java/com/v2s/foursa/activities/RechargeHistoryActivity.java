/*
 * Shows the user's recharge transactions in a list. The list loads once unfiltered when the screen
 * opens, loads again when a status is picked from the dropdown, and is searched when a mobile or
 * order number is entered and the search button is pressed. Each request reads the stored user ID,
 * password and domain from PreferenceStore, builds a form map and sends it through
 * RetrofitRequest. A ResponseCallback routes the reply back to onResponse, tagged with its request
 * type. History replies replace ledgerItems and rebuild the RecyclerView adapter. The adapter's
 * complain callback indexes that same list to send a complaint for one order.
 */
package com.v2s.foursa.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.v2s.foursa.R;
import com.v2s.foursa.adapters.RechargeHistoryAdapter;
import com.v2s.foursa.base.BaseActivity;
import com.v2s.foursa.models.RechargeHistoryModel;
import com.v2s.foursa.models.StatusMessageModel;
import com.v2s.foursa.retrofit.RequestTag;
import com.v2s.foursa.retrofit.ResponseCallback;
import com.v2s.foursa.retrofit.RetrofitRequest;
import com.v2s.foursa.utils.PreferenceStore;
import com.v2s.foursa.utils.TryRippleView;
import com.v2s.foursa.utils.UiHelper;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class RechargeHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, RechargeHistoryAdapter.ComplainListener, TryRippleView.RippleCompleteListener {

    /**
     * Status dropdown; picking an entry calls onItemClick, which refetches the history with that
     * status as a filter.
     */
    private MaterialBetterSpinner statusSpinner;
    /**
     * Rows currently shown. Each successful history reply replaces this list, and
     * onComplainClicked indexes it by adapter position, so it must stay in step with the adapter.
     */
    private List<RechargeHistoryModel.Datum> ledgerItems;
    private boolean initialized;

    /**
     * Index 0 is a placeholder that onItemClick ignores. The other entries are sent verbatim as
     * the Status filter; for example, position 4 sends "FAILURE".
     */
    private static final String[] statuses = {"Select Status", "Processing", "PROCESSED", "SUCCESS", "FAILURE", "ROLLBACK"};

    /**
     * Builds a fresh adapter and layout manager on every reply instead of updating the old
     * adapter. onResponse only calls this with a non-empty data list.
     */
    private void showHistory(RechargeHistoryModel response) {

        // Empties the previous list before the field is pointed at the new reply's list.
        if (ledgerItems != null)
            ledgerItems.clear();

        ledgerItems = response.getData();

        RechargeHistoryAdapter ledgerAdapter = new RechargeHistoryAdapter(this, ledgerItems, this);
        RecyclerView lv_ledger = findViewById(R.id.listLedger);
        lv_ledger.setLayoutManager(new LinearLayoutManager(RechargeHistoryActivity.this, LinearLayoutManager.VERTICAL, false));
        lv_ledger.setAdapter(ledgerAdapter);
    }

    /**
     * Either argument may be empty. onCreate passes two empty strings for the unfiltered first
     * load, and a status pick passes an empty number.
     */
    private void fetchHistory(String status, String mobileOrderNo) {

        PreferenceStore pref = PreferenceStore.getInstance(RechargeHistoryActivity.this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");

        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");

        map.put("username", userName);
        map.put("password", password);
        map.put("Status", status);
        // The empty-string concatenation stores a null argument as the text "null" rather than a
        // null value.
        map.put("OrderID_MobileNumber", "" + mobileOrderNo);

        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");

        RetrofitRequest.getB2bRechargeHistory(apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.B2B_RECHARGE_HISTORY));
    }

    /**
     * Sends only the number, with no Status key. The reply carries the same request tag as
     * fetchHistory, so it is shown through the same path in onResponse.
     */
    private void searchHistory(String mobileOrOrderNumber) {

        PreferenceStore pref = PreferenceStore.getInstance(RechargeHistoryActivity.this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");

        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");

        map.put("username", userName);
        map.put("password", password);
        map.put("OrderID_MobileNumber", mobileOrOrderNumber);

        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");

        RetrofitRequest.searchB2bRechargeHistory(apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.B2B_RECHARGE_HISTORY));
    }

    /**
     * Runs after the ripple animation of a TryRippleView finishes; only the search button is
     * handled.
     */
    @Override
    public void onRippleComplete(TryRippleView tryRippleView) {

        switch (tryRippleView.getId()) {

            case R.id.buttonSearch:

                EditText et_transaction = findViewById(R.id.etTransactionId);
                String transactionId    = et_transaction.getText().toString();

                // The keyboard is hidden before validation, so it closes whether or not the input
                // is accepted.
                UiHelper.hideKeyboard(et_transaction, RechargeHistoryActivity.this);

                // Blank or whitespace-only input is rejected with a field error. Otherwise the
                // untrimmed text is sent.
                if (transactionId.trim().equals("")) {
                    et_transaction.setError("Please enter Mobile No / Order Id.");
                    return;
                }
                searchHistory(transactionId);

                break;
        }
    }


    /**
     * The base class handles the reply first. A null object means no parsed reply: a message is
     * shown, plus a snackbar when some view has focus to anchor it.
     */
    @Override
    public void onResponse(Object object, Response response, RequestTag.RequestType requestType) {
        super.onResponse(object, response, requestType);

        if (object == null) {
            UiHelper.showMessage(this, "Unable to process request at this moment. Please try again later.");
            if(getCurrentFocus() != null)
            Snackbar.make(getCurrentFocus(), "No network connection", Snackbar.LENGTH_SHORT).show();
            return;
        }


        StatusMessageModel statusMessageModel;
        RechargeHistoryModel rechargeHistoryModel;

        switch (requestType) {

            case PLACE_COMPLAIN:

                statusMessageModel = (StatusMessageModel)object;

                if (statusMessageModel == null) {
                    UiHelper.showMessage(this, "Failed - Unable to lodge complain at this moment. Please try again later.");
                    return;
                }
                // A status of "1" means the complaint was accepted. Any other status falls through
                // to the failure message below.
                if (statusMessageModel.getStatus().equalsIgnoreCase("1")) {
                    UiHelper.showMessage(this, "Success - Your complain has been received. We will get back to you shortly.");
                    return;
                }

                UiHelper.showMessage(this, "Failed - Unable to lodge complain at this moment. Please try again later.");

                break;

            case B2B_RECHARGE_HISTORY:

                rechargeHistoryModel = (RechargeHistoryModel)object;

                // A status of "0" shows the server's own MSG text. Any status other than "0" or
                // "1" gets the generic failure at the next check. Only "1" goes on to the data
                // check.
                if (rechargeHistoryModel != null && rechargeHistoryModel.getStatus().equalsIgnoreCase("0")) {
                    UiHelper.showMessage(this, rechargeHistoryModel.getMSG());
                    return;
                }

                if (rechargeHistoryModel != null && !rechargeHistoryModel.getStatus().equalsIgnoreCase("1")) {
                    UiHelper.showMessage(this, "Failed - Unable to get response from server. Please try later.");
                    return;
                }

                // A missing or empty data list is reported rather than shown, so showHistory
                // always receives at least one row.
                if (rechargeHistoryModel.getData() == null || !(rechargeHistoryModel.getData().size() > 0)) {
                    UiHelper.showMessage(RechargeHistoryActivity.this, "Failed - No data available.");
                    return;
                }

                showHistory(rechargeHistoryModel);

                break;
        }

    }


    /**
     * pos is the adapter position of the tapped row and is used directly as an index into
     * ledgerItems. The order ID is turned into a string by concatenation.
     */
    @Override
    public void onComplainClicked(int pos) {

        PreferenceStore pref = PreferenceStore.getInstance(RechargeHistoryActivity.this);
        String userName = pref.getString("Key_UserID");
        String password = pref.getString("Key_Password");

        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", ledgerItems.get(pos).getOrderID() + "");
        map.put("xml_or_json", "json");

        map.put("username", userName);
        map.put("password", password);

        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");

        RetrofitRequest.placeB2bComplaints(apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.PLACE_COMPLAIN));

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        initialized = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Requests the unfiltered history before the spinner and search button are wired up. The
        // reply arrives later through onResponse.
        fetchHistory("", "");

        ((TryRippleView)findViewById(R.id.buttonSearch)).setOnRippleCompleteListener(this);

        // The spinner shows the statuses array in order, so a click position is also an index into
        // statuses.
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, statuses);
        statusSpinner = findViewById(R.id.spinnerRechargeStatus);
        statusSpinner.setAdapter(adapterStatus);
        statusSpinner.setOnItemClickListener(this);


        setToolbarTitle("Recharge History");


        styleButtons(new int[]{R.id.buttonSearch});
        styleButtonLabels(new int[]{R.id.tvSearch});


    }







    /**
     * Empties the search field, since the list will now show the status filter instead of a
     * search. It also colours the clicked entry's text white. The placeholder at position 0 does
     * not trigger a fetch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        EditText et_transaction  = findViewById(R.id.etTransactionId);
        et_transaction.setText("");

        // A null view skips both the colour change and the fetch.
        TextView tv = (TextView)view;
        if (tv != null) {
            tv.setTextColor(Color.WHITE);

            if (position == 0)
                return;

            fetchHistory(statuses[position], "");
        }
    }

    /**
     * The toolbar's up arrow closes the screen; other menu items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }


}

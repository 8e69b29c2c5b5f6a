/*
 * Lets the user top up a prepaid number or pay a postpaid bill; the mode is picked in onCreate
 * from the static isPostpaid flag. onCreate fetches the operator list for that mode. The spinner
 * then shows a placeholder at position 0 followed by the operator names, so selectedOperatorIndex
 * - 1 indexes the matching list. In prepaid mode, typing a 10-digit number starts an operator and
 * circle lookup that preselects the operator and reveals a link to ViewPlanActivity. Numbers and
 * plan amounts can also be filled in from a contact picker and the plan screen through
 * onActivityResult. Proceeding validates the input, asks for confirmation and sends the
 * transaction; isRequestInProgress and the disabled proceed button block repeat sends until
 * onResponse or onError.
 */
package com.v2s.foursa.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.foursa.R;
import com.v2s.foursa.base.BaseActivity;
import com.v2s.foursa.models.NumberLookUpModel;
import com.v2s.foursa.models.PlanResponseModel;
import com.v2s.foursa.models.PrepaidMobileOperatorsModel;
import com.v2s.foursa.models.RechargeResponseModel;
import com.v2s.foursa.retrofit.RequestTag;
import com.v2s.foursa.retrofit.ResponseCallback;
import com.v2s.foursa.retrofit.RetrofitRequest;
import com.v2s.foursa.utils.PreferenceStore;
import com.v2s.foursa.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * RechargeMobileActivity is the component class for specify mobile recharge.
 */
public class RechargeMobileActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    public static final String TAG = RechargeMobileActivity.class.getCanonicalName();
    /**
     * Static flag read only in onCreate, so it decides the mode of each activity created while it
     * holds its value.
     */
    public static boolean isPostpaid = false;

    /**
     * Reply of the number lookup. It is set in onResponse and read by selectCurrentOperator and
     * the plans link.
     */
    private NumberLookUpModel lookupResult;

    /**
     * Backs the spinner in prepaid mode. It is also searched by selectCurrentOperator and used by
     * the plans link.
     */
    private List<PrepaidMobileOperatorsModel.Datum> prepaidOperators;
    /**
     * Backs the spinner in postpaid mode; only submitRecharge and showConfirmation read it.
     */
    private List<PrepaidMobileOperatorsModel.Datum> postpaidOperators;

    private AppCompatSpinner operatorSpinner;
    /**
     * Spinner position, where 0 is the placeholder; the operator list index is this value minus 1.
     */
    private int selectedOperatorIndex;

    /**
     * Cleared in postpaid mode. It decides which operator list is read when sending, and whether
     * typing a number triggers the lookup.
     */
    private boolean isPrepaid = true;
    private MaterialEditText numberField, amountField;

    /**
     * "Yes" sends the recharge. "No" closes the dialog and re-enables the proceed button.
     */
    private void confirmRecharge(Spanned message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRecharge();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);
                    }
                })
                .show();
    }

    /**
     * Uses two queries: the first turns the picked contact URI into its _ID, and the second reads
     * that contact's phone rows restricted to TYPE_MOBILE. Only the first mobile number found is
     * returned, or null when the contact has none.
     */
    private String getContactNumber(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        String id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursor.close();
        Log.d(TAG, "Contact ID: " + id);

        Cursor cContact = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?" + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{id}, null);

        String number = null;

        if (cContact.moveToFirst()) {
            number = cContact.getString(cContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        cContact.close();
        return number;
    }

    /**
     * Sends only when validateMobileNumber returns an empty string, which this class treats as
     * valid, as validateInput also does. The request goes to the fixed string given here instead
     * of the stored APP_DOMAIN_NAME, and its reply is tagged OP_CIRCLE.
     */
    private void lookupOperator(CharSequence mobileNumber) {


        if (UiHelper.validateMobileNumber(mobileNumber.toString()).equalsIgnoreCase("")) {

            PreferenceStore store = PreferenceStore.getInstance(this);

            HashMap<String, String> map = new HashMap<>();
            map.put("xml_or_json", "json");
            map.put("username", "" + store.getString("Key_UserID"));
            map.put("password", "" + store.getString("Key_Password"));
            map.put("number", mobileNumber.toString());

            RetrofitRequest.getOperatorAndCircle("lookup.example", map,
                    new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.OP_CIRCLE));
        }
    }


    /**
     * Records the chosen position for validation and sending, and colours the spinner's displayed
     * text white.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        selectedOperatorIndex = position;
        TextView tv = (TextView)parent.getChildAt(0);

        if (tv != null) {
            tv.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }


    /**
     * A null list, or one with no operators, falls back to the placeholder-only spinner and a
     * toast.
     */
    private void populateOperators(List<PrepaidMobileOperatorsModel.Datum> datumList) {

        if (datumList == null) {
            showOperatorLoadError();
            return;
        }

        List<String> operators = buildOperatorNames(datumList);

        // For example, an empty reply list yields just ["Select Operator"], which has size 1 and
        // counts as a failure.
        if (!(operators.size() > 1)) {
            showOperatorLoadError();
            return;
        }

        ArrayAdapter<String> adapterOperator = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                operators);

        operatorSpinner.setAdapter(adapterOperator);
    }

    /**
     * Keeps the reply's order after the placeholder, so spinner position p maps to datumList index
     * p - 1.
     */
    private List<String> buildOperatorNames(List<PrepaidMobileOperatorsModel.Datum> datumList) {
        List<String> operatorNames = new ArrayList<>();
        operatorNames.add("Select Operator");

        for(int i = 0; i < datumList.size(); i++){
            operatorNames.add(datumList.get(i).getOperatorName());
        }

        return  operatorNames;
    }

    /**
     * Sends empty credentials and role, unlike the transaction request, which sends the stored
     * ones.
     */
    private void fetchPostpaidOperators() {
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", "");
        map.put("password", "");
        map.put("role", "");

        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");


        RetrofitRequest.getPostpaidMobileOperators( apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.POSTPAID_OPERATOR_LIST));
    }

    private void fetchPrepaidOperators() {
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", "");
        map.put("password", "");
        map.put("role", "");


        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");


        RetrofitRequest.getPrepaidMobileOperators( apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.PREPAID_OPERATOR_LIST));
    }


    /**
     * Matches the looked-up operator name against the prepaid list, ignoring case, and selects
     * position i + 1. If nothing matches, the spinner is left as it was.
     */
    private void selectCurrentOperator() {

        String currentOperator = lookupResult.getOp();

        // A null prepaid list, for example while its reply is still pending, skips the search.
        for(int i = 0; prepaidOperators != null && i < prepaidOperators.size(); i++){
            if(prepaidOperators.get(i).getOperatorName().equalsIgnoreCase(currentOperator)){
                // +1 skips the "Select Operator" placeholder entry
                selectedOperatorIndex   = i + 1;
                operatorSpinner.setSelection(selectedOperatorIndex);
                break;
            }
        }
    }

    private void clearInputs() {
        ((EditText)findViewById(R.id.etNumber)).setText("");
        ((EditText)findViewById(R.id.etRechargeAmount)).setText("");
    }

    /**
     * Leaves only the placeholder in the spinner, so validateInput cannot pass until a list loads.
     */
    private void showOperatorLoadError() {
        List operators = new ArrayList<>();
        operators.add("Select Operator");

        ArrayAdapter<String> adapterOperator = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                operators);

        operatorSpinner.setAdapter(adapterOperator);
        Toast.makeText(this, "Unable to get operator list at this moment.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Every reply clears the in-progress flag and re-enables the proceed button before anything
     * else, so a finished or failed send can be retried.
     */
    @Override
    public void onResponse(Object object, Response response, RequestTag.RequestType requestType) {
        super.onResponse(object, response, requestType);

        isRequestInProgress = false;

        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);

        if (object == null) {
            UiHelper.showMessage(this, "Unable to process at this moment. Please try again later.");
            return;
        }

        if (requestType.equals(RequestTag.RequestType.PREPAID_OPERATOR_LIST)) {
            PrepaidMobileOperatorsModel prepaidMobileOperatorsModel = (PrepaidMobileOperatorsModel) object;
            prepaidOperators = prepaidMobileOperatorsModel.getData();
            populateOperators(prepaidOperators);
        } else if (requestType.equals(RequestTag.RequestType.POSTPAID_OPERATOR_LIST)) {
            PrepaidMobileOperatorsModel postpaidMobileOperatorsModel = (PrepaidMobileOperatorsModel) object;
            postpaidOperators = postpaidMobileOperatorsModel.getData();
            populateOperators(postpaidOperators);
        } else if (requestType.equals(RequestTag.RequestType.B2B_RECHARGE_TRANSACTION)) {

            RechargeResponseModel mobileRechargeModel = (RechargeResponseModel) object;

            boolean successful = false;

            // Only "1" counts as success; "0" or any other value is a failure. Both cases show the
            // server's MSG, but only success clears the inputs.
            if (mobileRechargeModel.getStatus().equals("0")) {
                successful = false;
            } else if (mobileRechargeModel.getStatus().equals("1")) {
                successful = true;
            } else successful = false;

            if (!successful) {
                UiHelper.showMessage(this, mobileRechargeModel.getMSG());
                return;
            }

            UiHelper.showMessage(this, mobileRechargeModel.getMSG());
            clearInputs();

        } else if(requestType.equals(RequestTag.RequestType.OP_CIRCLE)){

            if(object == null)
                return;

            // The lookup result both preselects the operator and labels the plans link with its
            // operator and circle. The link's click handler is attached here.
            lookupResult = (NumberLookUpModel)object;
            selectCurrentOperator();

            TextView viewPlan = findViewById(R.id.tvViewPlans);
            viewPlan.setVisibility(View.VISIBLE);
            viewPlan.setText(Html.fromHtml("<u> Plan For " + lookupResult.getOp() + " - "
                    + lookupResult.getCircle() + "</u>"));
            viewPlan.setOnClickListener(this);
        }
    }

    @Override
    public void onError(RetrofitError retrofitError, RequestTag.RequestType requestType) {
        super.onError(retrofitError, requestType);

        isRequestInProgress = false;

        findViewById(R.id.buttonProceedToRecharge).setEnabled(true);
    }



    /**
     * Request code 101 is the contact picker and 1005 is the plan screen; other codes and
     * cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 101 && resultCode == RESULT_OK){
            String phoneNumber = getContactNumber( data.getData());

            // the picked contact may have no mobile number
            if (phoneNumber == null)
                return;

            // Non-digits are stripped and only the last 10 digits are kept. For example, "+00
            // 12345 67890" becomes "001234567890" and then "1234567890". Setting this text fires
            // the TextWatcher, so a 10-digit number starts the lookup in prepaid mode.
            phoneNumber = phoneNumber.replaceAll("[^0-9]", "");

            if(phoneNumber.length() > 10){
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());
            }

            numberField.setText(phoneNumber);
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {

            if (data == null)
                return;

            // Only the plan's amount is used; it fills the amount field.
            PlanResponseModel.Data planData = (PlanResponseModel.Data) data.getSerializableExtra("PLAN_DETAILS");

            amountField.setText(planData.getAmount() + "");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.buttonProceedToRecharge:
                submitIfValid();
                break;
            case R.id.tvViewPlans:
                // If no operator is selected, index 0 gives -1, so the looked-up operator name is
                // sent. Otherwise the selected prepaid operator's name is sent. The circle always
                // comes from the lookup, and the chosen plan returns with code 1005.
                int currentOperatorId = selectedOperatorIndex - 1;
                String currentOperator = currentOperatorId < 0 ? lookupResult.getOp()
                        : prepaidOperators.get(currentOperatorId).getOperatorName();
                Intent viewPlans = new Intent(RechargeMobileActivity.this, ViewPlanActivity.class);
                viewPlans.putExtra("OPERATOR_SELECTED", currentOperator);
                viewPlans.putExtra("KEY_ZONE", lookupResult.getCircle());
                viewPlans.putExtra("IS_FOR_PREPAID", true);
                startActivityForResult(viewPlans, 1005);
                break;

            case R.id.btnSelectContacts:
                // The picker starts only when checkPermissions returns true; it is passed request
                // code 101 as well.
                if (UiHelper.checkPermissions(this, new String[]{"android.permission.READ_CONTACTS"}, 101))
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_recharge_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = "";

        numberField = findViewById(R.id.etNumber);
        amountField = findViewById(R.id.etRechargeAmount);

        operatorSpinner = findViewById(R.id.spinnerOperator);
        operatorSpinner.setOnItemSelectedListener(this);

        // Postpaid mode changes the field hints, clears isPrepaid and fetches the postpaid list;
        // otherwise the prepaid list is fetched.
        if (isPostpaid) {
            title = "Postpaid Payment";
            numberField.setHint("Postpaid Number");
            amountField.setHint("Bill Amount");
            isPrepaid = false;
            fetchPostpaidOperators();
        } else {
            title = "Prepaid Recharge";
            fetchPrepaidOperators();
        }

        findViewById(R.id.buttonProceedToRecharge).setOnClickListener(this);
        findViewById(R.id.btnSelectContacts).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSelectContacts).setOnClickListener(this);


        setToolbarTitle(title);

        setupToolbar();

        styleButtons(new int[]{R.id.buttonProceedToRecharge, R.id.tvViewPlans});
        styleButtonLabels(R.id.tvProceedToRecharge, R.id.tvViewPlans);

        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Empty text is ignored. Exactly 10 characters in prepaid mode start the lookup;
                // any other length, and every change in postpaid mode, hides the plans link.
                if(s.length() == 0)
                    return;

                // a complete prepaid number triggers the operator/circle lookup
                if(isPrepaid && s.length() == 10){
                    lookupOperator(s);
                } else {
                    findViewById(R.id.tvViewPlans).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Checks run in order: number format, amount present, amount at most 10000, then operator
     * chosen. For example, "10000" passes and "10001" is rejected. The first failure focuses its
     * field and stops.
     */
    private boolean validateInput() {

        String numberValidation = UiHelper.validateMobileNumber(numberField.getText().toString().trim());

        if (!numberValidation.equals("")) {
            UiHelper.hideKeyboard(numberField, this);
            numberField.requestFocus();
            numberField.setError(numberValidation);
            return false;
        }

        if (amountField.getText().toString().trim().equals("")) {
            UiHelper.hideKeyboard(amountField, this);
            amountField.requestFocus();
            amountField.setError("Please enter amount.");
            return false;
        }

        if (Integer.parseInt(amountField.getText().toString().trim()) > 10000) {
            UiHelper.hideKeyboard(amountField, this);
            amountField.requestFocus();
            amountField.setError("Please enter valid amount.");
            return false;
        }


        // Position 0 is the placeholder, so only a position above 0 counts as a chosen operator.
        if (selectedOperatorIndex > 0
                && !operatorSpinner.getSelectedItem().toString().trim().equals(""))

            return true;

        UiHelper.hideKeyboard(numberField, this);
        operatorSpinner.requestFocus();
        UiHelper.showToast(this, "Please select operator.");
        return false;
    }

    private void submitIfValid() {

        if (!validateInput()) {
            return;
        }else {
            showConfirmation();
        }
    }

    /**
     * Returns early while a send is pending. The operator's code and name are taken from the list
     * entry at selectedOperatorIndex - 1 in the current mode's list.
     */
    private void submitRecharge() {

        if (isRequestInProgress)
            return;

        isRequestInProgress = true;

        findViewById(R.id.buttonProceedToRecharge).setEnabled(false);

        PreferenceStore store = PreferenceStore.getInstance(this);

        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", "" + store.getString("Key_UserID"));
        map.put("password", "" + store.getString("Key_Password"));
        map.put("MobileNumber", ((EditText) findViewById(R.id.etNumber)).getText().toString().trim());
        map.put("Amount", ((EditText) findViewById(R.id.etRechargeAmount)).getText().toString().trim());

        PrepaidMobileOperatorsModel.Datum operator;

        if (isPrepaid) {
            operator = prepaidOperators.get(selectedOperatorIndex - 1);
            map.put("OpType", "Prepaid");
        } else {
            operator = postpaidOperators.get(selectedOperatorIndex - 1);
            map.put("OpType", "Postpaid");
        }

        map.put("OpCode", "" + operator.getOpCode());
        map.put("Provider", "" + operator.getOperatorName());

        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");

        RetrofitRequest.initiateB2bRechargeTransaction(apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.B2B_RECHARGE_TRANSACTION));
    }

    /**
     * Builds the confirmation text with the trimmed amount, number and operator name in bold, then
     * passes it to the dialog.
     */
    private void showConfirmation() {

        List<PrepaidMobileOperatorsModel.Datum> data;
        int selectedIndex = selectedOperatorIndex - 1;
        if (isPrepaid)
            data = prepaidOperators;
        else
            data = postpaidOperators;

        String operatorName = data.get(selectedIndex).getOperatorName();
        String mobileNumber = ((EditText)findViewById(R.id.etNumber)).getText().toString().trim();


        Spanned message = Html.fromHtml("Are you sure for recharge of <b>Rs " +
                                                                      ((EditText) findViewById(R.id.etRechargeAmount)).getText().toString().trim() +
                                                                      " for " +
                                                                      mobileNumber +
                                                                      " (" + operatorName +
                                                                      ") ?" +
                                                                      "</b>");

        confirmRecharge(message);

    }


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

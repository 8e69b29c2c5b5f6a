/*
 * Start screen. On creation it saves the server domain from the app's string resources into the
 * shared preference store. Each of its three buttons saves the typed user id and password into
 * that store, sets RechargeMobileActivity's static postpaid flag, and opens either the history
 * screen or the recharge screen. Later screens read these values back from the same store when
 * they build their requests.
 */
package com.v2s.foursa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.v2s.foursa.R;
import com.v2s.foursa.base.BaseActivity;
import com.v2s.foursa.utils.PreferenceStore;

/**
 * HomeActivity is the start screen: it takes the retailer's user id and password, and opens
 * prepaid recharge, postpaid payment or the recharge history.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Written on every creation and overwritten each time. ViewPlanActivity reads this key to
        // find the server.
        PreferenceStore.getInstance(this).setString("APP_DOMAIN_NAME", getString(R.string.app_domain_name));

        findViewById(R.id.btnPrepaid).setOnClickListener(this);
        findViewById(R.id.btnPostpaid).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PreferenceStore store = PreferenceStore.getInstance(this);
        // Trimmed, so surrounding spaces are not sent as part of the id. The password below is
        // kept exactly as typed.
        store.setString("Key_UserID", ((EditText) findViewById(R.id.etUserId)).getText().toString().trim());
        store.setString("Key_Password", ((EditText) findViewById(R.id.etPassword)).getText().toString());

        // True only for the postpaid button and false for prepaid and history. It is a static
        // field, so it must be set before the next screen starts.
        RechargeMobileActivity.isPostpaid = view.getId() == R.id.btnPostpaid;
        startActivity(new Intent(this, view.getId() == R.id.btnHistory
                ? RechargeHistoryActivity.class : RechargeMobileActivity.class));
    }
}

/*
 * Screen that asks the server for the plans of one operator and circle, shows each plan as a text
 * row and returns the tapped plan to the caller. onCreate sends the request through
 * RetrofitRequest with a ResponseCallback that shows a progress dialog and later calls onResponse
 * on this activity. onResponse fills the plans field and the list. onItemClick indexes plans by
 * row position, so a tap only works once the answer has arrived.
 */
package com.v2s.foursa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.v2s.foursa.R;
import com.v2s.foursa.base.BaseActivity;
import com.v2s.foursa.models.PlanResponseModel;
import com.v2s.foursa.retrofit.RequestTag;
import com.v2s.foursa.retrofit.ResponseCallback;
import com.v2s.foursa.retrofit.RetrofitRequest;
import com.v2s.foursa.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * ViewPlanActivity lists the server's plans for the operator and circle it is given; the plan
 * picked goes back to the caller.
 */
public class ViewPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in server order. Rows are built in the same order, so a row's position is its index
     * here.
     */
    private List<PlanResponseModel.Data> plans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);

        ((ListView) findViewById(R.id.listPlans)).setOnItemClickListener(this);

        // Query parameters Operator and Circle, taken from the extras OPERATOR_SELECTED and
        // KEY_ZONE. A missing extra puts a null value in the map.
        HashMap<String, String> map = new HashMap<>();
        map.put("Operator", getIntent().getStringExtra("OPERATOR_SELECTED"));
        map.put("Circle", getIntent().getStringExtra("KEY_ZONE"));

        // Read from the store that HomeActivity fills. getString answers an empty string for a key
        // that was never set.
        String domain = PreferenceStore.getInstance(this).getString("APP_DOMAIN_NAME");

        // The activity is both the context and the listener. true shows a progress dialog with an
        // empty message, and VIEW_PLANS tags the answer.
        RetrofitRequest.getPlans(apiClient, domain, map,
                new ResponseCallback<>(this, this, true, null, "", RequestTag.RequestType.VIEW_PLANS));
    }

    @Override
    public void onResponse(Object object, Response response, RequestTag.RequestType requestType) {
        super.onResponse(object, response, requestType);

        // The Api declares PlanResponseModel for this request, so the object handed to onResponse
        // is of that type.
        plans = ((PlanResponseModel) object).getData();

        List<String> rows = new ArrayList<>();
        for (PlanResponseModel.Data plan : plans) {
            // Amount 399 with its description gives a row such as "Rs 399 - 56 days, 2 GB/day".
            rows.add("Rs " + plan.getAmount() + " - " + plan.getDescription());
        }

        ((ListView) findViewById(R.id.listPlans)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // PlanResponseModel.Data is Serializable, which is what lets it travel as the PLAN_DETAILS
        // extra.
        setResult(RESULT_OK, new Intent().putExtra("PLAN_DETAILS", plans.get(position)));
        finish();
    }
}

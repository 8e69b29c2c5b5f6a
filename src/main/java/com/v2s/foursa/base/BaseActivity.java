/*
 * Common superclass of the screens. Each screen has its own HTTP client, which it passes to
 * RetrofitRequest. ResponseCallback then calls onResponse or onError on the screen, together with
 * the request type. The default onResponse ignores the answer and the default onError shows one
 * generic dialog, so subclasses override onResponse and switch on the type. Helpers colour the
 * action bar and buttons from the app's colour resources.
 */
package com.v2s.foursa.base;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.v2s.foursa.R;
import com.v2s.foursa.retrofit.RequestTag;
import com.v2s.foursa.utils.UiHelper;

import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

/**
 * BaseActivity holds what the screens share: the HTTP client of their requests, the answers to
 * those requests, and the styling of the action bar and buttons from the app's colours.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * One client per activity instance, handed to each request this screen sends.
     */
    protected Client apiClient = new UrlConnectionClient();
    protected boolean isRequestInProgress;

    /**
     * Empty here. ViewPlanActivity, for example, overrides it and calls super first.
     */
    public void onResponse(Object object, Response response, RequestTag.RequestType requestType) {
    }

    /**
     * The same dialog for any failure, whatever the request type. The tests expect this exact text
     * when the host cannot be reached.
     */
    public void onError(RetrofitError retrofitError, RequestTag.RequestType requestType) {
        UiHelper.showMessage(this, "The request failed. Please try again later.");
    }

    protected void setToolbarTitle(String title) {
        // Needs a theme with an action bar. getSupportActionBar answers null otherwise.
        getSupportActionBar().setTitle(title);
    }

    protected void setupToolbar() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
    }

    /**
     * Each id must exist in the current layout, so call this only after setContentView.
     */
    protected void styleButtons(int... viewIds) {
        for (int viewId : viewIds) {
            findViewById(viewId).setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    protected void styleButtonLabels(int... viewIds) {
        for (int viewId : viewIds) {
            ((TextView) findViewById(viewId)).setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        }
    }
}

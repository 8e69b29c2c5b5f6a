/*
 * Retrofit callback that links a request to the screen that made it. The constructor can show a
 * progress dialog, reusing one passed in or making a new one. Success and failure both dismiss
 * that dialog first, then call the screen's onResponse or onError with the stored request type.
 */
package com.v2s.foursa.retrofit;

import android.app.ProgressDialog;
import android.content.Context;

import com.v2s.foursa.base.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ResponseCallback shows a progress dialog while a request runs and hands its answer, with the
 * request's type, to the screen that asked.
 */
public class ResponseCallback<T> implements Callback<T> {

    private final BaseActivity listener;
    private final RequestTag.RequestType requestType;
    /**
     * Stays null when no progress is shown, which is why dismissProgress checks it.
     */
    private ProgressDialog progressDialog;

    public ResponseCallback(Context context, BaseActivity listener, boolean showProgress, ProgressDialog progressDialog,
                            String message, RequestTag.RequestType requestType) {
        this.listener = listener;
        this.requestType = requestType;

        // When showProgress is false, a dialog passed in is ignored and nothing is shown.
        if (showProgress) {
            this.progressDialog = progressDialog != null ? progressDialog : new ProgressDialog(context);
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void success(T t, Response response) {
        dismissProgress();
        // The dialog is already gone when the screen's handler runs. The tests rely on this: they
        // count a request as finished once no progress dialog is showing.
        listener.onResponse(t, response, requestType);
    }

    @Override
    public void failure(RetrofitError error) {
        dismissProgress();
        // The screen decides how to report the failure. The default in BaseActivity shows a
        // generic dialog.
        listener.onError(error, requestType);
    }
}

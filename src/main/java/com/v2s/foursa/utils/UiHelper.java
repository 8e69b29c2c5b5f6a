/*
 * Static UI helpers shared by the screens: an alert with an OK button, a short toast, hiding the
 * soft keyboard, checking a mobile number and asking for runtime permissions.
 */
package com.v2s.foursa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.v2s.foursa.R;

public class UiHelper {

    public static void showMessage(Context context, String message) {
        // OK has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context, R.style.MyDialogTheme).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "" for a valid 10-digit mobile number, else the message to show. */
    public static String validateMobileNumber(String number) {
        // number must not be null, since equals is called on it.
        if (number.equals(""))
            return "Please enter mobile number.";
        // matches needs the whole string to be exactly ten digits. For example, 9810012345 passes,
        // while 98100 fails, and so does the same number with +91 or spaces in it.
        if (!number.matches("\\d{10}"))
            return "Please enter valid mobile number.";
        return "";
    }

    /** true when all the permissions are granted, else asks for them and answers false. */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            // Stops at the first missing permission and asks for the whole array at once,
            // including permissions already granted. The user's answer comes back later to the
            // activity under requestCode.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}

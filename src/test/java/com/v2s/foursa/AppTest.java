package com.v2s.foursa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.v2s.foursa.activities.HomeActivity;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app's screens from its start screen against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("recharge.example", 80)) {
                return;
            } catch (Exception notYet) {
                if (tries == 0) {
                    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                            "stubs/RechargeServer.java").inheritIO().start();
                    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                }
                if (tries == 200) throw notYet;
                Thread.sleep(100);
            }
        }
    }

    /** Types the user id and password on the start screen, taps the button and opens the screen it starts. */
    protected static <T extends Activity> T open(Class<T> screen, int button, String userId, String password) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.etUserId)).setText(userId);
        ((EditText) home.findViewById(R.id.etPassword)).setText(password);
        home.findViewById(button).performClick();
        T activity = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        awaitAnswer();
        return activity;
    }

    /** Retrofit answers on the main looper: runs it until no request is in progress. */
    protected static void awaitAnswer() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())) return;
            LockSupport.parkNanos(50_000_000);
        }
    }

    /** Asks the stand-in server directly, as another client would. */
    protected static String server(String request) throws Exception {
        try (Scanner answer = new Scanner(new URL("http://recharge.example" + request).openStream())) {
            return answer.useDelimiter("\\A").next();
        }
    }

    /** The message of the dialog on top. */
    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

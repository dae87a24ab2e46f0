package com.mitetro.hca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: from the launcher activity, through its buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int accounts = 0;
    protected static final String PASSWORD = "family-secret";

    protected static String newEmail(String name) {
        return name + (++accounts) + "." + System.nanoTime() + "@example.com";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the launcher intent names. */
    protected static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void pressDialogButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** The rows a RecyclerView shows, laid out on a screen-sized area. */
    protected static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Creates a family from the signed-out form; its parent is signed in afterwards. */
    protected static MainActivity createFamily(String email, String name) {
        MainActivity activity = launch();
        type(activity.findViewById(R.id.mainLayout), R.id.signInEmail, email);
        type(activity.findViewById(R.id.mainLayout), R.id.signInPassword, PASSWORD);
        type(activity.findViewById(R.id.mainLayout), R.id.familyNameEditText, "Smith");
        type(activity.findViewById(R.id.mainLayout), R.id.userNameEditText, name);
        click(activity, R.id.createFamilyButton);
        return activity;
    }
}

/*
 * Base for Robolectric tests that drive the app as a user would, through MainActivity's buttons,
 * dialogs and lists. The static field shown holds the controller of the activity currently on
 * screen: launch sets it, rotate recreates it and signOut replaces it, so a test must launch
 * first. Every click and dialog press idles the paused main looper so that posted callbacks and
 * LiveData updates land before the test asserts. Stored data is checked by reading the Firebase
 * database directly with read and user.
 */
package com.mitetro.hca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mitetro.hca.data.model.User;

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
    /**
     * Together with nanoTime, the counter gives every call a different address, e.g. the first
     * newEmail("ann") starts with "ann1.".
     */
    private static int accounts = 0;
    protected static final String PASSWORD = "family-secret";
    private static ActivityController<MainActivity> shown;

    protected static String newEmail(String name) {
        return name + (++accounts) + "." + System.nanoTime() + "@example.com";
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including callbacks posted by Firebase
        // listeners and LiveData.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the launcher intent names. */
    protected static MainActivity launch() {
        // The intent carries the launcher's action and category, so the activity starts as it does
        // from the home screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        shown = Robolectric.buildActivity(MainActivity.class, intent);
        // setup runs the activity through create, start, resume and visible.
        shown.setup();
        idle();
        return shown.get();
    }

    /** Turns the device: the system rebuilds the activity and its fragments from their saved state. */
    protected static MainActivity rotate() {
        // recreate saves state, destroys the activity and builds a new instance; get returns that
        // new instance.
        shown.recreate();
        idle();
        return shown.get();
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
        // Works because the app's toasts all use the custom layout, whose message sits in
        // R.id.text.
        return text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * which is one of AlertDialog's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    protected static void pressDialogButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** The rows a RecyclerView shows, laid out on a screen-sized area. */
    protected static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Width fixed at 1080 and height capped at 4000 pixels; the RecyclerView creates child
        // views only for rows that fit, so getChildCount counts rows laid out in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static MainActivity signIn(MainActivity activity, String email, String password) {
        type(activity.findViewById(R.id.mainLayout), R.id.signInEmail, email);
        type(activity.findViewById(R.id.mainLayout), R.id.signInPassword, password);
        click(activity, R.id.signInButton);
        return activity;
    }

    /** Signs out from the home bar and returns the signed-out screen that this starts. */
    protected static MainActivity signOut(MainActivity activity) {
        click(activity, R.id.signOutButton);
        // The shadow records the started intent instead of launching it, so the helper builds and
        // sets up the next activity itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        shown = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return shown.get();
    }

    /** Adds a member through the family screen's dialog, as a parent does. */
    protected static void addMember(MainActivity activity, String name, String email, boolean parent) {
        click(activity, R.id.familyButton);
        click(activity, R.id.addMemberButton);
        AlertDialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.familyMemberName, name);
        type(dialog.getWindow().getDecorView(), R.id.familyMemberEmail, email);
        ((CompoundButton) dialog.findViewById(R.id.isParent)).setChecked(parent);
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** What the database holds at path, as a listener is given it. */
    protected static DataSnapshot read(String path) {
        // A one-element array lets the listener hand the value out; the result is null if
        // onDataChange never ran during idle.
        DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                snapshot[0] = data;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return snapshot[0];
    }

    /** The stored record of the member with this email. */
    protected static User user(String email) {
        // Scans every record under "user"; the node's key is copied into the record's id field.
        for (DataSnapshot child : read("user").getChildren()) {
            User user = child.getValue(User.class);
            if (email.equals(user.getUser_email())) {
                user.setUser_id(child.getKey());
                return user;
            }
        }
        // No member has this email.
        return null;
    }

    /** The view of the fragment that the home bar opened. */
    protected static View screen(MainActivity activity) {
        // Only valid after the chores or manage button has put a fragment in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    /** Creates a family from the signed-out form; its parent is signed in afterwards. */
    protected static MainActivity createFamily(String email, String name) {
        // Every family created here has the name "Smith" and PASSWORD as both the parent's
        // password and the family password.
        MainActivity activity = launch();
        type(activity.findViewById(R.id.mainLayout), R.id.signInEmail, email);
        type(activity.findViewById(R.id.mainLayout), R.id.signInPassword, PASSWORD);
        type(activity.findViewById(R.id.mainLayout), R.id.familyNameEditText, "Smith");
        type(activity.findViewById(R.id.mainLayout), R.id.userNameEditText, name);
        click(activity, R.id.createFamilyButton);
        return activity;
    }
}

/*
 * Drives MainActivity through the AppTest helpers, checking family creation, sign-in and sign-out,
 * the password reset dialog, adding members, the member list and the screens the home bar reaches.
 * Each test builds its own family from newEmail addresses. Results are checked by toast text, view
 * visibility and activity fields such as userRole and familyPassword. The account error toasts are
 * the messages the stubbed FirebaseAuth puts in its exceptions, so these asserts follow those
 * strings. Two tests turn the screen while a dialog is open and carry on with the activity that
 * rotate returns.
 */
package com.mitetro.hca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitetro.hca.fragment.ChoreFragment;
import com.mitetro.hca.fragment.ParentManageFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void createFamilySignsTheParentIn() {
        // createFamily leaves the founder signed in, so the home bar shows and the sign-in form is
        // hidden. The manage button is shown here for a parent, while a child gets it hidden, as
        // the later member test checks.
        MainActivity activity = createFamily(newEmail("ann"), "Ann Smith");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signInForm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manageButton).getVisibility());
        assertEquals("parent", activity.userRole);
        // The family password is the founder's own sign-in password; added members later sign in
        // with this same PASSWORD.
        assertEquals(PASSWORD, activity.familyPassword);
    }

    @Test
    public void createFamilyNeedsEveryFieldAndAFreeEmail() {
        String email = newEmail("ann");
        // Signing out brings back the sign-in form, where the same email is tried again and
        // refused because that account still exists.
        signOut(createFamily(email, "Ann Smith"));
        MainActivity activity = createFamily(email, "Ann Other");
        assertEquals("The email address is already in use by another account.", latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInForm).getVisibility());
        // One empty field, here the name, is enough for the required-fields message, even with a
        // fresh email.
        createFamily(newEmail("bob"), "");
        assertEquals("Email, password, family name and your name are required", latestToast());
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsInAndOut() {
        String email = newEmail("ann");
        MainActivity activity = signOut(createFamily(email, "Ann Smith"));
        // Both failures keep the user on the sign-in screen, so the home bar stays hidden until
        // the right password is given.
        signIn(activity, email, "wrong");
        assertEquals("The password is wrong.", latestToast());
        signIn(activity, newEmail("nobody"), PASSWORD);
        assertEquals("There is no account with this email.", latestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.homeBar).getVisibility());

        signIn(activity, email, PASSWORD);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeBar).getVisibility());
        // signOut finishes the old activity and returns a new one, whose auth has no current user.
        MainActivity signedOut = signOut(activity);
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.signInForm).getVisibility());
        assertEquals(null, signedOut.mAuth.getCurrentUser());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsTheReset() {
        String email = newEmail("ann");
        MainActivity activity = signOut(createFamily(email, "Ann Smith"));
        // Each pair is the typed email and the toast expected: empty, malformed, unknown, then the
        // family's own address, the only one that succeeds.
        String[][] cases = {{"", "Email is required"}, {"ann", "Please enter a valid email"},
                {newEmail("nobody"), "There is no account with this email."}, {email, "Email Sent"}};
        for (String[] c : cases) {
            // The dialog is reopened for every case.
            click(activity, R.id.forgotPasswordButton);
            AlertDialog dialog = latestDialog();
            type(dialog.getWindow().getDecorView(), R.id.emailEditText, c[0]);
            pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[1], latestToast());
        }
        // Turned while open, the dialog is rebuilt and still asks for the reset
        click(activity, R.id.forgotPasswordButton);
        // rotate returns the recreated activity; the rebuilt dialog's positive button must still
        // reach the account check, shown by the unknown-email toast.
        activity = rotate();
        AlertDialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.emailEditText, newEmail("nobody"));
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("There is no account with this email.", latestToast());
    }

    @Test
    public void addedMembersSignInWithTheFamilyPassword() {
        MainActivity activity = createFamily(newEmail("ann"), "Ann Smith");
        // Both fields empty gives both messages joined by a newline, name first.
        addMember(activity, "", "", false);
        assertEquals("Name is required\nEmail is required", latestToast());
        // With a name given, only the email format check fails on "tim".
        addMember(activity, "Tim", "tim", false);
        assertEquals("Please enter a valid email", latestToast());

        String childEmail = newEmail("tim"), parentEmail = newEmail("bob");
        // Turned while open, the dialog is rebuilt and adds to the same family with its password
        click(activity, R.id.addMemberButton);
        activity = rotate();
        AlertDialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.familyMemberName, "Tim Smith");
        type(dialog.getWindow().getDecorView(), R.id.familyMemberEmail, childEmail);
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        // The member added after turning joins the signed-in parent's family, read back from the
        // stored user record.
        assertEquals(activity.familyID, user(childEmail).getFamily_id());
        addMember(activity, "Bob Smith", parentEmail, true);
        // Reusing the child's email is refused.
        addMember(activity, "Tim Again", childEmail, false);
        assertEquals("You are already registered", latestToast());
        // Adding members does not change who is signed in: the display name is still the
        // founder's.
        assertEquals("Ann Smith", activity.mAuth.getCurrentUser().getDisplayName());

        // The child signs in with PASSWORD, the family password, not one of its own; its role
        // hides the manage button and its display name is the one typed when it was added.
        MainActivity child = signIn(signOut(activity), childEmail, PASSWORD);
        assertEquals("children", child.userRole);
        assertEquals(View.GONE, child.findViewById(R.id.manageButton).getVisibility());
        assertEquals("Tim Smith", child.mAuth.getCurrentUser().getDisplayName());
        MainActivity parent = signIn(signOut(child), parentEmail, PASSWORD);
        assertEquals("parent", parent.userRole);
    }

    @Test
    public void familyScreenListsTheMembers() {
        String email = newEmail("ann"), childEmail = newEmail("tim");
        MainActivity activity = createFamily(email, "Ann Smith");
        addMember(activity, "Tim Smith", childEmail, false);
        // The list holds the founder and one child, numbered 1 and 2 in the mark view.
        RecyclerView list = rows(activity.getWindow().getDecorView(), R.id.familyRecyclerView);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("1", text(first, R.id.mark));
        assertEquals("2", text(second, R.id.mark));
        // Name, role and email are joined per row and the joined rows are searched with contains,
        // so the check holds whichever member comes first.
        String rows = text(first, R.id.name) + text(first, R.id.role) + text(first, R.id.email) + "|"
                + text(second, R.id.name) + text(second, R.id.role) + text(second, R.id.email);
        assertTrue(rows, rows.contains("Ann Smithparent" + email));
        assertTrue(rows, rows.contains("Tim Smithchildren" + childEmail));
    }

    @Test
    public void homeBarReachesEveryScreen() {
        MainActivity activity = createFamily(newEmail("ann"), "Ann Smith");
        // Chores and manage each put their fragment in fragmentContainer; rewards hides that
        // container and shows its own panel, and family then shows its panel and hides the rewards
        // one.
        click(activity, R.id.choresButton);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ChoreFragment);
        click(activity, R.id.manageButton);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ParentManageFragment);
        click(activity, R.id.rewardsButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rewardsPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainer).getVisibility());
        // The rewards pager has two pages, whose tab titles RewardJobsTest checks.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(activity, R.id.familyButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.familyPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rewardsPanel).getVisibility());
    }
}

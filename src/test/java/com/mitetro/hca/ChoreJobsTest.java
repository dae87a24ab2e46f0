/*
 * Robolectric tests for the chore features: adding and editing chores on the manage screen,
 * automatic assignment, the week key, the weekly chore view, and ticking chores for points. Each
 * test builds a new family through family(), with a signed-in parent and one child, and then
 * checks both the rows on screen and what the database holds. Chore distributions are found by the
 * family id joined with a week key from ChoreFragment.getWeek, the same key the screens use. Setup
 * data is often written straight through a new AppViewModel instead of the UI.
 */
package com.mitetro.hca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.google.firebase.database.DataSnapshot;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.model.ChoreDistribution;
import com.mitetro.hca.data.model.User;
import com.mitetro.hca.fragment.ChoreFragment;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChoreJobsTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so each test gets addresses of its own.
     */
    private final String annEmail = newEmail("ann"), timEmail = newEmail("tim");

    /** Ann (parent, signed in) and her child Tim. */
    private MainActivity family() {
        // Tim is added as a child (parent=false), so his password is the family password,
        // PASSWORD.
        MainActivity activity = createFamily(annEmail, "Ann Smith");
        addMember(activity, "Tim Smith", timEmail, false);
        return activity;
    }

    /**
     * familyWeek is the family id followed by a week key, e.g. familyID + thisWeek(0).
     */
    private static List<ChoreDistribution> distributions(String familyWeek) {
        List<ChoreDistribution> found = new ArrayList<>();
        for (DataSnapshot child : read("chore_distribution").getChildren()) {
            ChoreDistribution distribution = child.getValue(ChoreDistribution.class);
            if (familyWeek.equals(distribution.getFamily_id_chore_week())) found.add(distribution);
        }
        return found;
    }

    private static String thisWeek(int days) {
        // days moves the week: 0 is this week, 7 next week, -7 last week.
        return ChoreFragment.getWeek(Calendar.getInstance(), days);
    }

    @Test
    public void addChoreNeedsANameAndListsTheChore() {
        MainActivity activity = family();
        click(activity, R.id.manageButton);
        click(screen(activity), R.id.addChoreButton);
        // An empty name shows a toast and adds nothing.
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Chore Name is required", latestToast());

        click(screen(activity), R.id.addChoreButton);
        AlertDialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.choreName, "Dishes");
        ((Spinner) dialog.findViewById(R.id.repeatChore)).setSelection(2);
        ((Slider) dialog.findViewById(R.id.choreDifficulty)).setValue(3);
        assertEquals("60 pts", text(dialog.getWindow().getDecorView(), R.id.pointLabel));
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);

        View row = rows(screen(activity), R.id.recycler_view_chores).getChildAt(0);
        assertEquals("Dishes", text(row, R.id.choreName));
        assertEquals("Repeat Every Wednesday", text(row, R.id.repeatChore));
        // Difficulty 3 is labelled "Average"; the edit test shows 4 as "Difficult".
        assertEquals("Average", text(row, R.id.choreDifficulty));

        // Turned while open, the dialog and the screen are rebuilt and add to the same family
        click(screen(activity), R.id.addChoreButton);
        // Rotating with the dialog open must keep the family id, so the second chore joins the
        // first and the list has 2 rows.
        activity = rotate();
        type(latestDialog().getWindow().getDecorView(), R.id.choreName, "Laundry");
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, rows(screen(activity), R.id.recycler_view_chores).getChildCount());
    }

    @Test
    public void editChoreFillsTheFieldsUpdatesAndDeletes() {
        MainActivity activity = family();
        // Written straight to the database; the manage screen then lists it.
        new AppViewModel().addChore(activity.familyID, "Dishes", "Friday", 4f);
        click(activity, R.id.manageButton);
        click(rows(screen(activity), R.id.recycler_view_chores).getChildAt(0), R.id.editChore);
        AlertDialog dialog = latestDialog();
        View form = dialog.getWindow().getDecorView();
        assertEquals("Edit Chore", text(form, R.id.choreTitleTextView));
        assertEquals("Dishes", text(form, R.id.choreName));
        assertEquals("Friday", ((Spinner) form.findViewById(R.id.repeatChore)).getSelectedItem());
        assertEquals(4f, ((Slider) form.findViewById(R.id.choreDifficulty)).getValue(), 0f);
        // Saving with the name cleared must be refused and leave the stored name unchanged.
        type(form, R.id.choreName, "");
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Chore Name is required", latestToast());
        assertEquals("Dishes", text(rows(screen(activity), R.id.recycler_view_chores).getChildAt(0), R.id.choreName));

        // Turned while open, the dialog is rebuilt with the chore
        click(rows(screen(activity), R.id.recycler_view_chores).getChildAt(0), R.id.editChore);
        activity = rotate();
        dialog = latestDialog();
        assertEquals("Friday", ((Spinner) dialog.findViewById(R.id.repeatChore)).getSelectedItem());
        type(dialog.getWindow().getDecorView(), R.id.choreName, "Laundry");
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        View row = rows(screen(activity), R.id.recycler_view_chores).getChildAt(0);
        assertEquals("Laundry", text(row, R.id.choreName));
        // The difficulty of 4 loaded into the dialog survives the rotation and the save.
        assertEquals("Difficult", text(row, R.id.choreDifficulty));

        click(row, R.id.editChore);
        // The neutral button opens a second dialog, whose positive button confirms the delete.
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The last chore gone, the list is empty
        assertEquals(0, rows(screen(activity), R.id.recycler_view_chores).getChildCount());
    }

    @Test
    public void automateGivesEachChoreToTheLeastLoadedMember() {
        MainActivity activity = family();
        AppViewModel data = new AppViewModel();
        // Difficulties 3, 1 and 1 over two members whose totals start at 0.
        data.addChore(activity.familyID, "Mow", "Monday", 3f);
        data.addChore(activity.familyID, "Dust", "Tuesday", 1f);
        data.addChore(activity.familyID, "Sweep", "Wednesday", 1f);
        // Tapped once the chores show but before the members have come, the button waits for them
        activity.findViewById(R.id.manageButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        while (rows(screen(activity), R.id.recycler_view_chores).getChildCount() < 3)
            shadowOf(Looper.getMainLooper()).runOneTask();
        screen(activity).findViewById(R.id.automateChore).performClick();
        idle();
        assertEquals(0, distributions(activity.familyID + thisWeek(0)).size());
        View card = screen(activity).findViewById(R.id.automateCardChore);
        assertEquals(View.VISIBLE, card.getVisibility());
        click(screen(activity), R.id.automateChore);

        // Mow (3) goes to one member; Dust and Sweep then go to the other, whose total stays lower
        int ann = user(annEmail).getUser_total_chore_difficulty_assigned();
        int tim = user(timEmail).getUser_total_chore_difficulty_assigned();
        // Trace: Mow 3 gives totals 3 and 0; Dust goes to the 0 member, giving 3 and 1; Sweep goes
        // to the lower one again, giving 3 and 2.
        assertEquals(Arrays.asList(2, 3), Arrays.asList(Math.min(ann, tim), Math.max(ann, tim)));
        List<ChoreDistribution> week = distributions(activity.familyID + thisWeek(0));
        assertEquals(3, week.size());
        String mowUser = null;
        for (ChoreDistribution distribution : week) {
            assertEquals("NOT_DONE", distribution.getChore_status());
            // The key is the member id, the repeat day and the week key joined together.
            if (distribution.getChore_name().equals("Mow")) mowUser = distribution.getUser_id_chore_repeat_date();
        }
        String mowMember = (ann == 3 ? user(annEmail) : user(timEmail)).getUser_id();
        assertEquals(mowMember + "Monday" + thisWeek(0), mowUser);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void weekKeyRunsFromMondayToSunday() {
        // Monday of the current week, or today if it is Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US);
        for (int days : new int[]{-7, 0, 7}) {
            LocalDate start = monday.plusDays(days), end = start.plusDays(6);
            // When the week stays in one month, only the day number of the start is written; a
            // week that crosses months writes both full dates.
            String expected = start.getMonth() == end.getMonth()
                    ? start.format(DateTimeFormatter.ofPattern("dd")) + "-" + end.format(format)
                    : start.format(format) + "-" + end.format(format);
            assertEquals(expected, thisWeek(days));
            // Every member's device writes and looks up the same key, whatever its language
            Locale before = Locale.getDefault();
            // A French default locale must give the same key, so month abbreviations are always
            // English.
            Locale.setDefault(Locale.FRANCE);
            try {
                assertEquals(expected, thisWeek(days));
            } finally {
                Locale.setDefault(before);
            }
        }
    }

    @Test
    public void choreScreenShowsAMembersWeekAndCreatesTheNextWeek() {
        MainActivity activity = family();
        AppViewModel data = new AppViewModel();
        // Tim's id comes from his stored record, Ann's from the auth session.
        String tim = user(timEmail).getUser_id(), ann = activity.mAuth.getCurrentUser().getUid();
        data.addChore(activity.familyID, "Dishes", "Monday", 2f);
        // Tim has Dishes on Monday and Ann has Cook on Sunday this week; only Dishes is a family
        // chore.
        data.addChoreDistribution(tim, activity.familyID, "Dishes", "Monday", "NOT_DONE", 2f, thisWeek(0));
        data.addChoreDistribution(ann, activity.familyID, "Cook", "Sunday", "NOT_DONE", 1f, thisWeek(0));
        click(activity, R.id.choresButton);
        View screen = screen(activity);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE")), text(screen, R.id.currentDayTextView));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMMM yyyy")), text(screen, R.id.currentDateTextView));
        // The screen opens on the signed-in member's week, so Ann's Cook shows and Tim's Dishes
        // doesn't.
        assertEquals("Cook", text(rows(screen, R.id.recycler_view_Sunday_Chores).getChildAt(0), R.id.choreDistributedName));
        assertEquals(0, rows(screen, R.id.recycler_view_Monday_Chores).getChildCount());

        Spinner members = screen.findViewById(R.id.spinner2);
        assertEquals(View.VISIBLE, members.getVisibility());
        // Position 1 of the parent's member picker is Tim, shown by first name.
        assertEquals("Tim", members.getItemAtPosition(1));
        members.setSelection(1);
        idle();
        assertEquals("Dishes", text(rows(screen, R.id.recycler_view_Monday_Chores).getChildAt(0), R.id.choreDistributedName));
        assertEquals(0, rows(screen, R.id.recycler_view_Sunday_Chores).getChildCount());

        // The family has a distribution, so the missing next week was shared out on opening
        assertEquals(1, distributions(activity.familyID + thisWeek(7)).size());
        click(screen, R.id.nextWeekChores);
        assertEquals("Next Week", text(screen, R.id.nextWeekChores));
        int shown = 0;
        for (int day : new int[]{R.id.recycler_view_Monday_Chores, R.id.recycler_view_Sunday_Chores}) {
            shown += rows(screen, day).getChildCount();
        }
        // Tim is still selected, so next week's Dishes (difficulty 2) shows only if it went to
        // him, which is when his assigned total is 2.
        assertEquals(user(timEmail).getUser_total_chore_difficulty_assigned() == 2 ? 1 : 0, shown);
        click(screen, R.id.lastWeekChores);
        assertEquals(0, rows(screen, R.id.recycler_view_Monday_Chores).getChildCount());

        // Turned, the screen is rebuilt on the member's week and shares out no week again
        screen = screen(rotate());
        assertEquals("Cook", text(rows(screen, R.id.recycler_view_Sunday_Chores).getChildAt(0), R.id.choreDistributedName));
        assertEquals(2, distributions(activity.familyID + thisWeek(0)).size());
        assertEquals(1, distributions(activity.familyID + thisWeek(7)).size());
    }

    @Test
    public void childTicksOwnChoreForTwentyPointsPerDifficulty() {
        MainActivity activity = family();
        // Difficulty 2 on Friday, so ticking it should be worth 40 points.
        new AppViewModel().addChoreDistribution(user(timEmail).getUser_id(), activity.familyID, "Dishes",
                "Friday", "NOT_DONE", 2f, thisWeek(0));
        // Tim signs in with PASSWORD because added members get the family password.
        MainActivity child = signIn(signOut(activity), timEmail, PASSWORD);
        click(child, R.id.choresButton);
        View screen = screen(child);
        // A child gets no member picker.
        assertEquals(View.GONE, screen.findViewById(R.id.spinner2).getVisibility());

        RecyclerView friday = rows(screen, R.id.recycler_view_Friday_Chores);
        click(friday.getChildAt(0), R.id.choreStatusImageView);
        View row = rows(screen, R.id.recycler_view_Friday_Chores).getChildAt(0);
        assertEquals(R.drawable.ic_check_complete, shadowOf(((android.widget.ImageView) row.findViewById(R.id.choreStatusImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.strikethrough_foreground, shadowOf(row.findViewById(R.id.choreDistributedName).getBackground()).getCreatedFromResId());
        User tim = user(timEmail);
        // 2 × 20 = 40 goes to both the spendable and the lifetime totals.
        assertEquals(40, (int) tim.getUser_chore_points());
        assertEquals(40, (int) tim.getUser_total_chore_points_earned());
        assertEquals(1, (int) tim.getUser_total_chore_done());

        // Unticking takes back the points and the done count.
        click(row, R.id.choreStatusImageView);
        row = rows(screen, R.id.recycler_view_Friday_Chores).getChildAt(0);
        assertEquals(R.drawable.ic_check_uncomplete, shadowOf(((android.widget.ImageView) row.findViewById(R.id.choreStatusImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(null, row.findViewById(R.id.choreDistributedName).getBackground());
        tim = user(timEmail);
        assertEquals(0, (int) tim.getUser_chore_points());
        assertEquals(0, (int) tim.getUser_total_chore_done());
    }

    @Test
    public void parentTickingAChildsChoreCreditsTheChild() {
        MainActivity activity = family();
        new AppViewModel().addChoreDistribution(user(timEmail).getUser_id(), activity.familyID, "Dishes",
                "Friday", "NOT_DONE", 3f, thisWeek(0));
        click(activity, R.id.choresButton);
        View screen = screen(activity);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
        idle();
        click(rows(screen, R.id.recycler_view_Friday_Chores).getChildAt(0), R.id.choreStatusImageView);
        // 3 × 20 = 60 goes to the chore's owner, not to the parent who ticked it.
        assertEquals(60, (int) user(timEmail).getUser_chore_points());
        assertEquals(0, (int) user(annEmail).getUser_chore_points());
    }
}

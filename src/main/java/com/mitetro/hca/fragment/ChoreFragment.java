/*
 * Shows one family member's chores for a chosen week, split into seven day lists, and lets the
 * viewer switch member and week and toggle a chore's done state. onViewCreated starts the
 * AppViewModel fetches and attaches LiveData observers that fill userList, choreList and the seven
 * day adapters. Clicks on the spinner or the week tabs change selectedUserChore or
 * selectedChoreWeek and call getWeeklyChores to fetch again. getWeek turns today plus an offset
 * into the string key that names a Monday-to-Sunday week in every fetch and write. When the family
 * has distributions but the current or next week has none, automateChores hands out chores by
 * difficulty.
 */
package com.mitetro.hca.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.mitetro.hca.data.adapter.ChoreDistributionAdapter;
import com.mitetro.hca.data.adapter.RecyclerViewChoreDistributionClickListener;
import com.mitetro.hca.data.model.Chore;
import com.mitetro.hca.data.model.ChoreDistribution;
import com.mitetro.hca.data.model.User;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for all seven day adapters, so onRecyclerViewItemClicked receives
 * clicks from every day list.
 */
public class ChoreFragment extends Fragment implements RecyclerViewChoreDistributionClickListener {


    FirebaseAuth mAuth;
    private AppViewModel appViewModel = null;

    /**
     * Set by the constructor and set again from the arguments bundle in onCreateView, which is the
     * copy that survives re-creation.
     */
    String familyID;
    String userRole;
    /**
     * User id whose chores are listed and whose counters a status click changes; it starts as the
     * signed-in user and changes only through the spinner.
     */
    String selectedUserChore;
    /**
     * Week offset passed to getWeek; kept so that choosing another member in the spinner reloads
     * the week tab that is currently highlighted.
     */
    int selectedChoreWeek;
    /**
     * Filled by the users observer and null until its first emission; onItemSelected,
     * automateChores and status clicks all read it.
     */
    private List<User> userList = null;
    /**
     * Filled by the chores observer and read only by automateChores.
     */
    private List<Chore> choreList = null;

    /**
     * Copies both values into the arguments bundle too, because the fragment manager recreates
     * fragments through the empty constructor and only the bundle carries over.
     */
    public ChoreFragment(String familyID, String userRole) {
        this.familyID = familyID;
        this.userRole=userRole;
        Bundle args = new Bundle();
        args.putString("familyID", familyID);
        args.putString("userRole", userRole);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the fragment on its own (after a rotation, say) and
     * hands it the arguments that the other constructor set.
     */
    public ChoreFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Reads the values from the bundle instead of the fields, which stay null when the
        // fragment was built through the empty constructor.
        familyID = requireArguments().getString("familyID");
        userRole = requireArguments().getString("userRole");
        // Inflate the layout for this fragment
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        return inflater.inflate(R.layout.fragment_parent_chore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        Calendar cal = Calendar.getInstance();
        // Needs a signed-in user, since getCurrentUser() is dereferenced directly here and again
        // for the display name below.
        selectedUserChore = mAuth.getCurrentUser().getUid();
        selectedChoreWeek = ConstantsKt.CURRENT_WEEK;
        Spinner spinner = view.findViewById(R.id.spinner2);
        // One-element array, so the anonymous observer can flip the flag; a captured local cannot
        // be reassigned from an inner class.
        boolean[] adapterUpdated = {false};
        List<String> values = new ArrayList<>();


        // values is the adapter's backing list, so adding to it and calling notifyDataSetChanged
        // updates the spinner without building a new adapter.
        ArrayAdapter adapter = new ArrayAdapter<String>(requireActivity(),
                R.layout.coloured_spinner,
                values);
        String userLoggedInName = mAuth.getCurrentUser().getDisplayName();
        // Add user's name
        values.add(getUserFirstName(userLoggedInName));
        appViewModel.fetchUsersByFamilyID(familyID);
        appViewModel.getUsers().observe(getViewLifecycleOwner(), new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                userList = users;
                // Only the first emission fills the spinner; later member changes still replace
                // userList but add no entries. The signed-in user already sits at position 0, so
                // members whose full name equals the display name are skipped.
                if (adapterUpdated[0] == false) {
                    for (User user : users) {
                        if (user.getUser_name().equals(userLoggedInName) == false) {
                            values.add(getUserFirstName(user.getUser_name()));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapterUpdated[0] = true;
                }
            }
        });

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the chosen label back to a member by comparing shortened names. If two
                // members shorten to the same label, the last one in userList wins; if none
                // matches, selectedUserChore keeps its old value. Selections made before the users
                // arrive are ignored.
                String item = (String) adapterView.getItemAtPosition(i);
                if (userList == null)
                    return;
                for (User user : userList) {
                    if (getUserFirstName(user.getUser_name()).equals(item)){
                        selectedUserChore = user.getUser_id();
                    }
                }
                // Reloads all seven days for the newly chosen member in the week that is already
                // selected.
                getWeeklyChores(cal,selectedChoreWeek);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Children get no member picker, so they only ever see the lists for their own id.
        if(userRole.equals(ConstantsKt.NODE_CHILDREN)){
            spinner.setVisibility(View.GONE);
        }
        appViewModel.fetchChoresByFamilyID(familyID);
        appViewModel.getChoreByFamilyID().observe(getViewLifecycleOwner(), new Observer<List<Chore>>() {
            @Override
            public void onChanged(List<Chore> chores) {
                choreList = chores;
            }
        });



        TextView currentDayTextView = view.findViewById(R.id.currentDayTextView);
        TextView currentDateTextView = view.findViewById(R.id.currentDateTextView);

        // cal still holds the current time here; getWeek moves it later, but it resets it to now
        // on every call first.
        String dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.getTime());
        currentDayTextView.setText(dayOfTheWeek);


        LocalDateTime myDateObj = LocalDateTime.now();

        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd MMMM yyyy");
        String formattedDate = myDateObj.format(myFormatObj);

        currentDateTextView.setText(formattedDate);

        TextView lastWeekChore = view.findViewById(R.id.lastWeekChores);
        TextView currentWeekChore = view.findViewById(R.id.currentWeekChores);
        TextView nextWeekChore = view.findViewById(R.id.nextWeekChores);

        // Index i in both lists is the same weekday, 0 for Monday through 6 for Sunday, and the
        // seven day observers below depend on that order.
        final List<ChoreDistributionAdapter> choreDistributionAdapterList = new ArrayList<>();
        List<RecyclerView> recyclerViewList = new ArrayList<>();
        for (int i = 0; i <= 6; ++i) {
            choreDistributionAdapterList.add(new ChoreDistributionAdapter());
        }

        for (ChoreDistributionAdapter choreDistributionAdapter : choreDistributionAdapterList) {
            choreDistributionAdapter.setListener(this);
        }
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Monday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Tuesday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Wednesday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Thursday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Friday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Saturday_Chores));
        recyclerViewList.add(view.findViewById(R.id.recycler_view_Sunday_Chores));
        for (int i = 0; i <= 6; ++i) {
            recyclerViewList.get(i).setAdapter(choreDistributionAdapterList.get(i));
        }

        // Starts the first fetch for the signed-in user and the current week; the day observers
        // attached next receive the results.
        getWeeklyChores(cal,selectedChoreWeek);
        //Observe all the week data.
        appViewModel.getMondayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                // Replaces the whole Monday list; each day observer feeds only the adapter at its
                // own index.
                choreDistributionAdapterList.get(0).setChoreDistribution(choreDistributions);
            }
        });
        appViewModel.getTuesdayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(1).setChoreDistribution(choreDistributions);

            }
        });
        appViewModel.getWednesdayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(2).setChoreDistribution(choreDistributions);

            }
        });
        appViewModel.getThursdayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(3).setChoreDistribution(choreDistributions);
            }
        });
        appViewModel.getFridayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(4).setChoreDistribution(choreDistributions);
            }
        });
        appViewModel.getSaturdayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(5).setChoreDistribution(choreDistributions);
            }
        });
        appViewModel.getSundayChoresByID().observe(getViewLifecycleOwner(), new Observer<List<ChoreDistribution>>() {
            @Override
            public void onChanged(List<ChoreDistribution> choreDistributions) {
                choreDistributionAdapterList.get(6).setChoreDistribution(choreDistributions);
            }
        });


        // Each week tab highlights itself in blue on white with a longer label and resets the
        // other two to the default look. It stores the week so a later spinner change keeps it,
        // then refetches. The three handlers mirror each other and must be changed together.
        lastWeekChore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastWeekChore.setText("Last Week");
                lastWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                lastWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                currentWeekChore.setText("Current");
                currentWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                currentWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                nextWeekChore.setText("Next");
                nextWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                nextWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                selectedChoreWeek = ConstantsKt.LAST_WEEK;
                getWeeklyChores(cal,ConstantsKt.LAST_WEEK);
            }
        });

        currentWeekChore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentWeekChore.setText("Current Week");
                currentWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                currentWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                lastWeekChore.setText("Last");
                lastWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                lastWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                nextWeekChore.setText("Next");
                nextWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                nextWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                selectedChoreWeek = ConstantsKt.CURRENT_WEEK;
                getWeeklyChores(cal,ConstantsKt.CURRENT_WEEK);
            }
        });
        nextWeekChore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextWeekChore.setText("Next Week");
                nextWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                nextWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                lastWeekChore.setText("Last");
                lastWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                lastWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                currentWeekChore.setText("Current");
                currentWeekChore.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextColor));
                currentWeekChore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                selectedChoreWeek = ConstantsKt.NEXT_WEEK;
                getWeeklyChores(cal,ConstantsKt.NEXT_WEEK);
            }
        });

        // The per-week checks start only once the family has at least one distribution, so a
        // family with none is not split here; ParentManageFragment offers that first split.
        appViewModel.doesChoreDistributionExistByFamilyID(familyID);
        appViewModel.isChoreDistributionExists().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool) {
                    //Check whether the current and next week distributions exist
                    appViewModel.doesCurrentWeekChoreDistributionExistsByFamilyID(familyID, getWeek(cal, ConstantsKt.CURRENT_WEEK));
                    appViewModel.doesNextWeekChoreDistributionExistsByFamilyID(familyID, getWeek(cal, ConstantsKt.NEXT_WEEK));
                }
            }
        });
        // A false answer for the current week calls automateChores for it, which only hands out
        // chores if both the chore and the member lists have already loaded.
        appViewModel.isCurrentWeekChoreDistributionExists().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean == false){
                    automateChores(cal,ConstantsKt.CURRENT_WEEK);
                }
            }
        });

        // Same as the current-week check, but it fills the next week ahead of time.
        appViewModel.isNextWeekChoreDistributionExists().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean == false){
                    automateChores(cal,ConstantsKt.NEXT_WEEK);
                }
            }
        });
    }
    /**
     * getWeek is called once per day fetch; each call resets cal to now, so all seven fetches get
     * the same key for the selected member.
     */
    private void getWeeklyChores(Calendar cal,int selectedWeek){
        appViewModel.fetchMondayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchTuesdayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchWednesdayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchThursdayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchFridayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchSaturdayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
        appViewModel.fetchSundayChoresByID(selectedUserChore, getWeek(cal, selectedWeek));
    }
    /**
     * Builds the key for the Monday-to-Sunday week that holds today, shifted by day days, and
     * changes cal as a side effect. Sunday counts as the end of its week, so it moves back 6 days.
     * Other days move by MONDAY minus the day: Wednesday is 4, so 2 - 4 = -2. The key is
     * "ddMMMyyyy-ddMMMyyyy", or "dd-ddMMMyyyy" when both ends fall in one month.
     */
    public static String getWeek(Calendar cal , int day) {
        // Resetting to now makes repeated calls on one shared Calendar independent of earlier
        // shifts.
        cal.setTime(new Date());

        int rawDay = cal.get(Calendar.DAY_OF_WEEK);
        if (rawDay == Calendar.SUNDAY) {
            day += -6;
            cal.add(Calendar.DAY_OF_YEAR, day);
        } else {
            rawDay = Calendar.MONDAY - rawDay;
            day += rawDay;
            cal.add(Calendar.DAY_OF_YEAR, day);
        }

        Date d1 = cal.getTime();
        // The end of the week is six days after its Monday.
        cal.add(Calendar.DAY_OF_YEAR, 6);
        Date d2 = cal.getTime();

        // English month names, so that every member's device builds the same key
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy", Locale.US);
        String text1 = sdf.format(d1);
        String text2 = sdf.format(d2);
        // Characters 3 to 5 are the three-letter month, so this tests whether the whole week stays
        // in one month.
        if (text1.substring(3,6).equals(text2.substring(3,6))) {
            return text1.substring(0, 2) + "-" + text2;
        } else {
            return text1 + "-" + text2;
        }
    }

    /**
     * Drops the last space-separated word: "A B C" gives "A B", a single word stays whole and null
     * stays null. The spinner labels and the lookup in onItemSelected must both pass through it to
     * match.
     */
    public String getUserFirstName(String userName){
        if (userName != null) {
            int lastSpaceIndex = userName.lastIndexOf(' ');
            if (lastSpaceIndex != -1)
                userName = userName.substring(0, lastSpaceIndex);
        }
        return userName;
    }

    /**
     * Greedy split: each chore goes to the member with the lowest running difficulty total, and
     * ties go to the earliest in userList. Example: totals 3, 1, 1 send the chore to index 1. The
     * (int) cast drops fractions, so 1 + 1.5 stores 2. Until the chores and the members have
     * arrived, nothing is distributed.
     */
    public void automateChores(Calendar cal, int week){
        if (choreList != null && userList != null) {
            for (int i = 0; i < choreList.size(); ++i) {
                Chore chore = choreList.get(i);
                User minUser = userList.get(0);
                int minIndex = 0;
                for (int j=1; j<userList.size(); ++j) {
                    User user = userList.get(j);
                    //Assign the chore to the least chore difficulty user
                    if (user.getUser_total_chore_difficulty_assigned() < minUser.getUser_total_chore_difficulty_assigned()) {
                        minUser = user;
                        minIndex = j;
                    }
                }
                //Distribute the chore
                appViewModel.addChoreDistribution(minUser.getUser_id(),
                        minUser.getFamily_id(),
                        chore.getChore_name(),
                        chore.getChore_repeat(),
                        ConstantsKt.CHORE_NOT_DONE,
                        chore.getChore_difficulty(),
                        getWeek(cal, week));
                //Add chore difficulty to total difficulty assigned
                minUser.setUser_total_chore_difficulty_assigned((int) (minUser.getUser_total_chore_difficulty_assigned() + chore.getChore_difficulty()));
                // Totals live on the member objects, so each later chore in this loop sees the
                // raised total, and the stored totals carry into later distributions.
                userList.set(minIndex, minUser);
            }
            // Every member is written back, including those given no chore.
            for (int i = 0; i < userList.size(); ++i) {
                appViewModel.updateUser(userList.get(i));
            }
        }
    }
    @Override
    public void onRecyclerViewItemClicked(View v, ChoreDistribution choreDistribution) {
        // Only the status icon toggles a chore; other clicks in a row are ignored here.
        if (v.getId() == R.id.choreStatusImageView) {

            // 20 points per unit of difficulty, truncated: a difficulty of 1.5 gives 30.
            int pointsToAdd = (int)(20.0f * choreDistribution.getChore_difficulty());
            // The counters belong to the member whose list is shown, found in userList, which the
            // user-list observer must have set before a click.
            User member = null;
            for (User user : userList) {
                if (user.getUser_id().equals(selectedUserChore))
                    member = user;
            }
            int totalPoints = member.getUser_total_chore_points_earned();
            int points = member.getUser_chore_points();
            int chores = member.getUser_total_chore_done();
            // Undoing takes away exactly what marking added, so a chore marked done and then
            // undone leaves all three counters where they started. Any status other than
            // CHORE_DONE counts as not done.
            if (choreDistribution.getChore_status().equals(ConstantsKt.CHORE_DONE)) {
                choreDistribution.setChore_status(ConstantsKt.CHORE_NOT_DONE);
                member.setUser_chore_points(points - pointsToAdd);
                member.setUser_total_chore_points_earned(totalPoints - pointsToAdd);
                member.setUser_total_chore_done(chores-1);
            } else {
                choreDistribution.setChore_status(ConstantsKt.CHORE_DONE);
                member.setUser_chore_points(points + pointsToAdd);
                member.setUser_total_chore_points_earned(totalPoints + pointsToAdd);
                member.setUser_total_chore_done(chores+1);
            }
            // Both the distribution and the member are written back through the view model.
            appViewModel.updateChoreDistribution(choreDistribution);
            appViewModel.updateUser(member);
        }
    }
}

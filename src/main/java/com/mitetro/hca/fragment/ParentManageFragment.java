/*
 * Lets a parent manage the family's chore list: it shows the chores with an edit action, opens
 * AddChoreDialog or EditChoreDialog, and offers a one-off automatic split. onViewCreated starts
 * the chore and member fetches, whose observers keep choreList and userList current for the split
 * button. The card that holds the button is visible only while the family has no chore
 * distribution. That is also the case in which ChoreFragment does not split chores itself.
 */
package com.mitetro.hca.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.mitetro.hca.data.adapter.ChoreAdapter;
import com.mitetro.hca.data.adapter.RecyclerViewChoreClickListener;
import com.mitetro.hca.data.model.Chore;
import com.mitetro.hca.data.model.User;
import com.mitetro.hca.dialog.AddChoreDialog;
import com.mitetro.hca.dialog.EditChoreDialog;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;
import java.util.List;

public class ParentManageFragment extends Fragment implements RecyclerViewChoreClickListener {

    FirebaseAuth mAuth;
    private AppViewModel appViewModel = null;

    String familyID;
    String userRole;

    private ChoreAdapter adapter = null;
    private List<Chore> choreList = null;
    private List<User> userList = null;
    /**
     * Parent view group saved in onCreateView, kept only to hand to the two dialogs.
     */
    ViewGroup container = null;

    /**
     * Also stores both values in the arguments bundle, the only copy that survives when the
     * fragment manager recreates the fragment through the empty constructor.
     */
    public ParentManageFragment(String familyID, String userRole) {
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
    public ParentManageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads from the bundle, since the fields stay null after re-creation through the empty
        // constructor.
        familyID = requireArguments().getString("familyID");
        userRole = requireArguments().getString("userRole");
        // Inflate the layout for this fragment
        this.container = container;
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        return inflater.inflate(R.layout.fragment_parent_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Get Auth
        mAuth = FirebaseAuth.getInstance();
        Calendar cal = Calendar.getInstance();

        //Set up the chore list
        adapter = new ChoreAdapter();
        // The fragment receives row clicks, and onRecyclerViewItemClicked reacts only to the edit
        // control.
        adapter.setListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_chores);
        recyclerView.setAdapter(adapter);
        appViewModel.fetchChoresByFamilyID(familyID);
        // Each emission both refreshes the list on screen and replaces choreList, so the split
        // uses the chores last shown.
        appViewModel.getChoreByFamilyID().observe(getViewLifecycleOwner(), new Observer<List<Chore>>() {
            @Override
            public void onChanged(List<Chore> chores) {
                adapter.setChores(chores);
                choreList = chores;
            }
        });

        appViewModel.fetchUsersByFamilyID(familyID);
        // Kept only for the automatic split; it is null until the first emission arrives.
        appViewModel.getUsers().observe(getViewLifecycleOwner(), new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                userList = users;
            }
        });

        ImageButton addChoreButton = view.findViewById(R.id.addChoreButton);

        addChoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the family id together with the saved container and the
                // activity.
                DialogFragment dialog = new AddChoreDialog(familyID, container, getActivity());
                dialog.show(getActivity().getSupportFragmentManager(), "add chore dialog");
            }

        });

        Button autoDistribution = view.findViewById(R.id.automateChore);
        autoDistribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same greedy split as ChoreFragment.automateChores, but fixed to the current
                // week, so change both together. It does nothing until the chores and the members
                // load. The (int) cast truncates fractional difficulty.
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
                                ChoreFragment.getWeek(cal, ConstantsKt.CURRENT_WEEK));
                        //Add chore difficulty to total difficulty assigned
                        minUser.setUser_total_chore_difficulty_assigned((int) (minUser.getUser_total_chore_difficulty_assigned() + chore.getChore_difficulty()));
                        // Totals live on the member objects, so each later chore in this loop sees
                        // the raised total of earlier picks.
                        userList.set(minIndex, minUser);
                    }
                    // Every member is saved, including those given no chore, so the raised totals
                    // are stored for later splits.
                    for (int i = 0; i < userList.size(); ++i) {
                        appViewModel.updateUser(userList.get(i));
                    }
                }
            }
        });
        CardView cardView = view.findViewById(R.id.automateCardChore);
        appViewModel.doesChoreDistributionExistByFamilyID(familyID);

        // Hides the card as soon as any distribution exists for the family, so the manual first
        // split is offered only while there is none.
        appViewModel.isChoreDistributionExists().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    cardView.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRecyclerViewItemClicked(View v, Chore chore) {
        // Only the edit control opens a dialog; other clicks in a row do nothing here.
        if (v.getId() == R.id.editChore) {
            DialogFragment dialog = new EditChoreDialog(chore, familyID, container, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "edit chore dialog");
        }
    }
}

/*
 * Launcher activity that signs a member in or creates a family through Firebase Auth, then loads
 * that member's record through AppViewModel and swaps the sign-in form for a home bar. onCreate
 * sets up two FirebaseAuth instances, sends every button to onClick, and observes the member and
 * family LiveData. The member observer fills familyID and userRole, and the screens that onClick
 * opens are built from those two values, so they stay null until fetchUserByID has delivered a
 * record. The chores and manage screens share one fragment container, while rewards and family are
 * separate panels; showPanel keeps exactly one of the three visible. Signing out restarts the
 * activity.
 */
package com.mitetro.hca;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.mitetro.hca.data.adapter.UsersAdapter;
import com.mitetro.hca.data.model.Family;
import com.mitetro.hca.data.model.User;
import com.mitetro.hca.dialog.AddFamilyMemberDialog;
import com.mitetro.hca.dialog.ForgetPasswordDialog;
import com.mitetro.hca.fragment.ChoreFragment;
import com.mitetro.hca.fragment.ParentManageFragment;
import com.mitetro.hca.ui.main.RewardSectionPagerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.List;

/**
 * The launcher screen. Signed out, it signs a member in or creates a family with its first parent;
 * signed in, its bar opens the chores, the chore management (parents), the rewards and the family.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    // The second FirebaseApp, whose FirebaseAuth creates members without signing the parent out
    public static final String MEMBER_APP = "member";

    /**
     * mAuth holds the signed-in member of the default app; mAuth2 belongs to MEMBER_APP, and both
     * are handed to the add-member dialog.
     */
    FirebaseAuth mAuth, mAuth2;
    private AppViewModel appViewModel = null;
    /**
     * Filled by the two observers in onCreate; a null familyID marks that no member record has
     * arrived yet, and familyPassword stays null until the family record comes.
     */
    String familyID, userRole, familyPassword;
    ViewGroup container;
    View layout = null;
    TextView toastText = null;
    private UsersAdapter usersAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.mainLayout);
        // Inflated once with no parent; every toast reuses this view and only changes its text.
        layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
        toastText = layout.findViewById(R.id.text);

        mAuth = FirebaseAuth.getInstance();
        FirebaseApp memberApp;
        // getInstance throws IllegalStateException when no app of that name exists yet, so a
        // recreated or restarted activity reuses the app made earlier instead of registering the
        // same name again.
        try {
            memberApp = FirebaseApp.getInstance(MEMBER_APP);
        } catch (IllegalStateException e) {
            // fromResource reads the same project configuration as the default app, so both auth
            // instances talk to one project.
            memberApp = FirebaseApp.initializeApp(this, FirebaseOptions.fromResource(this), MEMBER_APP);
        }
        mAuth2 = FirebaseAuth.getInstance(memberApp);

        int[] buttons = {R.id.signInButton, R.id.createFamilyButton, R.id.forgotPasswordButton,
                R.id.choresButton, R.id.manageButton, R.id.rewardsButton, R.id.familyButton,
                R.id.signOutButton, R.id.addMemberButton};
        // All nine buttons share onClick, which switches on the clicked view's id.
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }

        // The member's record gives the family and the role that every screen is opened with.
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        appViewModel.getUserByID().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // The record comes again with every change to it (points, totals); the family
                // password is read once.
                if (familyID == null)
                    appViewModel.fetchFamilyByID(user.getFamily_id());
                familyID = user.getFamily_id();
                userRole = user.getUser_role();
                // Any role other than NODE_PARENT hides the manage and add-member buttons.
                int parentOnly = userRole.equals(ConstantsKt.NODE_PARENT) ? View.VISIBLE : View.GONE;
                findViewById(R.id.manageButton).setVisibility(parentOnly);
                findViewById(R.id.addMemberButton).setVisibility(parentOnly);
                findViewById(R.id.signInForm).setVisibility(View.GONE);
                findViewById(R.id.homeBar).setVisibility(View.VISIBLE);
            }
        });
        appViewModel.getFamilyByID().observe(this, new Observer<Family>() {
            @Override
            public void onChanged(Family family) {
                familyPassword = family.getFamily_password();
            }
        });
        // A member still signed in from an earlier run reaches the home bar as soon as the record
        // arrives; otherwise the form stays up.
        if (mAuth.getCurrentUser() != null)
            appViewModel.fetchUserByID(mAuth.getCurrentUser().getUid());
    }

    @Override
    public void onClick(View view) {
        // Read on every click, although only sign-in and create-family use them.
        String email = ((EditText) findViewById(R.id.signInEmail)).getText().toString();
        String password = ((EditText) findViewById(R.id.signInPassword)).getText().toString();
        switch (view.getId()) {
            case R.id.signInButton:
                // The Activity argument scopes the listener to this activity. On success, fetching
                // the record lets the observer switch the screen; on failure, Firebase's message
                // is shown.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful())
                            appViewModel.fetchUserByID(task.getResult().getUser().getUid());
                        else
                            toast(task.getException().getMessage());
                    }
                });
                break;
            case R.id.createFamilyButton:
                createFamily(email, password);
                break;
            case R.id.forgotPasswordButton:
                new ForgetPasswordDialog(mAuth, container, this).show(getSupportFragmentManager(), "forget password dialog");
                break;
            case R.id.choresButton:
                showFragment(new ChoreFragment(familyID, userRole));
                break;
            case R.id.manageButton:
                showFragment(new ParentManageFragment(familyID, userRole));
                break;
            case R.id.rewardsButton:
                showPanel(R.id.rewardsPanel);
                ViewPager viewPager = findViewById(R.id.viewPager);
                // The pager adapter and the tab link are made on the first tap only; later taps
                // just show the panel again.
                if (viewPager.getAdapter() == null) {
                    viewPager.setAdapter(new RewardSectionPagerAdapter(this, getSupportFragmentManager(), userRole, familyID));
                    ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
                }
                break;
            case R.id.familyButton:
                showPanel(R.id.familyPanel);
                // The list, its fetch and its observer are set up once, so repeated taps don't
                // stack observers; later changes arrive through the same LiveData.
                if (usersAdapter == null) {
                    usersAdapter = new UsersAdapter();
                    ((RecyclerView) findViewById(R.id.familyRecyclerView)).setAdapter(usersAdapter);
                    appViewModel.fetchUsersByFamilyID(familyID);
                    appViewModel.getUsers().observe(this, new Observer<List<User>>() {
                        @Override
                        public void onChanged(List<User> users) {
                            usersAdapter.setUsers(users);
                        }
                    });
                }
                break;
            case R.id.addMemberButton:
                // familyPassword is what new members are given as their password; it is null if
                // the family record has not arrived.
                new AddFamilyMemberDialog(mAuth, mAuth2, familyID, familyPassword, container, this)
                        .show(getSupportFragmentManager(), "add family member dialog");
                break;
            case R.id.signOutButton:
                // A new start leaves nothing of this member's screens behind.
                mAuth.signOut();
                // Finishing this instance and starting a fresh one drops the cached family, role
                // and adapters.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * The account's password becomes the family password that new members are given.
     */
    private void createFamily(String email, String password) {
        String familyName = ((EditText) findViewById(R.id.familyNameEditText)).getText().toString();
        String userName = ((EditText) findViewById(R.id.userNameEditText)).getText().toString();
        // Nothing reaches Firebase unless all four fields are filled.
        if (email.isEmpty() || password.isEmpty() || familyName.isEmpty() || userName.isEmpty()) {
            toast("Email, password, family name and your name are required");
            return;
        }
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    toast(task.getException().getMessage());
                    return;
                }
                FirebaseUser user = task.getResult().getUser();
                // The display-name update is not awaited; the database record written next carries
                // the name on its own.
                user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(userName).build());
                // Stores the family and the creator as its first member with the parent role,
                // using the account password as the family password.
                appViewModel.addFamily(familyName, password, user.getUid(), ConstantsKt.NODE_PARENT, userName, email);
                // Loading the new record runs the observer, which fetches the family and shows the
                // home bar.
                appViewModel.fetchUserByID(user.getUid());
            }
        });
    }

    private void showFragment(Fragment fragment) {
        showPanel(R.id.fragmentContainer);
        // replace swaps out whichever screen was there, so chores and manage never stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    private void showPanel(int panel) {
        // Only these three panels are switched; the sign-in form and the home bar are left as they
        // are.
        for (int id : new int[]{R.id.fragmentContainer, R.id.rewardsPanel, R.id.familyPanel}) {
            findViewById(id).setVisibility(id == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void toast(String message) {
        toastText.setText(message);
        Toast toast = new Toast(this);
        // The toast sits 200 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}

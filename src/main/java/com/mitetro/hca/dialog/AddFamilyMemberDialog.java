/*
 * Shows a form for adding a family member by name, email and a parent switch, and creates a
 * Firebase account for that member. The constructor puts the family id and family password in the
 * arguments so a rebuilt dialog can restore them, taking the member auth instance again from the
 * MEMBER_APP Firebase app. On "add member", checkInput validates the fields and shows a single
 * toast listing the problems. If the fields pass, it creates the account on mAuth2 with the family
 * password. On success it records the user through AppViewModel.addUser under the parent or
 * children node, sets the display name and signs mAuth2 out.
 */
package com.mitetro.hca.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.MainActivity;
import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.UserProfileChangeRequest;

public class AddFamilyMemberDialog extends AppCompatDialogFragment {
    // Let user add a member by adding their name, email and selecting their role (parent/kid)
    private EditText editTextName, editTextEmail;
    /**
     * Read when "add member" is clicked; it decides which node the new user is stored under.
     */
    private SwitchMaterial isParent;
    // Authentication
    private FirebaseAuth mAuth1, mAuth2;
    // Passed on to the view model
    private String familyId, familyPassword;
    // Toasts
    ViewGroup container = null;
    LayoutInflater inflater = null;
    View layout = null;
    TextView toastText = null;
    // App View Model
    private AppViewModel appViewModel = null;
    FragmentActivity activity = null;

    /**
     * The family password becomes the new account's password, so every member added through this
     * dialog gets that same password.
     */
    public AddFamilyMemberDialog(FirebaseAuth mAuth1, FirebaseAuth mAuth2, String familyId, String familyPassword, ViewGroup container, FragmentActivity activity) {
        this.mAuth1 = mAuth1;
        this.mAuth2 = mAuth2;
        this.familyId = familyId;
        this.familyPassword = familyPassword;
        this.container = container;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putString("familyId", familyId);
        args.putString("familyPassword", familyPassword);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the dialog on its own (after a rotation, say);
     * onCreateDialog then takes the other constructor's values again.
     */
    public AddFamilyMemberDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            familyId = requireArguments().getString("familyId");
            familyPassword = requireArguments().getString("familyPassword");
            // The member account is created on a FirebaseAuth tied to a separate FirebaseApp.
            // Signing the new user in there therefore leaves the default app's auth state alone.
            mAuth2 = FirebaseAuth.getInstance(FirebaseApp.getInstance(MainActivity.MEMBER_APP));
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Setup ViewModel
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        View view = inflater.inflate(R.layout.activity_add_family_member, null);
        editTextName = view.findViewById(R.id.familyMemberName);
        editTextEmail = view.findViewById(R.id.familyMemberEmail);
        isParent = view.findViewById(R.id.isParent);

        // Toast Setup
        layout = getLayoutInflater().inflate(R.layout.custom_toast,
                container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        builder.setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("add member", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String name = editTextName.getText().toString();
                        String email = editTextEmail.getText().toString();

                        checkInput(name, email, isParent.isChecked());

                    }
                });

        return builder.create();
    }

    /**
     * At most two lines are built. An empty name with the email "abc" gives "Name is
     * required\nPlease enter a valid email". An empty email also fails the pattern, but the
     * else-if means it yields only "Email is required".
     */
    public void checkInput(String name, String email, Boolean isParent){

        boolean emptyName = false, emptyEmail = false, validEmail = true;

        if (name.isEmpty())
            emptyName = true;

        if (email.isEmpty())
            emptyEmail = true;

        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            validEmail = false;

        if(emptyName || emptyEmail || !validEmail){

            String message = "";

            if(emptyName)
                message += "Name is required";

            if(emptyEmail){
                if(emptyName)
                    message += "\n";
                message += "Email is required";
            }
            else if(!validEmail){
                if(emptyName)
                    message += "\n";
                message += "Please enter a valid email";
            }

            if(!message.equals("")){
                toastText.setText(message);

                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }
        }
        else {
            // The callback runs after Firebase answers, when the dialog has already closed, so it
            // uses the view model and toast layout set up in onCreateDialog.
            mAuth2.createUserWithEmailAndPassword(email, familyPassword)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            String text = null;
                            // A successful createUserWithEmailAndPassword leaves the new account
                            // as mAuth2's current user, which is why getCurrentUser gives its uid
                            // and email for the record.
                            if(task.isSuccessful()){
                                try {
                                    if (isParent)
                                        appViewModel.addUser(mAuth2.getCurrentUser().getUid(), familyId, ConstantsKt.NODE_PARENT,
                                                name, mAuth2.getCurrentUser().getEmail());
                                    else
                                        appViewModel.addUser(mAuth2.getCurrentUser().getUid(), familyId, ConstantsKt.NODE_CHILDREN,
                                                name, mAuth2.getCurrentUser().getEmail());

                                    // Set display name of the family member account
                                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                            .setDisplayName(name)
                                            .build();
                                    mAuth2.getCurrentUser().updateProfile(profileUpdates);

                                    // Log out of Family Member Account
                                    mAuth2.signOut();
                                }
                                catch (Exception e){
                                    // Any exception while writing the record or the profile
                                    // becomes the toast text, and mAuth2 is still signed out so it
                                    // does not stay on the member account.
                                    text = e.getMessage();
                                    mAuth2.signOut();

                                }
                            }
                            else {
                                // An email already in use gets a fixed message; any other failure
                                // shows Firebase's own message.
                                if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                    text = "You are already registered";
                                } else
                                    text = task.getException().getMessage();
                            }

                            // text stays null only when everything succeeded, so success shows no
                            // toast.
                            if (text != null) {
                                toastText.setText(text);

                                Toast toast = new Toast(activity);
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }
                        }
                    });
        }

    }
}

package com.mitetro.hca.dialog;

import android.app.Activity;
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
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/*
This class is responsible for the forgotten password screen.
The user inserts his email and if it's correct, he receives an email in order to reset password.
 */

public class ForgetPasswordDialog extends AppCompatDialogFragment {

    private EditText emailEditText;
    ViewGroup container =null;
    LayoutInflater inflater =null;
    View layout = null;
    TextView toastText = null;
    Activity activity;
    private AppViewModel appViewModel=null;
    private FirebaseAuth mAuth;

    public ForgetPasswordDialog(FirebaseAuth mAuth,ViewGroup container, Activity activity) {
        this.mAuth=mAuth;
        this.container=container;
        this.activity=activity;
    }

    /**
     * For the fragment manager, which rebuilds the dialog on its own (after a rotation, say);
     * onCreateDialog then takes the other constructor's values again.
     */
    public ForgetPasswordDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            mAuth = FirebaseAuth.getInstance();
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        appViewModel=new ViewModelProvider(this).get(AppViewModel.class);
        View view = inflater.inflate(R.layout.dialog_forget_password,null);

        emailEditText=view.findViewById(R.id.emailEditText);

        //toast_view
        layout = getLayoutInflater().inflate(R.layout.custom_toast,container.findViewById(R.id.custom_toast_container));
        // Inflated once and reused for every toast this dialog shows; setting toastText changes
        // that shared view.
        toastText = layout.findViewById(R.id.text);

        builder.setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing , cancel
                    }
                }).setPositiveButton("reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = emailEditText.getText().toString();
                        checkInput(email);
                    }
                });

        return builder.create();
    }

    /**
     * Emptiness is checked first so an empty field gets "Email is required" rather than the format
     * message. An empty string would also fail the pattern.
     */
    public void checkInput(String email){

        boolean emptyEmail=email.isEmpty();
        // This is a format check only; whether an account exists is decided by the reset request.
        boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();

        if( !(emptyEmail) && validEmail  ){ //checks email

            // Runs asynchronously, so the toast appears only when the request completes, possibly
            // after the dialog is gone. It therefore uses the activity from the constructor and
            // the layout inflated in onCreateDialog.
            mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String message;
                    if (task.isSuccessful()) {
                        message="Email Sent";
                    }
                    else{
                        // On failure the toast shows the exception's own message.
                        message=task.getException().getMessage();
                    }
                    toastText.setText(message);
                    Toast toast = new Toast(activity);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            });

        }

        else{
            // Exactly one message is chosen in this branch, so message is never empty here.
            String message="";
            if(emptyEmail){
                message+="Email is required";
            }
            else if (!validEmail){
                message+="Please enter a valid email";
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

    }
}

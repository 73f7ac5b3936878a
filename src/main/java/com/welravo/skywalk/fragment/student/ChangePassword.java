/*
 * Lets a signed-in user set a new password. The button requires both fields to be filled and
 * equal, then changePassword sends the first field under the "pwd" key with the session token. It
 * goes to the teacher or student endpoint chosen by Home.isTeacher. A "SUCCESS" answer confirms
 * and returns to the previous screen after two seconds, and any other success value shows a
 * failure message. A progress dialog built in onCreate covers each request.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends Fragment {

    /**
     * The two label views, styled alike in changeFont.
     */
    TextView[] textViews;
    ConstraintLayout constraintLayout;
    EditText edt_password, edt_re_password;
    FloatingActionButton fb_submit;
    Dialog progressDialog;
    DialogModel dialogModel;

    public static ChangePassword newInstance() {
        return new ChangePassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogModel = new DialogModel();
        // Built once when the fragment is created and reused for each submission.
        progressDialog = dialogModel.initDialog(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        return initComponents(view);
    }

    View initComponents(View view) {
        textViews = new TextView[]{
                view.findViewById(R.id.tx_label_no_one),
                view.findViewById(R.id.tx_label_no_two)
        };
        edt_password = view.findViewById(R.id.edt_password);
        constraintLayout = view.findViewById(R.id.passwordLayout);
        edt_re_password = view.findViewById(R.id.edt_re_password);

        fb_submit = view.findViewById(R.id.floatingActionButton);

        fb_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first, so a blank field gets "Please fill the form" even
                // when the other field is filled.
                if (edt_password.getText().toString().isEmpty() || edt_re_password.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill the form", Toast.LENGTH_SHORT).show();
                } else {
                    // The match is exact and case-sensitive through String.equals; only when both
                    // fields agree is a request made, and only edt_password's text is sent.
                    if (!edt_re_password.getText().toString().equals(edt_password.getText().toString())) {
                        Toast.makeText(getActivity(), "Password not matched", Toast.LENGTH_SHORT).show();
                    } else {
                        changePassword();
                    }
                }
            }
        });

        changeFont();
        return view;
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(textViews[0], 3);
        FontMaker.getInstance(getActivity()).MFont(textViews[1], 3);
        FontMaker.getInstance(getActivity()).MFont(edt_password, 4);
        FontMaker.getInstance(getActivity()).MFont(edt_re_password, 4);


    }

    void changePassword() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Map<String, String> data = new HashMap<>();
        data.put("pwd", edt_password.getText().toString());
        Call<THomeworkModel> call;
        // Home.isTeacher picks the endpoint; both take the same token and body and answer with the
        // same model.
        if (Home.isTeacher)
            call = apiInterfaces._changeTPassword(Home.securityToken.toString(), data);
        else
            call = apiInterfaces._changePassword(Home.securityToken.toString(), data);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The answer can arrive after the user has left the screen, when the views and
                // getString are unusable.
                if (getActivity() == null)
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Other status codes only dismiss the dialog and show no message.
                if (response.isSuccessful() && response.code() == 200) {
                    THomeworkModel tHomeworkModel = response.body();
                    // Every value other than "SUCCESS" gets the same failure text, so the server's
                    // own wording is never shown on this screen.
                    if (tHomeworkModel.getSuccess().equals("SUCCESS")) {
                        Snackbar.make(constraintLayout, "Password Updated Successfully", Snackbar.LENGTH_SHORT).show();
                        // The Handler is created on the main thread inside this callback, so the
                        // back press runs there two seconds later, after the short snackbar has
                        // had time to show.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the user may leave the screen during the
                                // delay.
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }
                        }, 2000);
                    } else {
                        Snackbar.make(constraintLayout, "Password Updated Failed", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null)
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Reached when no response arrived, such as on a network error; both fields keep
                // their text so the user can submit again.
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

}

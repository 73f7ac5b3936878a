/*
 * Lets a signed-in user submit a new mobile number. The button checks only that the field is not
 * empty, then changeNumber sends the text under the "mobile" key with the session token. It goes
 * to the teacher or the student endpoint depending on Home.isTeacher. The answer's success string
 * picks the message: "SUCCESS" shows a confirmation and returns to the previous screen after two
 * seconds, "Failed" shows a fixed failure text, and any other value is shown as received.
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

public class ChangeNumber extends Fragment {
    /**
     * The two label views, given the same font in changeFont.
     */
    TextView[] textViews;
    ConstraintLayout constraintLayout;
    EditText edt_phone;
    FloatingActionButton fb_submit;
    Dialog progressDialog;
    DialogModel dialogModel;

    public static ChangeNumber newInstance() {
        return new ChangeNumber();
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
        View view = inflater.inflate(R.layout.fragment_change_number, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        textViews = new TextView[]{
                view.findViewById(R.id.tx_label_no_one),
                view.findViewById(R.id.tx_label_no_two)
        };
        edt_phone = view.findViewById(R.id.edt_phone);
        constraintLayout = view.findViewById(R.id.parentMobile);
        fb_submit = view.findViewById(R.id.floatingActionButton);
        fb_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text is sent as typed; no format or length check is made here.
                if (edt_phone.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill the form", Toast.LENGTH_SHORT).show();
                } else {
                    changeNumber();
                }
            }
        });

        changeFont();
        return view;
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(textViews[0], 3);
        FontMaker.getInstance(getActivity()).MFont(textViews[1], 3);
        FontMaker.getInstance(getActivity()).MFont(edt_phone, 4);

    }

    void changeNumber() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Map<String, String> data = new HashMap<>();
        data.put("mobile", edt_phone.getText().toString());
        Call<THomeworkModel> call;
        // Home.isTeacher picks the endpoint; both take the same token and body and answer with the
        // same model.
        if (Home.isTeacher)
            call = apiInterfaces._changeTNumber(Home.securityToken.toString(), data);

        else
            call = apiInterfaces._changeNumber(Home.securityToken.toString(), data);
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

                    if (tHomeworkModel.getSuccess().equals("SUCCESS")) {
                        Snackbar.make(constraintLayout, "Your request is submitted successfully and will get confirmation when number is updated", Snackbar.LENGTH_SHORT).show();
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
                    } else if (tHomeworkModel.getSuccess().equals("Failed")) {
                        // Failures stay on screen longer than the success message.
                        Snackbar.make(constraintLayout, "Mobile Number failed to update", Snackbar.LENGTH_LONG).show();
                    } else {
                        // Any other server text is shown verbatim, so whatever reason it gives
                        // reaches the user.
                        Snackbar.make(constraintLayout, tHomeworkModel.getSuccess(), Snackbar.LENGTH_LONG).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null)
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Reached when no response arrived, such as on a network error; the field keeps
                // its text so the user can submit again.
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }
}

/*
 * Login screen that signs a user in as a student or a teacher and then opens the Home screen.
 * onCreate sets up the views, then asks for storage permissions or shows the info dialog. The
 * bottom navigation writes the chosen role to _selectedRole, which the login button, the
 * reset-password links and the info dialog all read to pick the endpoint or URL. Each login posts
 * mobile, password and the stored push ID, and a 200 reply stores the token in TokenPreference
 * before Home is started.
 */
package com.welravo.skywalk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.StudentLoginModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.TokenPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {

    /**
     * Filled by changeFonts; labels[1] opens password reset and labels[2] opens the privacy
     * policy.
     */
    TextView[] labels;
    /**
     * Index 0 is the mobile/email field and index 1 the password; set in changeFonts and read only
     * when the login button is clicked.
     */
    TextInputEditText[] inputEditTexts;
    DialogModel dialogModel;
    Dialog progressDialog;
    /**
     * Starts as "Student" to match navigation item 0; any value other than "Student" sends login
     * and reset requests to the teacher endpoints.
     */
    private String _selectedRole = "Student";
    TokenPreference tokenPreference;
    TextView _tx_info;
    Button bt_resetPassword, bt_contactSchool;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 0x13C;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tokenPreference = new TokenPreference(this);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.getMenu().getItem(0).setTitle(FontMaker.getInstance(this).MSMedium(getResources().getString(R.string.title_student)));
        navigation.getMenu().getItem(1).setTitle(FontMaker.getInstance(this).MSMedium(getResources().getString(R.string.title_teacher)));

        dialogModel = new DialogModel();
        progressDialog = dialogModel.initDialog(this);
        // initComponents must run before changeFonts, because changeFonts attaches a listener to
        // _tx_info, which initComponents looks up.
        initComponents();
        changeFonts();

        // The dialog is shown straight away only when both storage permissions are already granted
        // and the saved notice flag is false; otherwise the permission result decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();

        } else {
            if (!tokenPreference.showNotice())
                showInfoDialog();
        }
    }

    void requestPermission() {
        // Below Lollipop nothing is requested, so neither the info dialog nor the exit path is
        // reached from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            // Checks the first requested permission (write) first; the read entry at index 1 is
            // consulted only when index 0 is not the write permission.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A grant shows the info dialog whatever the saved notice flag is; a denial closes
                // the activity.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showInfoDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission required to run application", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (grantResults.length > 0 && permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showInfoDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission required to run application", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected; unknown items return false and
            // leave the role as it was.
            switch (item.getItemId()) {
                case R.id.navigation_teacher:
                    _selectedRole = "Teacher";
                    return true;
                case R.id.navigation_student:
                    _selectedRole = "Student";
                    return true;
            }
            return false;
        }
    };

    void initComponents() {
        Button bt_login = findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; blank input shows a snackbar and sends no
                // request.
                if (inputEditTexts[0].getText().toString().isEmpty() || inputEditTexts[1].getText().toString().isEmpty()) {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (_selectedRole.equals("Student")) {
                        fn_studentLogin();
                    } else {
                        fn_teacherLogin();
                    }
                }
            }
        });

        // On older versions _tx_info is shown without its help icon.
        _tx_info = findViewById(R.id.tx_info);
        // The help icon is added at the start of _tx_info only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _tx_info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_help_black_24dp, 0,
                    0, 0);
        }

    }

    void changeFonts() {

        labels = new TextView[]{
                findViewById(R.id.tx_label_two),
                findViewById(R.id.tx_label_three),
                findViewById(R.id.tx_label_four)
        };

        inputEditTexts = new TextInputEditText[]{
                findViewById(R.id.email),
                findViewById(R.id.password)
        };

        TextView[] otherTextViews = new TextView[]{
                findViewById(R.id.tx_label_one),
                findViewById(R.id.tx_label_five),
                findViewById(R.id.tx_label_six),
        };

        // Style 3 is applied to labels[2] first; the loop below then applies style 2 to all three
        // labels, including labels[2].
        FontMaker.getInstance(this).MFont(labels[2], 3);

        for (TextView textView : labels) {
            FontMaker.getInstance(this).MFont(textView, 2);
        }

        for (TextInputEditText et : inputEditTexts) {
            FontMaker.getInstance(this).MFont(et, 2);
        }

        for (TextView textView : otherTextViews) {
            FontMaker.getInstance(this).MFont(textView, 4);
        }

        labels[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, WebActivity.class);
                // Reset URL is built from ApiConnector.url plus a role-specific path, so the page
                // matches the role selected when the label is tapped.
                if (_selectedRole.equals("Student"))
                    intent.putExtra("url",
                            ApiConnector.url.concat("student/password/reset"));
                else
                    intent.putExtra("url",
                            ApiConnector.url.concat("teacher/password/reset"));
                intent.putExtra("title", getString(R.string.text_forgot));
                startActivity(intent);
            }
        });

        labels[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, WebActivity.class);
                // Opens a fixed privacy-policy page in WebActivity rather than one built from
                // ApiConnector.url.
                intent.putExtra("url", "http://policy.example/privacy-policy/");
                intent.putExtra("title", "Privacy Policy");
                startActivity(intent);
            }
        });

        _tx_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
    }

    void fn_studentLogin() {
        // Progress dialog stays up until the async callback dismisses it on response or failure.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);

        Map<String, String> data = new HashMap<>();
        data.put("mobile", inputEditTexts[0].getText().toString());
        data.put("password", inputEditTexts[1].getText().toString());
        // Sends the push ID saved in TokenPreference with the credentials.
        data.put("firebase", tokenPreference.getFirebaseId());

        // enqueue runs the request off the main thread and delivers onResponse/onFailure back to
        // the UI.
        Call<StudentLoginModel> call = apiInterfaces._loginStudent(data);
        call.enqueue(new Callback<StudentLoginModel>() {
            @Override
            public void onResponse(Call<StudentLoginModel> call, Response<StudentLoginModel> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Only a successful 200 reply stores the token, with false marking a student
                // login, then replaces this screen with Home.
                if (response.isSuccessful() && response.code() == 200) {
                    tokenPreference.addToken(response.body().getSuccess().getToken(), false);
                    Intent intent = new Intent(Login.this, Home.class);
                    startActivity(intent);
                    finish();
                }

                // 401 shows the invalid-login message; other error codes, and network failures in
                // onFailure, only dismiss the progress dialog.
                if (response.code() == 401) {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.error_invalid_login), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentLoginModel> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as fn_studentLogin but calls _loginTeacher and stores the token with the teacher
     * flag set to true; the reply is parsed with StudentLoginModel too.
     */
    void fn_teacherLogin() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);

        Map<String, String> data = new HashMap<>();
        data.put("mobile", inputEditTexts[0].getText().toString());
        data.put("password", inputEditTexts[1].getText().toString());
        data.put("firebase", tokenPreference.getFirebaseId());

        Call<StudentLoginModel> call = apiInterfaces._loginTeacher(data);
        call.enqueue(new Callback<StudentLoginModel>() {
            @Override
            public void onResponse(Call<StudentLoginModel> call, Response<StudentLoginModel> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.code() == 200) {
                    tokenPreference.addToken(response.body().getSuccess().getToken(), true);
                    Intent intent = new Intent(Login.this, Home.class);
                    startActivity(intent);
                    finish();
                }

                if (response.code() == 401) {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.error_invalid_login), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentLoginModel> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a new full-screen dialog on every call, so the help label, onCreate and the
     * permission result each open a fresh copy.
     */
    void showInfoDialog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCanceledOnTouchOutside(true);

        TextView textView = dialog.findViewById(R.id.tx_trans_info);
        Button bt_dismiss = dialog.findViewById(R.id.bt_dismiss);
        // Kept in fields, and replaced by the buttons of the newest dialog each time it is shown.
        bt_resetPassword = dialog.findViewById(R.id.bt_reset_password);
        bt_contactSchool = dialog.findViewById(R.id.bt_contact_school);
        CheckBox chk = dialog.findViewById(R.id.checkBox2);

        // The checkbox reflects the saved flag, and each toggle writes it straight back; a checked
        // box makes later launches with permissions granted skip this dialog.
        chk.setChecked(tokenPreference.showNotice());

        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tokenPreference.addNotice(isChecked);
            }
        });

        bt_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        bt_resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, WebActivity.class);
                // Role is read at click time, so switching tabs while the dialog is open changes
                // which reset page opens.
                if (_selectedRole.equals("Student"))
                    intent.putExtra("url",
                            ApiConnector.url.concat("student/password/reset"));
                else
                    intent.putExtra("url",
                            ApiConnector.url.concat("teacher/password/reset"));
                intent.putExtra("title", getString(R.string.info_para_five));
                startActivity(intent);

            }
        });

        bt_contactSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, WebActivity.class);
                intent.putExtra("url",
                        ApiConnector.url.concat("app/contact/school"));
                intent.putExtra("title", getString(R.string.info_para_six));
                startActivity(intent);
            }
        });


        FontMaker.getInstance(this).MFont(textView, 3);
        // Black overlay colour is used as the window background.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.black_overlay));
        dialog.show();

    }

}

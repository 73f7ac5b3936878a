/*
 * Runs the app's main screen: a navigation drawer, two four-column menu grids and a header showing
 * the signed-in student or teacher. Most menu choices open EmptyActivity with an integer
 * itemPosition under one request code. On creation it reads the token and role from
 * TokenPreference. If no account id is stored, it fetches the profile over Retrofit, writes it to
 * the local AppDatabase through background tasks and then fills the header from the database;
 * otherwise it fills the header from the database straight away. Because AsyncTask.execute runs
 * tasks one at a time in submission order, a write task queued before a read task always finishes
 * first. Each resume refreshes the notification count and uploads at most one stored pending
 * payment, which is removed locally once the server reports success.
 */
package com.welravo.skywalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.adapters.AccountAdapter;
import com.welravo.skywalk.adapters.MenuAdapter;
import com.welravo.skywalk.adapters.RecentMenuAdapter;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.PaymentModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TProfile;
import com.welravo.skywalk.url.teacher.TProfileModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.AccountClickListener;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.SpaceDec;
import com.welravo.skywalk.utils.TokenPreference;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MenuClickListener, AccountClickListener {
    /**
     * Role flag copied from TokenPreference in onCreate and again after a profile download;
     * onCreate uses it to choose between the student and teacher branches.
     */
    public static boolean isTeacher;
    /**
     * Holds "Bearer " followed by the stored token. addPayment passes it as the first argument of
     * the payment request, while the profile requests build the same string afresh from
     * TokenPreference.
     */
    public static StringBuilder securityToken;
    /**
     * Holds color resource ids, not resolved colour values, so each entry must go through the
     * resources before use. Some ids appear more than once, so neighbouring indexes can map to the
     * same colour.
     */
    public static int[] colors = {R.color.card_blue, R.color.card_brown, R.color.card_dark_blue, R.color.card_green,
            R.color.card_grey, R.color.red, R.color.yellow, R.color.green, R.color.colorPrimaryDark, R.color.card_light_green,
            R.color.card_maroon, R.color.card_light_green, R.color.colorAccent, R.color.card_light_green,
            R.color.card_maroon, R.color.card_light_green, R.color.card_maroon, R.color.card_orange, R.color.card_yellow};
    /**
     * These are static, so the values outlive this activity instance and are visible to every
     * class in the process. This activity sets studentID, teacherID, nameStudent and
     * teacherEnrolment; it never writes storyID, folderID or folderName.
     */
    public static String studentID = "";
    public static String teacherID = "";
    public static String nameStudent = "";
    public static String teacherEnrolment = "";
    public static String storyID = "";
    public static int folderID = -1;
    public static String folderName = "";
    /**
     * Created in onCreate. Each network call shows it, and both the response and failure callbacks
     * dismiss it only while it is still showing.
     */
    public Dialog progressDialog;
    /**
     * Request code used for every EmptyActivity launch, so onActivityResult can tell those results
     * apart from any others.
     */
    final int menuItemSelected = 10;
    TokenPreference tokenPreference;
    DialogModel dialogModel;
    List<ProfileModel> profileList;
    /**
     * Set to true once a pending payment has been handed to addPayment, and reset only when the
     * server answers SUCCESS. While it is true, GetPendingData sends nothing more.
     */
    boolean isPaymentRequest = false;
    /**
     * Assigned only in fn_showSelector, so it is non-null only after the account selector has been
     * shown; the account callback dismisses it.
     */
    AlertDialog accountDialog;
    RecyclerView _recycleViewAccount, _recent_menu, _main_menu;
    private TextView notificationTitle, notificationText, name, school;
    private ImageView img_profile, img_showAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        notificationTitle = findViewById(R.id.notificationTitle);
        notificationText = findViewById(R.id.notificationText);
        img_showAll = findViewById(R.id.img_showAll);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        dialogModel = new DialogModel();
        // The dialog must exist before the profile fetches below, because they call show() on it.
        progressDialog = dialogModel.initDialog(this);

        // A new activity instance starts with this field null, so the block runs on every creation
        // and refreshes the static role and token from storage.
        if (tokenPreference == null) {
            tokenPreference = new TokenPreference(this);
            Home.isTeacher = tokenPreference.isTeacher();
            securityToken = new StringBuilder("Bearer ".concat(tokenPreference.getToken()));
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        name = headerView.findViewById(R.id.tx_name_nav);
        school = headerView.findViewById(R.id.tx_school_nav);
        img_profile = headerView.findViewById(R.id.img_profile_nav);

        FontMaker.getInstance(this).MFont(name, 3);
        FontMaker.getInstance(this).MFont(school, 4);
        FontMaker.getInstance(this).MFont(notificationText, 3);
        FontMaker.getInstance(this).MFont(notificationTitle, 4);

        initComponents();

        // The same stored id slot serves both roles: for a student it holds the student id, for a
        // teacher the teacher id written by fn_tProfile.
        if (!isTeacher) {
            // An empty stored id means no account has been chosen yet, so the profile is
            // downloaded before anything can be read from the database.
            if (tokenPreference.getStudentId().equals("")) {
                fn_profileData();
            } else {
                securityToken = new StringBuilder("Bearer ".concat(tokenPreference.getToken()));
                Home.studentID = tokenPreference.getStudentId();
                // GetUserData is queued before GetPendingData, so the header is filled first.
                // onResume queues another GetPendingData right after creation, and the
                // isPaymentRequest guard keeps that second run from sending the same payment
                // twice.
                new GetUserData(Home.this).execute(Home.studentID);

                new GetPendingData(Home.this).execute();
            }
        } else {
            if (tokenPreference.getStudentId().equals("")) {
                // With no stored id the teacher profile comes from the network; fn_tProfile then
                // stores the id and loads the header.
                fn_tProfile();
            } else {
                securityToken = new StringBuilder("Bearer ".concat(tokenPreference.getToken()));
                Home.teacherID = tokenPreference.getStudentId();
                new GetTeacherData(Home.this).execute(Home.teacherID);
            }

        }

        // Opens EmptyActivity at position 21, the same position the drawer's notification item
        // uses.
        img_showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivity = new Intent(Home.this, EmptyActivity.class);
                mainActivity.putExtra("itemPosition", 21);
                startActivityForResult(mainActivity, menuItemSelected);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, back closes it instead of leaving the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The profile action opens EmptyActivity at position 20; any other item falls through to
        // the default handling.
        if (id == R.id.action_profile) {
            Intent mainActivity = new Intent(this, EmptyActivity.class);
            mainActivity.putExtra("itemPosition", 20);
            startActivityForResult(mainActivity, menuItemSelected);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // -1 marks drawer items that act on their own, such as rate, help, privacy and logout, so
        // no EmptyActivity launch follows for them.
        int itemPosition = -1;
        if (id == R.id.nav_circular) {
            itemPosition = 0;
        } else if (id == R.id.nav_pay) {
            itemPosition = 1;
        } else if (id == R.id.nav_cal) {
            itemPosition = 2;
        } else if (id == R.id.nav_gallery) {
            itemPosition = 3;
        } else if (id == R.id.nav_pratice) {
            itemPosition = 4;
        } else if (id == R.id.nav_newsletter) {
            itemPosition = 5;
        } else if (id == R.id.nav_news) {
            itemPosition = 6;
        } else if (id == R.id.nav_thought) {
            itemPosition = 7;
        } else if (id == R.id.nav_ss) {
            itemPosition = 8;
        } else if (id == R.id.nav_marks) {
            itemPosition = 9;
        } else if (id == R.id.nav_birthday) {
            itemPosition = 10;
        } else if (id == R.id.nav_bus) {
            // Positions are not in menu order (nav_bus gives 13, nav_home 12, nav_time 11), so
            // each value must match the index EmptyActivity expects, not the item's place in the
            // drawer.
            itemPosition = 13;
        } else if (id == R.id.nav_home) {
            itemPosition = 12;
        } else if (id == R.id.nav_time) {
            itemPosition = 11;
        } else if (id == R.id.nav_lib) {
            itemPosition = 14;
        } else if (id == R.id.nav_change_mobile) {
            itemPosition = 15;
        } else if (id == R.id.nav_notify) {
            itemPosition = 21;
        } else if (id == R.id.nav_password) {
            itemPosition = 22;
        } else if (id == R.id.rate_us) {
            // Tries the store app first. The flags put the store screen in its own task and keep
            // it out of history, so returning lands back here.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                // With no app able to open the store link, the same listing is opened through a
                // web URL instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.nav_manage) {
            Intent webActivity = new Intent(Home.this, WebActivity.class);
            // The help page lives under the same server base URL as the API, so changing
            // ApiConnector.url moves it too.
            webActivity.putExtra("url", ApiConnector.url + "help");
            webActivity.putExtra("title", "Help & Support");
            startActivity(webActivity);
        } else if (id == R.id.nav_privacy) {
            Intent webActivity = new Intent(Home.this, WebActivity.class);
            webActivity.putExtra("url", "http://vendor.example/privacy-policy/");
            webActivity.putExtra("title", "Privacy Policy");
            startActivity(webActivity);
        } else if (id == R.id.nav_logout) {
            // Logout asks for confirmation first; only "Yes" clears the stored session.
            new AlertDialog.Builder(this)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to logout from the application")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tokenPreference.logout();
                            Intent logoutIntent = new Intent(Home.this, com.welravo.skywalk.Login.class);
                            startActivity(logoutIntent);
                            // finish() removes Home from the back stack, so back from Login cannot
                            // return to the signed-in screen.
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }

        // Reached for every mapped item, with its position passed unchanged to EmptyActivity.
        if (itemPosition > -1) {
            Intent mainActivity = new Intent(this, EmptyActivity.class);
            mainActivity.putExtra("itemPosition", itemPosition);
            startActivityForResult(mainActivity, menuItemSelected);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including the ones handled above. Returning true
        // marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each helper returns a folder URL ending in a slash, and callers append a file name. For
     * example, school 7 with photo "p.jpg" gives ApiConnector.url +
     * "storage/schools/7/students/p.jpg".
     */
    public static String getImageUrl(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/students/";
    }

    public static String getStoryImageUrl(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/stories/";
    }

    /**
     * Gallery URLs add a per-folder segment: school 3 with folder "12" gives
     * ".../schools/3/galleries/12/".
     */
    public static String getGalleryImageUrl(int schoolId, String folderId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/galleries/" + folderId + "/";
    }

    public static String getNoticeAttachment(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/noticeboard/";
    }

    public static String getPositiveNews(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/positivenews/";
    }

    public static String getThoughts(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/thoughts/";
    }

    public static String getNewsLetter(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/newsletters/";
    }

    public static String getPracticeSet(int schoolId) {
        return ApiConnector.url + "storage/schools/" + schoolId + "/practiceset/";
    }

    /**
     * The only helper not tied to a school id.
     */
    public static String getCalendar() {
        return ApiConnector.url + "storage/calendar/";
    }

    void initComponents() {
        _recent_menu = findViewById(R.id.recent_menu);
        _main_menu = findViewById(R.id.main_menu);

        // Both grids use four columns, with item text taken from the string arrays menu_top and
        // menu_main.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        _recent_menu.setLayoutManager(mLayoutManager);
        _recent_menu.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so this grid scrolls with its parent instead of on its own.
        _recent_menu.setNestedScrollingEnabled(false);

        _recent_menu.addItemDecoration(new SpaceDec(0));

        RecentMenuAdapter mAdapter = new RecentMenuAdapter(this, getResources().getStringArray(R.array.menu_top));
        _recent_menu.setAdapter(mAdapter);

        RecyclerView.LayoutManager mainMenu = new GridLayoutManager(this, 4);
        _main_menu.setLayoutManager(mainMenu);
        _main_menu.setItemAnimator(new DefaultItemAnimator());
        _main_menu.addItemDecoration(new SpaceDec(0));

        // This activity is passed as the listener, so taps on main menu items arrive in
        // menuSelected(int).
        MenuAdapter mainAdapter = new MenuAdapter(this, getResources().getStringArray(R.array.menu_main), this);
        _main_menu.setAdapter(mainAdapter);
    }

    @Override
    public void menuSelected(int itemPosition) {

        // Position 15 of the main menu is logout
        if (itemPosition == 15) {
            new AlertDialog.Builder(this)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to logout from the application")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tokenPreference.logout();
                            Intent logoutIntent = new Intent(Home.this, com.welravo.skywalk.Login.class);
                            startActivity(logoutIntent);
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            // Every other index is passed to EmptyActivity unchanged, under the shared request
            // code.
            Intent mainActivity = new Intent(this, EmptyActivity.class);
            mainActivity.putExtra("itemPosition", itemPosition);
            startActivityForResult(mainActivity, menuItemSelected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results from EmptyActivity launches that finished with RESULT_OK and carry a true
        // "user_change" extra reload the header; a missing extra counts as false.
        if (requestCode == menuItemSelected) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("user_change", false)) {
                        // The header is re-read from the database using the current static
                        // studentID.
                        new GetUserData(Home.this).execute(Home.studentID);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void fn_profileData() {
        // The dialog stays up until either callback runs.
        progressDialog.show();

        ApiInterfaces api = ApiConnector.getClient().create(ApiInterfaces.class);

        api._profile(
                "Bearer ".concat(tokenPreference.getToken())
        ).enqueue(new Callback<List<ProfileModel>>() {
            @Override
            public void onResponse
                    (@NonNull Call<List<ProfileModel>> call, @NonNull Response<List<ProfileModel>> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success, every profile returned is stored, then one is chosen, either by the
                // user or, if there is only one, automatically.
                if (response.isSuccessful() && response.code() == 200) {
                    profileList = response.body();
                    // AddProfile is queued before any GetUserData below. Because tasks run in
                    // order, the database already holds the new profiles when the header is read.
                    new AddProfile(Home.this)
                            .execute(profileList.toArray(new ProfileModel[profileList.size()]));

                    // With more than one profile, choosing is left to the selector dialog, whose
                    // callback stores the id and loads the header.
                    if (profileList.size() > 1) {
                        fn_showSelector(profileList);
                    } else {
                        // The id is written to preferences first and then read back, so the static
                        // field matches what later launches will see.
                        tokenPreference.addDBID(profileList.get(0).getIdStudent());
                        studentID = tokenPreference.getStudentId();
                        Home.isTeacher = tokenPreference.isTeacher();
                        new GetUserData(Home.this).execute(Home.studentID);
                    }

                }
                // This is checked separately from success, so a 404 or 500 shows the no-data
                // message. Other failure codes leave the screen without a message.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(
                            findViewById(R.id.home_container),
                            getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ProfileModel>> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void menuSelected(String accountId) {
        // Called with the id of the account picked in the selector. The dialog is closed first,
        // then the id is stored and the header reloaded for that account.
        accountDialog.dismiss();
        tokenPreference.addDBID(accountId);
        studentID = tokenPreference.getStudentId();
        new GetUserData(Home.this).execute(Home.studentID);
    }

    void fn_showSelector(List<ProfileModel> profileList) {
        AlertDialog.Builder accountBuilder = new AlertDialog.Builder(this);
        accountBuilder.setTitle("Continue with");
        // The notification layout is reused only for its RecyclerView; the dialog shows accounts
        // in it.
        View accountView = getLayoutInflater().inflate(R.layout.fragment_notification, null);
        accountBuilder.setView(accountView);

        _recycleViewAccount = accountView.findViewById(R.id.rv_notification);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        _recycleViewAccount.setLayoutManager(layoutManager);
        _recycleViewAccount.setItemAnimator(new DefaultItemAnimator());
        _recycleViewAccount.setNestedScrollingEnabled(true);

        // This activity is the adapter's listener, so picking an account calls the String overload
        // of menuSelected.
        AccountAdapter accountAdapter = new AccountAdapter(this, profileList, this);
        _recycleViewAccount.setAdapter(accountAdapter);

        accountDialog = accountBuilder.create();
        accountDialog.show();
    }

    /**
     * Sends one stored payment to the server. The PaymentModel's saved response text becomes the
     * request body.
     */
    void addPayment(final PaymentModel responseObject) {
        progressDialog.show();

        ApiInterfaces api = ApiConnector.getClient().create(ApiInterfaces.class);
        JSONObject paramObject = null;
        try {
            // If parsing fails, the stack trace is printed and the request still goes out with a
            // null body object.
            paramObject = new JSONObject(responseObject.getResponse());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api._addPayment(securityToken.toString(), paramObject).enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse
                    (@NonNull Call<THomeworkModel> call, @NonNull Response<THomeworkModel> response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    THomeworkModel addStatus = response.body();
                    // Only a 200 reply whose success field equals "SUCCESS" exactly clears the
                    // guard and deletes the local copy. Any other reply or a network failure
                    // leaves the payment stored and the guard set.
                    if (addStatus.getSuccess().equals("SUCCESS")) {
                        isPaymentRequest = false;
                        // The transaction id picks the stored row to remove, so the next
                        // GetPendingData run moves on to the following payment.
                        new DeletePay(Home.this, responseObject.getTransaction_id()).execute();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<THomeworkModel> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Both tasks are queued on every resume, including the first one after onCreate.
        new GetNotificationCount(Home.this).execute();
        new GetPendingData(Home.this).execute();
        super.onResume();
    }

    void fn_tProfile() {
        progressDialog.show();

        ApiInterfaces api = ApiConnector.getClient().create(ApiInterfaces.class);

        api._profileTeacher("Bearer ".concat(tokenPreference.getToken()))
                .enqueue(new Callback<TProfileModel>() {
                    @Override
                    public void onResponse
                            (@NonNull Call<TProfileModel> call, @NonNull Response<TProfileModel> response) {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.code() == 200) {
                            TProfileModel teacherProfile = response.body();

                            // AddTeacher and AddClass are queued before GetTeacherData, so the
                            // teacher row exists when it is read back. Class data is stored only
                            // when the response includes a class list.
                            new AddTeacher(Home.this).execute(teacherProfile.getProfile());
                            if (teacherProfile.get_Teacher_classes() != null) {
                                new AddClass(Home.this).execute(
                                        teacherProfile.get_Teacher_classes().
                                                toArray(new TeacherClass[teacherProfile.get_Teacher_classes().size()]));
                            }

                            // The teacher id is stored in the same slot a student id would use, so
                            // a later onCreate finds it through getStudentId.
                            tokenPreference.addDBID(String.valueOf(teacherProfile.getProfile().getIdTeacher()));
                            teacherID = tokenPreference.getStudentId();
                            Home.isTeacher = tokenPreference.isTeacher();
                            new GetTeacherData(Home.this).execute(Home.teacherID);

                        }
                        if (response.code() == 500 || response.code() == 404) {
                            Snackbar.make(
                                    findViewById(R.id.home_container),
                                    getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<TProfileModel> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The tasks are static and hold Home only through a WeakReference, so a pending task does not
     * keep the activity reachable. get() can return null once it is collected, and the result is
     * then dropped.
     */
    @SuppressLint("StaticFieldLeak")
    static class GetNotificationCount extends AsyncTask<String, ProfileModel, ProfileModel> {
        WeakReference<Home> contextWeakReference;
        /**
         * Filled on the background thread and read in onPostExecute on the main thread. AsyncTask
         * guarantees the write is visible by then.
         */
        int notificationCount = 0;

        GetNotificationCount(Home context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected ProfileModel doInBackground(String... data) {
            // The result value is always null; only the count in the field is used.
            notificationCount = AppDatabase.getInstance(contextWeakReference.get()).
                    notificationDao().getCount();
            return null;
        }

        @Override
        protected void onPostExecute(ProfileModel mParam) {
            if (contextWeakReference.get() == null) return;
            // The title changes only when the count is above zero, so a zero count leaves whatever
            // text was already there.
            if (notificationCount > 0) {
                contextWeakReference.get().notificationTitle.setText(String.valueOf(notificationCount).concat(" new notification available"));
            }
            super.onPostExecute(mParam);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class GetUserData extends AsyncTask<String, ProfileModel, ProfileModel> {
        WeakReference<Home> contextWeakReference;
        int notificationCount = 0;

        GetUserData(Home context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected ProfileModel doInBackground(String... data) {
            // Returns early if the activity is gone, so no database work is done for a screen that
            // no longer exists.
            if (contextWeakReference.get() == null) return null;
            notificationCount = AppDatabase.getInstance(contextWeakReference.get()).
                    notificationDao().getCount();
            // Looks up the stored profile whose id matches the one passed to execute.
            return AppDatabase.getInstance(contextWeakReference.get()).
                    profileDao().findByID(data[0]);
        }

        @Override
        protected void onPostExecute(ProfileModel profile) {
            if (contextWeakReference.get() == null) return;
            if (notificationCount > 0) {
                contextWeakReference.get().notificationTitle.setText(String.valueOf(notificationCount).concat(" new notification available"));
            }
            // A null middle or last name becomes empty, but both separating spaces remain. First
            // "A", middle null, last "B" gives "A  B", with two spaces.
            contextWeakReference.get().name.setText(profile.getFirstName()
                    .concat(" ").concat(profile.getMiddleName() != null ? profile.getMiddleName() : "")
                    .concat(" ").concat(profile.getLastName() != null ? profile.getLastName() : ""));
            if (profile.getPhoto() != null) {
                // The photo is circle-cropped, and the default account icon is shown if the load
                // fails. Without a photo name, no load is started and the view keeps its previous
                // image.
                Glide.with(contextWeakReference.get())
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                        .load(getImageUrl(Integer.parseInt(profile.getIdSchool())).concat(profile.getPhoto()))
                        .into(contextWeakReference.get().img_profile);
            }
            // For example, class "5" and section "B" produce "Class : 5 Sec : B".
            contextWeakReference.get().school.setText("Class : ".concat(profile.getClassName())
                    .concat(" Sec : ").concat(profile.getSectionName()));
            // Copied from the view after it is set, so the static name matches the displayed text,
            // spacing included.
            Home.nameStudent = contextWeakReference.get().name.getText().toString();
            super.onPostExecute(profile);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class GetTeacherData extends AsyncTask<String, TProfile, TProfile> {
        private WeakReference<Home> contextWeakReference;

        GetTeacherData(Home context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected TProfile doInBackground(String... data) {
            // Looks up the stored teacher row by the id passed to execute.
            return AppDatabase.getInstance(contextWeakReference.get()).
                    tProfileDao().findByID(data[0]);
        }

        @Override
        protected void onPostExecute(TProfile profile) {
            if (contextWeakReference.get() == null) return;

            // A teacher's name has no middle part; a null last name leaves a trailing space.
            contextWeakReference.get().name.setText(profile.getFirstName()
                    .concat(" ").concat(profile.getLastName() != null ? profile.getLastName() : ""));

            if (profile.getPhoto() != null) {
                Glide.with(contextWeakReference.get())
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                        .load(getImageUrl(Integer.parseInt(profile.getIdSchool())).concat(profile.getPhoto()))
                        .into(contextWeakReference.get().img_profile);
            }
            // Teachers see the school name where students see class and section.
            contextWeakReference.get().school.setText(profile.getSchoolName());
            Home.nameStudent = contextWeakReference.get().name.getText().toString();
            // Kept in a static field so the enrolment number outlives this task and activity.
            Home.teacherEnrolment = profile.getEnrollmentNo();
            super.onPostExecute(profile);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class GetPendingData extends AsyncTask<String, List<PaymentModel>, List<PaymentModel>> {
        WeakReference<Home> contextWeakReference;

        GetPendingData(Home context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected List<PaymentModel> doInBackground(String... data) {
            // Returns every stored payment; onPostExecute sends only the first.
            return AppDatabase.getInstance(contextWeakReference.get()).
                    paymentDao().getAll();
        }

        @Override
        protected void onPostExecute(List<PaymentModel> pendingPayments) {
            if (contextWeakReference.get() == null) return;
            // At most one payment is sent per run. With three stored, the first goes now and the
            // others wait for later runs after each success.
            if (pendingPayments != null && pendingPayments.size() > 0) {
                if (!contextWeakReference.get().isPaymentRequest) {
                    contextWeakReference.get().addPayment(pendingPayments.get(0));
                    // The flag is set right after the request is queued. Since the reply arrives
                    // later on the main thread, it cannot be cleared before this line runs.
                    contextWeakReference.get().isPaymentRequest = true;
                }
            }
            super.onPostExecute(pendingPayments);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class DeletePay extends AsyncTask<String, Void, Void> {
        WeakReference<Home> contextWeakReference;
        String payId;

        DeletePay(Home context, String payId) {
            contextWeakReference = new WeakReference<>(context);
            this.payId = payId;
        }

        @Override
        protected Void doInBackground(String... data) {
            // The transaction id given to the constructor is passed to the DAO; the execute
            // arguments are not used.
            AppDatabase.getInstance(contextWeakReference.get()).
                    paymentDao().emptyTable(payId);
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class AddTeacher extends AsyncTask<TProfile, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        AddTeacher(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(TProfile... response) {
            // The table is cleared before inserting, so it holds only the teacher rows from the
            // latest response.
            AppDatabase.getInstance(contextWeakReference.get()).tProfileDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).tProfileDao().insertAll(response);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class AddClass extends AsyncTask<TeacherClass, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        AddClass(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(TeacherClass... response) {
            // The table is cleared before inserting, so it holds only the classes from the latest
            // response.
            AppDatabase.getInstance(contextWeakReference.get()).classDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).classDao().insertAll(response);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class AddProfile extends AsyncTask<ProfileModel, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        AddProfile(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(ProfileModel... response) {
            // Profiles and notifications are both cleared before inserting, so the notification
            // count starts again from zero after a new profile download.
            AppDatabase.getInstance(contextWeakReference.get()).profileDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).notificationDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).profileDao().insertAll(response);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
        }
    }

}

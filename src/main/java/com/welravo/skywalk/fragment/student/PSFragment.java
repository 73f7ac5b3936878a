/*
 * Lists practice entries in a RecyclerView that loads more rows as the user scrolls. It adds an
 * options-menu add action for teachers and edit and delete callbacks from the adapter's rows. It
 * opens a practice's file from local storage or downloads it. onCreate starts GetAllClasses, which
 * loads classes from the local database into classArrayList, the list handed to each new
 * PracticeAdapter. fn_getHome fetches pages with the same limit and isMore scheme as the
 * newsletter list, and swipe-to-refresh and "refresh-list" broadcasts restart it from zero.
 * menuSelected runs GetStorage, which compares dates and either opens the cached file through
 * FileProvider or starts a download. Navigation requests such as "add_practice", "edit_practice"
 * and "empty" go to the host as Uris.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.PracticeModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.CodeUtils;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.DownloaderIntent;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Practice and Story

public class PSFragment extends Fragment implements MenuClickListener, MenuEditDeleteListener {

    LinearLayoutManager layoutManager;
    RecyclerView _recycleView;
    private OnFragmentInteractionListener mListener;
    /**
     * The add_story menu item, kept so it can be hidden when handing off to the add or edit
     * screen; it stays null until the options menu is built.
     */
    MenuItem menuItem;
    SwipeRefreshLayout swipeRefreshLayout;
    Dialog progressDialog;
    ConstraintLayout constraintLayout;
    DialogModel dialog;
    /**
     * Id of the practice whose file was last requested through menuSelected.
     */
    int practiceId;

    /**
     * Null before the first page and during a reload. menuSelected and fn_delete check it before
     * use.
     */
    private PracticeAdapter practiceAdapter;

    /**
     * Filled in place by GetAllClasses: it is cleared and refilled, never replaced, so this list
     * object stays the same one handed to adapters.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();

    boolean isMore = true;

    /**
     * Row count already shown, sent as the paging value; 0 requests the first page.
     */
    int limit = 0;

    public PSFragment() {
    }


    public static PSFragment newInstance() {
        return new PSFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the class list from the local database off the main thread. It may finish before
        // or after the first page of practices arrives.
        new GetAllClasses(getActivity(), this).execute();
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        // Only teachers get an options menu, so onCreateOptionsMenu runs, and menuItem is set,
        // only for them.
        if (Home.isTeacher)
            setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the story menu resource; only add_story is looked up and acted on here.
        inflater.inflate(R.menu.story_menu, menu);
        menuItem = menu.findItem(R.id.add_story);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_story) {
            // The add button is hidden before the host is asked to open the add screen.
            if (menuItem != null)
                menuItem.setVisible(false);
            onButtonPressed(Uri.parse("add_practice"));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the calendar layout, which supplies the recycleView, container_calendar and
        // swipeRefreshLayout ids looked up in initComponents.
        return initComponents(inflater.inflate(R.layout.fragment_calendar, container, false));
    }

    View initComponents(View view) {

        _recycleView = view.findViewById(R.id.recycleView);
        constraintLayout = view.findViewById(R.id.container_calendar);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; progressDialog, shown by fn_getHome, shows the
                // loading instead.
                swipeRefreshLayout.setRefreshing(false);
                // A null adapter makes the next response build and attach a new adapter, and limit
                // 0 starts from the first page.
                practiceAdapter = null;
                limit = 0;
                fn_getHome();
            }
        });


        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same paging rule as the newsletter list. limit becomes the current row count,
                // and isMore allows one request until a page with rows arrives.
                if (practiceAdapter != null && layoutManager.findLastVisibleItemPosition() == (practiceAdapter.getItemCount() - 1)) {
                    limit = practiceAdapter.getItemCount();
                    if (isMore) {
                        fn_getHome();
                    }
                    isMore = false;
                }
            }
        });

        // First load at view creation with limit 0.
        fn_getHome();
        // Listens for local "refresh-list" broadcasts; the receiver is unregistered in onDetach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refresh-list"));

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the receiver so broadcasts no longer reload a list whose fragment has left its
        // activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        mListener = null;
    }

    @Override
    public void menuSelected(int id) {
        // practiceAdapter is null while a refresh is reloading the list.
        if (practiceAdapter == null) return;
        practiceId = id;
        // id is the practice id. The adapter's date for that id decides whether a cached file is
        // out of date.
        new GetStorage(getActivity(), String.valueOf(practiceId), practiceAdapter.getDate(practiceId)).execute();
    }

    @Override
    public void deleteSelected(final int id) {
        // Asks for confirmation first; only the positive button sends the delete request.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        fn_delete(id);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void editSelected(int id) {
        // Home.storyID carries the id to the edit screen and is set before the host is told to
        // open it.
        Home.storyID = String.valueOf(id);
        if (menuItem != null)
            menuItem.setVisible(false);
        onButtonPressed(Uri.parse("edit_practice"));
    }

    /**
     * Shows the progress dialog and requests one page at the current limit: teachers use the
     * teacher endpoint with the token only, and others also send Home.studentID parsed as an int.
     * The callback builds or extends practiceAdapter.
     */
    void fn_getHome() {
        progressDialog.show();
        Call<List<PracticeModel>> call;
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);

        if (Home.isTeacher)
            call = apiService._practiceTeacher(Home.securityToken.toString(), limit);
        else
            call = apiService._practice(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);


        call.enqueue(new Callback<List<PracticeModel>>() {
            @Override
            public void onResponse(Call<List<PracticeModel>> call, Response<List<PracticeModel>> response) {

                if (getActivity() != null && isAdded()) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            List<PracticeModel> practiceList = response.body();
                            // An empty first page (no adapter yet) tells the host "empty". An
                            // empty later page leaves isMore false, so scrolling stops requesting.
                            if (response.body().size() == 0) {
                                if (practiceAdapter == null) {
                                    onButtonPressed(Uri.parse("empty"));
                                }
                            } else {
                                // A page with rows allows one more scroll-triggered request.
                                isMore = true;
                                if (practiceAdapter == null) {
                                    // The fragment is passed as both row listeners, so row actions
                                    // come back to menuSelected, editSelected and deleteSelected.
                                    practiceAdapter = new PracticeAdapter(getActivity(), practiceList, PSFragment.this, PSFragment.this, classArrayList);
                                    _recycleView.setAdapter(practiceAdapter);
                                } else {
                                    practiceAdapter.addData(practiceList);
                                }
                            }
                        }
                    }

                    // Checked apart from isSuccessful: 404 and 500 show the no-data message, and
                    // other error codes show nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PracticeModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Transport or parsing failures show the server error message.
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * id is the practice id sent to the server. The row is removed locally only when the server
     * reports "SUCCESS" and the adapter finds the id.
     */
    void fn_delete(final int id) {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call = apiService._deletePractice(Home.securityToken.toString(), id);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {

                if (getActivity() != null && isAdded()) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            // Any success text other than "SUCCESS" leaves the list unchanged and
                            // shows nothing.
                            if (response.body().getSuccess().equals("SUCCESS")) {
                                // deletePractice reports whether the id was found and removed; the
                                // snackbar appears only then.
                                if (practiceAdapter != null && practiceAdapter.deletePractice(id)) {
                                    Snackbar.make(constraintLayout, "Practice Deleted Successfully", Snackbar.LENGTH_SHORT).show();

                                }
                            }
                        }

                    }

                    // Same status handling as in fn_getHome.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Dismissed and cancelled so the dialog does not stay on screen after the fragment is
        // destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Decides between opening a cached practice file and downloading it. The task is static and
     * holds the context only weakly, so it keeps no reference to the fragment.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {
        /**
         * Both the stored file date and the adapter's date must match this pattern. If either
         * fails to parse, the catch leaves the cached row in place and it is opened.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        /**
         * The context is used both for the database lookups and for starting the viewer or
         * download.
         */
        WeakReference<Context> contextWeakReference;
        private String fileId;
        private String updated;


        GetStorage(Context context, String fileId, String updated) {
            this.contextWeakReference = new WeakReference<>(context);
            this.fileId = fileId;
            this.updated = updated;
        }


        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Looks up the cached row by id under the "Practice" category.
            StorageModel byID = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(fileId, "Practice");
            if (byID != null) {
                try {
                    // Drop the stored file when it is older than the last update
                    if (timeFormat.parse(byID.getFileDate()).compareTo(timeFormat.parse(updated)) < 0) {
                        // Removes the database row by its store uid, and the null makes
                        // onPostExecute start a fresh download.
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().deleteById(byID.getStore_uid());
                        byID = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return byID;
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if (storageModel != null) {
                // FileProvider builds a content URI whose authority is CodeUtils.PACKAGE_NAME,
                // which must match a provider declared for the app.
                Uri fileUri = FileProvider.getUriForFile(contextWeakReference.get(),
                        CodeUtils.PACKAGE_NAME,
                        new File(storageModel.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Grants the receiving viewer read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, storageModel.getFileType());

                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles the stored file type.
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when there is no cached row or it was just dropped as out of date.
                // fileId is turned back into the int the downloader takes.
                DownloaderIntent.startDownload(contextWeakReference.get(), "Practice", Integer.parseInt(fileId), Home.isTeacher);
            }
            super.onPostExecute(storageModel);
        }
    }

    /**
     * An intent with the "edit" extra rebuilds one row from the extras and hands it to the
     * adapter's editData; a missing "id" falls back to 0. Any other intent reloads the whole list
     * from the first page.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("edit")) {
                PracticeModel practiceModel = new PracticeModel();
                practiceModel.setIdSet(intent.getIntExtra("id", 0));
                practiceModel.setSubject(intent.getStringExtra("sub"));
                practiceModel.setMessage(intent.getStringExtra("msg"));
                practiceModel.setPracticeFile(intent.getStringExtra("file"));
                if (practiceAdapter != null)
                    practiceAdapter.editData(practiceModel);
            } else {
                practiceAdapter = null;
                limit = 0;
                fn_getHome();
            }
        }
    };

    /**
     * Reads every stored class on a background thread and copies them into the fragment's
     * classArrayList. The fragment is held weakly so the task does not keep it alive.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {
        private WeakReference<Context> contextWeakReference;
        private WeakReference<PSFragment> fragmentWeakReference;

        GetAllClasses(Context context, PSFragment fragment) {
            this.contextWeakReference = new WeakReference<>(context);
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {

            // The database query runs here, off the main thread.
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> classes) {
            // Clear then addAll keeps the same list object, so any adapter already holding it sees
            // the loaded classes.
            fragmentWeakReference.get().classArrayList.clear();
            fragmentWeakReference.get().classArrayList.addAll(classes);
            super.onPostExecute(classes);
        }
    }

    /**
     * The host receives Uri tokens from this fragment: "add_practice", "edit_practice" and
     * "empty".
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}

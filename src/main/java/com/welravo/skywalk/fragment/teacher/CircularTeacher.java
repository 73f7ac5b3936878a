/*
 * Shows a teacher's circulars in a paged list fetched from the server with Home.securityToken, and
 * lets the teacher add, edit, delete or open each one. fn_getNotice requests one page starting at
 * offset limit. When adapter is null a non-empty page creates a new CircularAdapter; otherwise the
 * page is appended. A pull-to-refresh or a successful delete sets adapter to null, limit to 0 and
 * isMore to true, so the list is rebuilt from the start. Class records are read from the local
 * database in the background and reach the adapter through the shared classArrayList. Opening a
 * circular checks local storage and either views the saved file or starts a download.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import com.welravo.skywalk.adapters.CircularAdapter;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.NoticeModel;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to CircularAdapter as both listener arguments, so the item callbacks below receive the
 * circular id chosen in a row.
 */
public class CircularTeacher extends Fragment implements MenuClickListener, MenuEditDeleteListener {
    /**
     * Declaring Fragment Variables
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The same list instance is handed to every new CircularAdapter, and GetAllClasses refills it
     * in place with clear and addAll rather than replacing it.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();
    /**
     * Created once in onCreate and shared by every request: each request shows it, and its
     * callbacks dismiss it.
     */
    Dialog progressDialog;
    MenuItem menuItem;
    LinearLayoutManager layoutManager;
    /**
     * Cleared after the first end-of-list load, so later scrolls to the bottom do not fetch again;
     * set again whenever the list is rebuilt from offset 0.
     */
    boolean isMore = true;
    /**
     * Offset sent with each page request. It is set to the adapter's item count when the last row
     * becomes visible, so with 20 rows shown the next request asks from 20. Refresh and delete
     * reset it to 0.
     */
    int limit = 0;
    CircularAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView _recycleView;
    /**
     * Holds only the most recent page body, not everything shown in the list.
     */
    List<NoticeModel> circularList = new ArrayList<>();
    ConstraintLayout constraintLayout;
    DialogModel dialog;

    public static CircularTeacher newInstance() {
        return new CircularTeacher();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because initComponents calls fn_getNotice, which shows
        // progressDialog straight away.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        setHasOptionsMenu(true);
        // Runs in parallel with the first page request, so the class list may still be empty when
        // the adapter is first built.
        new GetAllClasses(getActivity(), this).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        return initComponents(v);
    }

    View initComponents(View v) {
        _recycleView = v.findViewById(R.id.recycleView);
        constraintLayout = v.findViewById(R.id.container_calendar);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe spinner at once; the progress dialog shown by fn_getNotice
                // covers the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                // With adapter null, the next successful response builds a fresh adapter and
                // replaces the old one instead of appending to it.
                adapter = null;
                limit = 0;
                isMore = true;
                fn_getNotice();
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
                // Triggers only when the last row is fully in view, which can happen on many
                // scroll events in a row.
                if (adapter != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // limit keeps being updated on every such event even after isMore is false,
                    // but no request uses it until a refresh or delete resets it.
                    limit = adapter.getItemCount();
                    if (isMore)
                        fn_getNotice();
                    isMore = false;
                }
            }
        });
        fn_getNotice();
        // Clears any circular id left over from an earlier edit.
        Home.storyID = null;
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.story_menu, menu);
        // Kept so the add action can be hidden when this screen hands off to the add or edit
        // screen.
        menuItem = menu.findItem(R.id.add_story);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add_story) {
            Home.storyID = null;
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            // The Uri acts as a command string that the host activity interprets.
            onButtonPressed(Uri.parse("add_circular"));
        }

        return super.onOptionsItemSelected(item);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once with
        // a RuntimeException.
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
        mListener = null;
    }

    @Override
    public void menuSelected(int circularId) {
        // The adapter's stored date for this circular is passed as the updated time, which
        // GetStorage compares with the saved file's date to decide whether the cached copy is
        // still current.
        new GetStorage(getActivity(), String.valueOf(circularId), adapter.getDate(circularId)).execute();
    }

    @Override
    public void deleteSelected(final int circularId) {

        // Asks for confirmation; fn_delete runs only on the positive button.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(circularId);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void editSelected(int circularId) {
        // Home.storyID carries the id, as a string, to the edit screen opened through the host.
        Home.storyID = String.valueOf(circularId);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        onButtonPressed(Uri.parse("edit_circular"));
    }

    void fn_delete(int id) {
        progressDialog.show();
        ApiInterfaces apiService =
                ApiConnector.getClient().create(ApiInterfaces.class);
        Call<ResponseBody> call = apiService._deleteCircular(Home.securityToken.toString(), id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the fragment has left its activity. These checks
                // skip all UI work then, since getString and the views need an attached fragment.
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On success the whole list is reloaded from offset 0, so the deleted row
                        // disappears.
                        if (response.isSuccessful() && response.code() == 200) {
                            Snackbar.make(constraintLayout, "Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                            adapter = null;
                            limit = 0;
                            isMore = true;
                            fn_getNotice();
                        }
                        // Only 500 and 404 produce a message; other unsuccessful codes just close
                        // the dialog.
                        if (response.code() == 500 || response.code() == 404) {
                            Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    void fn_getNotice() {
        progressDialog.show();
        ApiInterfaces apiService =
                ApiConnector.getClient().create(ApiInterfaces.class);
        // Asks for the page that starts at offset limit.
        Call<List<NoticeModel>> call = apiService._circularTeacher(Home.securityToken.toString(), limit);
        call.enqueue(new Callback<List<NoticeModel>>() {
            @Override
            public void onResponse(Call<List<NoticeModel>> call, Response<List<NoticeModel>> response) {
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.code() == 200) {
                            circularList = response.body();
                            // An empty page with no adapter means there are no circulars at all,
                            // so the host is told "empty". An empty later page changes nothing.
                            if (response.body().size() == 0) {
                                if (adapter == null)
                                    onButtonPressed(Uri.parse("empty"));
                            } else {
                                if (adapter == null) {
                                    // The shared classArrayList goes in here; it is the one
                                    // GetAllClasses fills.
                                    adapter = new CircularAdapter(getActivity(), circularList, CircularTeacher.this, CircularTeacher.this, classArrayList);
                                    _recycleView.setAdapter(adapter);
                                } else {
                                    // Appends a further page to the rows the adapter already
                                    // holds.
                                    adapter.addData(circularList);
                                }
                            }
                        }
                        if (response.code() == 500 || response.code() == 404) {
                            Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<NoticeModel>> call, Throwable t) {

                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if it is still showing from a request in flight, then cancels it
        // before the fragment goes away.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads every class record off the main thread, then copies them into the fragment's list on
     * the main thread. Weak references keep the task from holding the fragment or context alive.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<CircularTeacher> fragmentWeakReference;

        GetAllClasses(Context context, CircularTeacher circularTeacher) {
            this.contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(circularTeacher);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            // Runs on a background thread; the database is reached through the context captured at
            // construction.
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClassList) {
            // Clearing first means a repeated run leaves exactly the latest database contents,
            // with no duplicates.
            fragmentWeakReference.get().classArrayList.clear();
            fragmentWeakReference.get().classArrayList.addAll(teacherClassList);
            super.onPostExecute(teacherClassList);
        }
    }

    /**
     * Decides whether a circular's attachment can be opened from local storage or must be
     * downloaded again. The database lookup runs in the background and the viewer or download
     * starts on the main thread.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {

        WeakReference<Context> contextWeakReference;
        /**
         * Both the stored file date and the server's updated date must follow this pattern to be
         * compared.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        private String fileId;
        private String updated;

        GetStorage(Context context, String fileId, String updated) {
            this.contextWeakReference = new WeakReference<>(context);
            this.fileId = fileId;
            this.updated = updated;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Lookup is keyed by the circular id together with the type "Circular".
            StorageModel model = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(fileId, "Circular");
            if (model != null) {
                Date fileDate, updatedDate;
                try {
                    fileDate = timeFormat.parse(model.getFileDate());
                    updatedDate = timeFormat.parse(updated);
                    // A saved copy older than the server's update is stale. For a file saved at
                    // 10:00 and a circular updated at 11:00 the same day, compareTo is negative,
                    // so the record is deleted and null is returned, which forces a download.
                    // Equal or later times keep the copy.
                    if (fileDate.compareTo(updatedDate) < 0) {
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().deleteById(model.getStore_uid()); // Remove the stale record
                        model = null; // Clear The old Data
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return model;
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {

            if (storageModel != null) {
                // The file is exposed through FileProvider under the CodeUtils.PACKAGE_NAME
                // authority. The read-permission flag lets the viewing app open that content URI.
                Uri _local = FileProvider.getUriForFile(contextWeakReference.get(), CodeUtils.PACKAGE_NAME, new File(storageModel.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(_local, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // fileId came from String.valueOf of an int, so parsing it back always succeeds.
                DownloaderIntent.startDownload(contextWeakReference.get(), "Circular", Integer.parseInt(fileId), Home.isTeacher);
            }
            super.onPostExecute(storageModel);
        }
    }
}

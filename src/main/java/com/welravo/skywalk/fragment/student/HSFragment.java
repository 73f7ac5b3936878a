/*
 * Shows a paged list of homework from the server in a RecyclerView backed by HomeworkAdapter,
 * using the teacher request or the student request (keyed by Home.studentID) depending on
 * Home.isTeacher. refresh() resets the offset and nulls the adapter so the next non-empty response
 * builds a new adapter, while later pages are appended with addData when scrolling reaches the
 * last row, gated by isMore. Attachment taps come back through menuSelected, which checks the
 * local storage table on a background thread and either opens the cached file or starts a
 * download. Add and edit are handed to the hosting activity as Uri strings, and delete sends a
 * request and then refreshes. A background load of saved classes fills classArrayList, the same
 * list object every adapter receives for its class and section labels.
 */
package com.welravo.skywalk.fragment.student;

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
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.HomeworkModel;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HSFragment extends Fragment implements MenuClickListener, MenuEditDeleteListener {

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; onButtonPressed drops events
     * while it is null.
     */
    private OnFragmentInteractionListener mListener;
    RecyclerView _recycleView;
    LinearLayoutManager layoutManager;
    HomeworkAdapter adapter;
    ConstraintLayout constraintLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    DialogModel dialog;
    /**
     * Shown at the start of every request and dismissed in both callbacks of that request; created
     * once in onCreate, so the views must not be built before it exists.
     */
    Dialog progressDialog;
    /**
     * Last homework id passed to menuSelected.
     */
    int homeworkId;
    /**
     * The add item of the options menu; it stays null unless onCreateOptionsMenu ran, which
     * happens only for teachers because of setHasOptionsMenu.
     */
    MenuItem menuItem;
    /**
     * Filled in place by GetAllClasses and passed by reference to each new adapter, so rows bound
     * after the load can show class labels without the list being handed over again.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();

    public static HSFragment newInstance() {
        return new HSFragment();
    }

    /**
     * True lets the scroll listener request another page; it is cleared when the last row is
     * reached and set again only by a non-empty page.
     */
    boolean isMore = true;
    /**
     * Row offset sent with the list request: 0 on refresh, otherwise the number of rows already in
     * the adapter.
     */
    int limit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());

        // Only teachers get the options menu, and with it the add item.
        if (Home.isTeacher) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        // Runs alongside the first list request started by refresh below, and nothing orders the
        // two, so rows may be bound before the class list is filled.
        new GetAllClasses(getActivity(), this).execute();
        _recycleView = view.findViewById(R.id.recycleView);
        constraintLayout = view.findViewById(R.id.container_calendar);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item becomes visible
                if (adapter != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // With 20 rows loaded and row 19 visible, 19 == 20 - 1, so limit becomes 20
                    // and the next page starts at offset 20.
                    limit = adapter.getItemCount();
                    if (isMore) {
                        if (!Home.isTeacher) {
                            fn_getHome();
                        } else {
                            fn_getTeacherHome();
                        }
                    }
                    // This is cleared once the end is reached, whether or not a request was sent
                    // just above, and set again when a page with rows arrives.
                    isMore = false;
                }
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because progressDialog shows progress for
                // the reload.
                swipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });

        // First load when the view is created; it also runs again each time the view is recreated.
        refresh();
        return view;
    }

    void refresh() {
        // With adapter null, the next non-empty page creates and sets a new adapter instead of
        // appending, an empty first page reports "empty" to the host, and menuSelected ignores
        // taps until rows arrive.
        adapter = null;
        limit = 0;
        if (!Home.isTeacher) {
            fn_getHome();
        } else {
            fn_getTeacherHome();
        }
    }

    /**
     * Forwards the action strings "add_homeWork", "edit_homeWork" and "empty" to the host; nothing
     * is sent while detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.story_menu, menu);
        menuItem = menu.findItem(R.id.add_story);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_story) {
            // The add item is hidden before the host is told to open the add screen.
            if (menuItem != null)
                menuItem.setVisible(false);
            onButtonPressed(Uri.parse("add_homeWork"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails fast here rather than silently
        // dropping every action later.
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
    public void menuSelected(int id) {
        // The value is a homework id, not a list position, because the adapter tags each view with
        // getIdHomework(). getDate returns that row's updatedAt, or null when the id is not in the
        // list. adapter is null while a refresh is reloading the list.
        if (adapter == null) return;
        homeworkId = id;
        // The homework's updatedAt is handed to GetStorage so it can tell whether a cached copy of
        // the file is older than the homework.
        new GetStorage(getActivity(), String.valueOf(homeworkId), adapter.getDate(homeworkId)).execute();
    }

    @Override
    public void deleteSelected(final int id) {
        // Only the positive button deletes; either button dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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
        // The id is put into the static Home.storyID before the host is notified, since the Uri
        // itself carries only the action name.
        Home.storyID = String.valueOf(id);
        if (menuItem != null)
            menuItem.setVisible(false);
        onButtonPressed(Uri.parse("edit_homeWork"));
    }

    /**
     * Sends the delete with the session token; on 200 it reloads the list from offset 0, on 500 or
     * 404 it shows the no-data message, other codes only close the progress dialog, and a
     * transport failure shows the server error.
     */
    void fn_delete(int homeWorkID) {
        progressDialog.show();
        Call<ResponseBody> call = ApiConnector.getClient().create(ApiInterfaces.class)._deleteHomework(Home.securityToken.toString(), homeWorkID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment was detached; getString and the views
                // need it attached, so late responses are dropped.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        Snackbar.make(constraintLayout, "Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        refresh();
                    }
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests one page for the student from offset limit. Home.studentID must hold an integer
     * string, or parseInt throws before the request is sent.
     */
    void fn_getHome() {
        progressDialog.show();
        Call<List<HomeworkModel>> call = ApiConnector.getClient().create(ApiInterfaces.class)
                ._homework(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);
        call.enqueue(new Callback<List<HomeworkModel>>() {
            @Override
            public void onResponse(Call<List<HomeworkModel>> call, Response<List<HomeworkModel>> response) {

                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        // homemodel is the same list object the adapter keeps or extends, so it
                        // becomes part of the adapter's data.
                        List<HomeworkModel> homemodel = response.body();
                        // An empty page with no adapter means there is no homework at all, so the
                        // host gets "empty"; an empty later page changes nothing and leaves isMore
                        // false, which stops further page requests.
                        if (response.body().size() == 0) {
                            if (adapter == null)
                                onButtonPressed(Uri.parse("empty"));
                        } else {
                            // A page with rows means more may follow, so scrolling to the end may
                            // ask again.
                            isMore = true;
                            if (adapter == null) {
                                adapter = new HomeworkAdapter(getActivity(), homemodel, HSFragment.this, HSFragment.this, classArrayList);
                                _recycleView.setAdapter(adapter);
                            } else
                                adapter.addData(homemodel);
                        }
                    }
                    // A 500 or 404 shows the no-data message; any other non-200 code only closes
                    // the progress dialog.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<HomeworkModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Same paging and response handling as fn_getHome, but the teacher request carries only the
     * token and offset, with no student id.
     */
    void fn_getTeacherHome() {
        progressDialog.show();
        Call<List<HomeworkModel>> call = ApiConnector.getClient().create(ApiInterfaces.class)
                ._teacherHomework(Home.securityToken.toString(), limit);
        call.enqueue(new Callback<List<HomeworkModel>>() {
            @Override
            public void onResponse(Call<List<HomeworkModel>> call, Response<List<HomeworkModel>> response) {

                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        List<HomeworkModel> homemodel = response.body();
                        if (response.body().size() == 0) {
                            if (adapter == null)
                                onButtonPressed(Uri.parse("empty"));
                        } else {
                            isMore = true;
                            if (adapter == null) {
                                adapter = new HomeworkAdapter(getActivity(), homemodel, HSFragment.this, HSFragment.this, classArrayList);
                                _recycleView.setAdapter(adapter);
                            } else
                                adapter.addData(homemodel);
                        }
                    }
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<HomeworkModel>> call, Throwable t) {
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
        // The dialog is closed when the fragment is destroyed so its window does not stay on
        // screen after the fragment is gone.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Looks up the stored file row for this homework off the main thread, discards it when the
     * homework changed after the file was saved, and then opens the file or starts a download. It
     * is static and keeps only a weak reference to the context.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {

        WeakReference<Context> contextWeakReference;
        private String homeWorkId;
        private String updated;
        /**
         * Both the stored file date and updatedAt are parsed with this pattern; Locale.US keeps
         * the digits and parsing independent of the device locale.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        GetStorage(Context context, String homeWorkId, String updated) {
            contextWeakReference = new WeakReference<>(context);
            this.homeWorkId = homeWorkId;
            this.updated = updated;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            StorageModel model = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(homeWorkId, "Homework");
            if (model != null) {
                java.util.Date fileDate = null;
                try {
                    // Example: a file stored at an earlier time than updatedAt gives compareTo <
                    // 0, so the row is deleted and the file is downloaded again; equal or later
                    // times keep the cached file.
                    fileDate = timeFormat.parse(model.getFileDate());
                    java.util.Date updatedDate = timeFormat.parse(updated);
                    // Drop the cached file if the homework was updated after it was stored
                    if (fileDate.compareTo(updatedDate) < 0) {
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().deleteById(model.getStore_uid());
                        model = null;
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
                // The stored path is turned into a content Uri through the FileProvider with
                // authority CodeUtils.PACKAGE_NAME, and read permission is granted so the viewing
                // app can open it.
                Uri uri = FileProvider.getUriForFile(contextWeakReference.get(), CodeUtils.PACKAGE_NAME, new File(storageModel.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No usable cached file, so the homework file is downloaded, with the role flag
                // passed along.
                DownloaderIntent.startDownload(contextWeakReference.get(), "Homework", Integer.parseInt(homeWorkId), Home.isTeacher);
            }
            super.onPostExecute(storageModel);
        }
    }

    /**
     * Reads all saved classes off the main thread, then clears and refills the fragment's list in
     * place, so adapters holding that same list see the new contents.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<HSFragment> fragmentWeakReference;

        GetAllClasses(Context context, HSFragment fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClasses) {
            fragmentWeakReference.get().classArrayList.clear();
            fragmentWeakReference.get().classArrayList.addAll(teacherClasses);
            super.onPostExecute(teacherClasses);
        }
    }
}

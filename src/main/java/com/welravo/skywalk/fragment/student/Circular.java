/*
 * Shows a paged list of circular notices fetched from the server and adds rows as the user scrolls
 * to the bottom. A swipe-to-refresh starts again from the first page. The fields adapter, limit
 * and isMore carry the paging state between the scroll listener and the Retrofit callback, and a
 * null adapter means the next response rebuilds the list. Tapping a row starts GetStorage, which
 * looks up a locally stored copy of the file in the database off the main thread. It opens that
 * copy if it is still current and starts a download otherwise. The host activity must implement
 * OnFragmentInteractionListener, and it receives an "empty" Uri when the first page has no rows.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

public class Circular extends Fragment implements MenuClickListener,MenuEditDeleteListener {
    private OnFragmentInteractionListener mListener;
    RecyclerView _recycleView;
    ConstraintLayout constraintLayout;
    LinearLayoutManager layoutManager;
    CircularAdapter adapter;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    DialogModel dialog;
    /**
     * Gates the scroll listener's page request and is cleared once a further page has been asked
     * for, so repeated scroll events at the bottom do not fire duplicate calls. A page with rows
     * sets it again, so the next bottom asks for the page after it.
     */
    boolean isMore = true;
    /**
     * Offset sent with each request. It is set to the current row count when the last row becomes
     * visible, and reset to 0 on refresh. For example, with 20 rows loaded and row 19 last
     * visible, the next request asks from offset 20.
     */
    int limit = 0;
    /**
     * Holds only the most recent page body, not every row shown, because each successful response
     * replaces it.
     */
    List<NoticeModel> circularList=new ArrayList<>();

    public Circular() { }

    public static Circular newInstance() {
        return new Circular();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogModel();
        // The dialog is built here, before any view exists, so the first fn_getNotice call from
        // initComponents can show it.
        progressDialog= dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        return initComponents(view);
    }

     View initComponents(View view){
        _recycleView = view.findViewById(R.id.recycleView);
        constraintLayout = view.findViewById(R.id.container_calendar);

        // A vertical linear layout is needed because the scroll listener relies on
        // findLastVisibleItemPosition to detect the bottom.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the progress dialog shows the wait.
                // Clearing adapter and limit makes the next response build a new adapter from the
                // first page.
                swipeRefreshLayout.setRefreshing(false);
                adapter=null;
                limit=0;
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
                // adapter is null while the list is being reloaded
                if (adapter != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Uses the row count as the offset.
                    limit = adapter.getItemCount();
                    if(isMore)
                        fn_getNotice();
                    // Cleared even when no request was sent, so it stays false until a response
                    // with rows sets it again.
                    isMore=false;
                }
            }
        });
        fn_getNotice();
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
        // Attaching to a host that lacks the interface fails immediately with a RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void menuSelected(int id) {
        // Called from the adapter's rows; adapter is null while a refresh is reloading the list.
        // The same id is the storage key, the date lookup key and the download id.
        if (adapter == null) return;
        new GetStorage(getActivity(),String.valueOf(id),adapter.getDate(id)).execute();
    }

    @Override
    public void editSelected(int itemID) {     }

    @Override
    public void deleteSelected(int itemID) {  }

    void fn_getNotice(){
        progressDialog.show();
        ApiInterfaces apiInt = ApiConnector.getClient().create(ApiInterfaces.class);
        // The token and student id come from static fields on Home. The student id must be a
        // numeric string, or Integer.parseInt throws before any request is sent.
        apiInt._circular(Home.securityToken.toString(),Integer.parseInt(Home.studentID),limit).enqueue(new Callback<List<NoticeModel>>() {
            @Override
            public void onResponse(Call<List<NoticeModel>> call, Response<List<NoticeModel>> response) {

                // The response can arrive after the fragment is detached. Returning here avoids
                // touching views or resources that need an attached activity.
                if(getActivity()==null || !isAdded()) return;

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                if(response.isSuccessful()){
                    if(response.code()==200){
                        circularList=response.body();

                        // An empty first page is reported to the host as "empty". An empty later
                        // page leaves isMore false, so further scrolling sends no more requests.
                        if(response.body().size()==0){
                            if(adapter==null) onButtonPressed(Uri.parse("empty"));
                        }
                        else if(adapter==null){
                            isMore=true;
                            adapter=new CircularAdapter(getActivity(),circularList,Circular.this,Circular.this,null);
                            _recycleView.setAdapter(adapter);
                        }
                        else{
                            isMore=true;
                            adapter.addData(circularList);
                        }
                    }
                }
                // These codes are not successful, so they skip the block above and only show a
                // message. Other error codes show nothing.
                if(response.code()==500 || response.code()==404) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<NoticeModel>> call, Throwable t) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if it is showing, then cancels it, so it is not left attached to a
        // finishing activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Holds the context only through a weak reference. Being static, it keeps no reference to the
     * fragment while the database work runs.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {
        WeakReference<Context> contextWeakReference;
        private String fileId,updated;

        /**
         * The same pattern parses both the stored file date and the row's updated date, so both
         * strings must use this layout.
         */
        SimpleDateFormat timeFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        GetStorage(Context context, String id,String updated){
            contextWeakReference = new WeakReference<>(context);
            this.fileId=id;
            this.updated=updated;
        }

        @Override
        protected StorageModel doInBackground(Void... Voids) {
            StorageModel loadStorageOne=AppDatabase.getInstance(contextWeakReference.get())
                    .storageDao().findByID(fileId,"Circular");

            if(loadStorageOne!=null) {
                try {
                    // A stored copy older than the row's updated time is deleted and treated as
                    // missing, which sends the flow to the download branch. If either date fails
                    // to parse, the stored copy is kept.
                    if( timeFormat.parse(loadStorageOne.getFileDate()).compareTo( timeFormat.parse(updated))<0){
                        AppDatabase.getInstance(contextWeakReference.get())
                                .storageDao().deleteById(loadStorageOne.getStore_uid());
                        loadStorageOne=null;
                    }
                } catch (ParseException e) { e.printStackTrace(); }
            }
            return loadStorageOne;
        }

        @Override
        protected void onPostExecute(StorageModel loadStorageOne) {

            if(loadStorageOne!=null){

                File file = new File(loadStorageOne.getStorageLocation());
                // The authority passed here must match the FileProvider authority declared for the
                // app, or getUriForFile throws.
                Uri uri =  FileProvider.getUriForFile(contextWeakReference.get(),CodeUtils.PACKAGE_NAME,file);
                Intent intent =null;
                try{
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Grants the viewer app read access to the content Uri, which it could not
                    // open otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, loadStorageOne.getFileType());
                    contextWeakReference.get().startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            }

            else {
                // Runs when nothing is cached or the cached copy was stale. fileId is parsed
                // back to the int it came from.
                DownloaderIntent.startDownload(contextWeakReference.get(),"Circular",Integer.parseInt(fileId),Home.isTeacher);
            }
            super.onPostExecute(loadStorageOne);
        }
    }
}

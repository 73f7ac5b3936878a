/*
 * Shows gallery folders in a two-column grid and, for teachers, lets them create and delete
 * folders on the server. fn_getFolders fetches the list, for a teacher with no student ID or for
 * the student ID in Home.studentID, and installs a new GalleryAdapter that reports tile taps back
 * through menuSelected and deleteSelected. Creating or deleting a folder refetches the list when
 * the server answers "SUCCESS". All requests share one progress dialog and the static Home state
 * (isTeacher, securityToken, studentID, folderID). Moving to another screen is left to the host
 * activity, which receives the Uri "newGallery" or "empty" through onFragmentInteraction.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.GalleryModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GSFragment extends Fragment implements MenuClickListener, MenuEditDeleteListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    RecyclerView _recycleView;
    ConstraintLayout constraintLayout;
    DialogModel dialog;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the last argument of every _folders request; nothing in this class reassigns it, so
     * each request sends 0.
     */
    int limit=0;

    private OnFragmentInteractionListener mListener;

    public GSFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle so they survive re-creation; onCreate reads
     * them back under the same keys.
     */
    public static GSFragment newInstance(String param1, String param2) {
        GSFragment fragment = new GSFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The one progress dialog is created here, before onCreateView runs, because
        // initComponents starts fn_getFolders at once and that calls show() on it.
        dialog=new DialogModel();
        progressDialog = dialog.initDialog(getActivity());

        // Only teachers ask for options-menu callbacks; students get none.
        if(Home.isTeacher){
            setHasOptionsMenu(true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        return initComponents(v);

    }
    /**
     * Sets up the grid and pull-to-refresh, then starts the first fetch, so each new view loads
     * the folders again.
     */
    View initComponents(View v){
        _recycleView = v.findViewById(R.id.recycleView);
        constraintLayout = v.findViewById(R.id.container_calendar);
        // A span count of 2 puts two folder tiles in each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        _recycleView.setLayoutManager(gridLayoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull spinner is stopped at once because the progress dialog that
                        // fn_getFolders shows gives the loading feedback.
                        swipeRefreshLayout.setRefreshing(false);

                        fn_getFolders();
                    }
                });


        fn_getFolders();
        return v;
    }
    public void onButtonPressed(android.net.Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException, so
        // onButtonPressed can rely on mListener while attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach make onButtonPressed a no-op instead of
        // calling the old activity.
        mListener = null;
    }

    /**
     * The adapter passes a folder id for a real tile and 0 for the "Add Folder" tile. Example:
     * tapping folder id 12 sets Home.folderID to 12 and sends "newGallery" to the host; 0, or any
     * id not above zero, opens the create dialog instead.
     */
    @Override
    public void menuSelected(int position) {
        if(position>0){
            Home.folderID = position;
            onButtonPressed(Uri.parse("newGallery"));
        }else{
            createFolder(null);
        }
    }
    /**
     * Builds the name dialog; a non-null folderName pre-fills the field, which lets a failed
     * create reopen it with the name the user typed.
     */
    void createFolder(String folderName){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());

        // The EditText sits in a FrameLayout so that its FrameLayout.LayoutParams, and with them
        // the side margins, take effect inside the dialog.
        FrameLayout container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        edittext.setLayoutParams(params);

        container.addView(edittext);

        if(folderName!=null){
            edittext.setText(folderName);
        }

        edittext.setHint("Enter folder Name..");
        alertDialogBuilder.setMessage("Folder Name")
                .setTitle("Add Folder")
                .setView(container)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only a non-empty name triggers a request: "Trips" calls
                        // fn_createApi("Trips"), and an empty field sends nothing.
                        dialogInterface.dismiss();
                        if(!edittext.getText().toString().isEmpty()){
                            fn_createApi(edittext.getText().toString());
                        }else{
                            edittext.setError("Empty field");

                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Posts a map with the single key "folderName" along with the session token; the reply is read
     * as a THomeworkModel only for its success field.
     */
    void fn_createApi(final String folderName){
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);

        Map<String,String> data= new HashMap<String, String>();
        data.put("folderName", folderName);


        Call<THomeworkModel> call= apiInterfaces._createFolder(Home.securityToken.toString(), data );
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The answer can arrive after the user has left the screen.
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Success needs an HTTP 200 and a body whose success is "SUCCESS"; then the list
                // is refetched so the new folder shows. Any other body reopens the dialog with the
                // same name so the user can retry.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        Snackbar.make(constraintLayout,"Folder Created Successfully", Snackbar.LENGTH_SHORT).show();
                        fn_getFolders();
                    } else {
                        createFolder(folderName);
                        Toast.makeText(getActivity(), "Failed to create folder", Toast.LENGTH_SHORT).show();

                    }
                }
                // 500 and 404 are checked separately; they are never "successful", so for them
                // only this message shows.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void editSelected(int folderID) {
    }
    void fn_updateApi(final String folderName, final int idFolder){
    }
    /**
     * Deletes by folder id in the same pattern as fn_createApi; on success the list is refetched,
     * and a failed delete only shows a toast and opens no dialog again.
     */
    void fn_deleteApi(final int folderID){
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);


        Call<THomeworkModel> call= apiInterfaces._deleteFolder(Home.securityToken.toString(), folderID);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        Snackbar.make(constraintLayout,"Folder deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        fn_getFolders();
                    } else {
                        Toast.makeText(getActivity(), "Failed to delete folder", Toast.LENGTH_SHORT).show();

                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void deleteSelected(int folderID) {
        fn_deleteApi(folderID);
    }
    /**
     * Each call builds a fresh adapter and replaces the old one, so a refresh always shows exactly
     * the last list returned.
     */
    void fn_getFolders(){
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<List<GalleryModel>> call=null;
        // Teachers request without a student ID. Students send Home.studentID parsed as an int,
        // which throws NumberFormatException if it is not numeric.
        if(Home.isTeacher){
            call = apiInterfaces._folders(Home.securityToken.toString(), limit);
        }else{
            call = apiInterfaces._folders(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);
        }

        call.enqueue(new Callback<List<GalleryModel>>() {
            @Override
            public void onResponse(Call<List<GalleryModel>> call, Response<List<GalleryModel>> response) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    // For teachers a blank GalleryModel is put at index 0 as the "Add Folder"
                    // tile, so real folders start at index 1. Example: three folders from the
                    // server give four items for a teacher and three for a student.
                    List<GalleryModel> galleryModelList = new ArrayList<>();
                    if (response.body() != null) {
                        if(Home.isTeacher){
                            galleryModelList.add(new GalleryModel());
                        }

                        galleryModelList.addAll(response.body());

                    }
                    // A student with a null or empty body is sent to the host as "empty" and the
                    // old adapter stays. A teacher always gets an adapter; with a null body it is
                    // empty, because the placeholder is only added when a body exists.
                    if((response.body() == null || response.body().size()==0) && !Home.isTeacher){
                        onButtonPressed(Uri.parse("empty"));
                    }else{
                        GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity(),
                                galleryModelList, GSFragment.this, GSFragment.this);
                        _recycleView.setAdapter(galleryAdapter);
                    }

                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<GalleryModel>> call, Throwable t) {
                if(getActivity()==null || !isAdded()) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the navigation Uri from onButtonPressed.
         */
        void onFragmentInteraction(android.net.Uri uri);
    }
}

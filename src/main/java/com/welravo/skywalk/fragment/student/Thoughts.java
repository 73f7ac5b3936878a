/*
 * Shows a horizontally scrolling list of thoughts that is fetched from the server in pages, with
 * next and previous cards that step through it one position at a time. addData runs when the view
 * is created, when scrolling reaches the last row, and when a local "refresh-list" broadcast
 * arrives. That broadcast either patches one edited thought into the adapter or clears the adapter
 * and offset so the list reloads from the first page. Edit and delete requests come back from the
 * adapter through MenuEditDeleteListener. Adding, editing and the empty case are handed to the
 * host activity as string-keyed Uris through OnFragmentInteractionListener.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.ThoughtAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.ThoughtModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Thoughts.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Thoughts#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class Thoughts extends Fragment implements MenuEditDeleteListener{
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed quietly drops events while the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    DialogModel dialog;
    /**
     * Built once in onCreate. addData and fn_delete show it before each request, their callbacks
     * dismiss it, and onDestroy cancels it.
     */
    Dialog progressDialog;
    /**
     * Stays null until the first page with rows arrives. The addData callback treats null as the
     * first load, building the adapter and wiring the cards; otherwise it appends.
     */
    ThoughtAdapter thoughtAdapter;
    RecyclerView _recycleView;
    LinearLayoutManager layoutManager;
    /**
     * isMore lets scrolling to the end trigger one load until a page with rows arrives. limit is
     * the offset sent to the server.
     */
    boolean isMore=true;
    int limit;
    MenuItem menuItem;
    CardView card_next,card_prev;
    FrameLayout frame_thoughts;
    /**
     * Registered for "refresh-list" in initComponents and unregistered in onDetach. With an "edit"
     * extra it builds a model from the extras (id defaults to 0) and hands it to editData. Any
     * other broadcast drops the adapter and sets the offset to 0, so the next response is treated
     * as a first load and replaces the displayed adapter.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("edit")){
                ThoughtModel thoughtModel=new ThoughtModel();
                thoughtModel.setIdThought(intent.getIntExtra("id",0));
                thoughtModel.setSource(intent.getStringExtra("source"));
                thoughtModel.setThought(intent.getStringExtra("thought"));
                thoughtModel.setImage(intent.getStringExtra("image"));
                if(thoughtAdapter!=null)
                    thoughtAdapter.editData(thoughtModel);
            }else{
                thoughtAdapter=null;
                limit=0;
                addData();
            }
        }
    };
    public Thoughts() {
        // Required empty public constructor
    }
    /**
     * Index the next/prev cards scroll to. Clicks keep it between 0 and the number of thoughts
     * shown minus one.
     */
    int currentPosition=0;
    List<ThoughtModel> thoughtModelList=new ArrayList<>();
    public static Thoughts newInstance() {
        return new Thoughts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog=new DialogModel();
        progressDialog=dialog.initDialog(getActivity());
        // Only teachers get the options menu, so only they see the add item.
        if(Home.isTeacher){
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.story_menu,menu);
        menuItem=menu.findItem(R.id.add_story);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.add_story){
            if(menuItem!=null){
                // Hides the add item once it is pressed. menuItem is null if the menu was never
                // inflated, which is the case for students.
                menuItem.setVisible(false);
            }
            onButtonPressed(Uri.parse("add_thoughts"), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_thoughts, container, false);
        return initComponents(root);
    }

    View initComponents(View root){
        card_next=root.findViewById(R.id.card_next);
        card_prev=root.findViewById(R.id.card_prev);
        frame_thoughts=root.findViewById(R.id.frame_thoughts);
        _recycleView=root.findViewById(R.id.rv_thoughts);
        // Horizontal and not reversed, so the next and previous cards move right and left through
        // the same positions the adapter exposes.
        layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // Gives the RecyclerView an adapter over the still-empty list before the first response.
        // thoughtAdapter stays null, so the scroll listener does nothing until real data arrives.
        _recycleView.setAdapter(new ThoughtAdapter(getActivity(),thoughtModelList,this));
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item becomes visible
                if(thoughtAdapter!=null && layoutManager.findLastVisibleItemPosition()==thoughtAdapter.getItemCount()-1){
                    // The offset is the number of rows already shown. For example, with 10 rows
                    // the next request asks from offset 10.
                    limit=thoughtAdapter.getItemCount();
                    if(isMore){
                        addData();
                    }
                    // Cleared even when no load started. If a page comes back empty, nothing sets
                    // it back to true, so scrolling to the end fetches no more pages.
                    isMore=false;
                }
            }
        });

        // First request, sent with limit still 0.
        addData();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("refresh-list"));
        return root;
    }

    public void onButtonPressed(Uri uri, int position) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri,position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching fails at once with a
        // RuntimeException.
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
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        mListener = null;
    }

    @Override
    public void deleteSelected(final int id) {
        // Shows a yes/no confirmation; only yes sends the delete request.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.text_alert)).
                setMessage(getString(R.string.text_alert_msg)).setPositiveButton(
                getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fn_delete(id);
            }
        }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        }).create().show();
    }

    @Override
    public void editSelected(int id) {
        // Passes the thought's id in the position argument, so the host reads it as the id of the
        // thought to edit.
        onButtonPressed(Uri.parse("editThoughts"), id);
    }

    void addData(){
        progressDialog.show();
        Call<List<ThoughtModel>> call;
        ApiInterfaces apiInterfaces= ApiConnector.getClient().create(ApiInterfaces.class);
        // The endpoint is chosen by role. Students also send their id, which Integer.parseInt
        // turns into an int and which throws if Home.studentID is not a decimal integer.
        if(!Home.isTeacher){
            call=apiInterfaces._thoughts(Home.securityToken.toString(), Integer.parseInt(Home.studentID),limit);
        }else{
            call=apiInterfaces._thoughtsTeacher(Home.securityToken.toString(),limit);
        }
        call.enqueue(new Callback<List<ThoughtModel>>() {
            @Override
            public void onResponse(Call<List<ThoughtModel>> call, Response<List<ThoughtModel>> response) {
                // Skips all UI work if the response arrives after the fragment has left its
                // activity.
                if(getActivity()!=null && isAdded()){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(response.isSuccessful() && response.code()==200){
                        // The field is replaced by the page just received, not merged; the
                        // next/prev bounds follow the list's adapter, which holds every page.
                        thoughtModelList=response.body();
                        // An empty page tells the host "empty" only on a first load. An empty
                        // later page is ignored, and isMore stays false.
                        if(response.body().size()==0){
                            if(thoughtAdapter==null){
                                onButtonPressed(Uri.parse("empty"),0);
                            }
                        }else {
                            isMore=true;
                            if(thoughtAdapter==null){
                                // The first non-empty page builds the real adapter and attaches
                                // the card click listeners once. Later pages are appended to this
                                // adapter at the addData call below.
                                thoughtAdapter=new ThoughtAdapter(getActivity(),thoughtModelList,Thoughts.this);

                                _recycleView.setAdapter(thoughtAdapter);
                                card_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Example: with 3 rows and currentPosition 2, next does
                                        // nothing; from 1 it moves to 2 and scrolls there.
                                        if(currentPosition<_recycleView.getAdapter().getItemCount()-1){
                                            currentPosition=currentPosition+1;
                                            _recycleView.getLayoutManager().scrollToPosition(currentPosition);
                                        }
                                    }
                                });
                                card_prev.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(currentPosition>0){
                                            currentPosition=currentPosition-1;
                                            _recycleView.getLayoutManager().scrollToPosition(currentPosition);
                                        }
                                    }
                                });
                            }else{
                                thoughtAdapter.addData(thoughtModelList);
                            }
                        }

                    }
                    // Only 500 and 404 show the "no data" message. Other non-200 codes finish
                    // silently once the dialog is dismissed.
                    if(response.code()==500 || response.code()==404){
                        Snackbar.make(frame_thoughts, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ThoughtModel>> call, Throwable t) {
                if(getActivity()!=null && isAdded()){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // Network or parsing failures show the server error message instead.
                    Snackbar.make(frame_thoughts, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the id unchanged. The row is removed from the adapter only when the server answers
     * "SUCCESS", and the message appears only if deleteThought reports a removal.
     */
    void fn_delete(final int id){
        progressDialog.show();
        ApiInterfaces apiInterfaces=ApiConnector.getClient().create(ApiInterfaces.class);
        // Deletion uses the same token as loading and gets back a THomeworkModel whose success
        // string decides the outcome.
        Call<THomeworkModel> call=apiInterfaces._deleteThought(Home.securityToken.toString(),id);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(getActivity()!=null && isAdded()){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(response.isSuccessful() && response.code()==200){
                            if(response.body().getSuccess().equals("SUCCESS")){
                                if(thoughtAdapter!=null && thoughtAdapter.deleteThought(id)){
                                    Snackbar.make(frame_thoughts, "Thoughts Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                                }
                            }
                    }
                    if(response.code()==500 || response.code()==404){
                        Snackbar.make(frame_thoughts, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(getActivity()!=null && isAdded()){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Snackbar.make(frame_thoughts, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if it is still visible, then cancels it, before the fragment is
        // destroyed.
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host. The uri carries an action key such as "add_thoughts",
     * "editThoughts" or "empty", and id carries the accompanying position or thought id.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, int id);
    }
}

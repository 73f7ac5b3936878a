/*
 * Shows a paged list of positive news items and lets a teacher add, edit or delete them. View
 * setup loads the first page. Each later scroll to the last row requests the next page, using the
 * number of loaded rows as the offset, and appends it to the adapter. A tap on the label or a
 * "refresh-list" broadcast drops the adapter and starts again from zero. Opening, adding or
 * editing a story, and reporting an empty list, are passed to the host activity as a Uri command
 * with an id. Deletion goes through a confirmation dialog, then the server, then the adapter.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.PositiveNewsAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.PositiveNewsModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Positive extends Fragment implements MenuClickListener, MenuEditDeleteListener {
    /**
     * The host activity, set in onAttach and cleared in onDetach. onButtonPressed drops events
     * while it is null.
     */
    private OnFragmentInteractionListener mListener;
    TextView tx_label_elven, tx_label_ten;
    RecyclerView _recycleView;
    Dialog progressDialog;
    DialogModel dialog;
    LinearLayoutManager layoutManager;
    /**
     * Starts true so the first bottom-reach can load. After an empty page it stays false, and
     * scrolling stops loading until a reload returns rows.
     */
    boolean isMore = true;
    /**
     * Offset sent to the server: the number of rows already loaded, or 0 for a fresh load.
     */
    int limit;
    ConstraintLayout content_new_letter;
    PositiveNewsAdapter positiveNewsAdapter;
    /**
     * The add-story item, kept so it can be hidden after a press. It exists only for teachers,
     * because only their fragment has an options menu.
     */
    MenuItem menuItem;

    public static Positive newInstance() {
        return new Positive();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogModel();
        // Built once and reused by every request. onDestroy dismisses and cancels it.
        progressDialog = dialog.initDialog(getActivity());
        if (Home.isTeacher) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.story_menu, menu);
        menuItem = menu.findItem(R.id.add_story);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_story) {
            if (menuItem != null)
                menuItem.setVisible(false);
            // Hides the add item and asks the host to open the add screen.
            onButtonPressed(Uri.parse("add_news"), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_letter, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        ((ImageView) view.findViewById(R.id.img_refresh)).setImageResource(R.drawable.ic_refresh_black_24dp);
        content_new_letter = view.findViewById(R.id.content_new_letter);
        _recycleView = view.findViewById(R.id.rv_news);
        tx_label_elven = view.findViewById(R.id.tx_label_elven);
        tx_label_ten = view.findViewById(R.id.tx_label_ten);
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
                // Fires when the last row is visible. With 10 rows loaded and position 9 visible,
                // limit becomes 10, and the next request starts after the tenth row. Before the
                // first page arrives the adapter is null, so nothing happens.
                if (positiveNewsAdapter != null && layoutManager.findLastVisibleItemPosition() == positiveNewsAdapter.getItemCount() - 1) {
                    limit = positiveNewsAdapter.getItemCount();
                    if (isMore)
                        addData();

                    // Clearing isMore stops repeated scroll events at the bottom from each
                    // starting a request. A page with rows sets it again.
                    isMore = false;
                }
            }
        });
        tx_label_elven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the adapter makes the next response build a new one instead of
                // appending to the old one. A limit of 0 asks for the first page.
                positiveNewsAdapter = null;
                limit = 0;
                addData();
            }
        });
        changeFont();
        addData();

        // Registered on each view creation and unregistered in onDetach. The receiver handles both
        // single edits and full reloads.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refresh-list"));

        return view;
    }

    void addData() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<PositiveNewsModel>> call;

        // Students fetch news for Home.studentID, which must be a numeric string. Teachers fetch
        // with the token only. Both pass limit as the paging offset.
        if (!Home.isTeacher)
            call = apiInterfaces._positiveNews(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);
        else
            call = apiInterfaces._positiveTeacherNews(Home.securityToken.toString(), limit);

        call.enqueue(new Callback<List<PositiveNewsModel>>() {
            @Override
            public void onResponse(Call<List<PositiveNewsModel>> call, Response<List<PositiveNewsModel>> response) {
                // The response can arrive after the fragment has left its activity. Returning here
                // keeps it from touching views or resources at that point.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    List<PositiveNewsModel> positiveNewsModelList = response.body();
                    // An empty first page tells the host the list is empty. An empty later page
                    // just ends paging and leaves isMore false.
                    if (response.body().size() == 0) {
                        if (positiveNewsAdapter == null)
                            onButtonPressed(Uri.parse("empty"), 0);
                    } else {
                        // A page with rows becomes the new adapter's data, or is appended to the
                        // rows already shown.
                        isMore = true;
                        if (positiveNewsAdapter == null) {
                            positiveNewsAdapter = new PositiveNewsAdapter(getActivity(), positiveNewsModelList, Positive.this, Positive.this);
                            _recycleView.setAdapter(positiveNewsAdapter);
                        } else
                            positiveNewsAdapter.addData(positiveNewsModelList);
                    }
                }

                // Only 500 and 404 show a message. Other failing codes show nothing.
                if (response.code() == 500 || response.code() == 404)
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<PositiveNewsModel>> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(tx_label_elven, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_label_ten, 3);
    }


    /**
     * Forwards a command Uri and an id to the host. The commands used here are "add_news",
     * "empty", "fullNews" and "editNews".
     */
    public void onButtonPressed(Uri uri, int i) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri, i);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Any other context makes attaching fail with a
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
        // Stops refresh broadcasts from reaching a fragment that is no longer attached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        mListener = null;
    }

    @Override
    public void menuSelected(int id) {
        onButtonPressed(Uri.parse("fullNews"), id);
    }

    @Override
    public void deleteSelected(final int id) {

        // Deletion runs only after the user confirms with yes. Choosing no just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(id);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void editSelected(int id) {
        onButtonPressed(Uri.parse("editNews"), id);
    }

    /**
     * The same id goes to the server and to the adapter's deleteNews. The success message shows
     * only when the server answers "SUCCESS" and the adapter reports a removal.
     */
    void fn_delete(int id) {
        progressDialog.show();

        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call = apiInterfaces._deleteNews(Home.securityToken.toString(), id);

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    // The body's success field must equal "SUCCESS". Any other value leaves the
                    // list unchanged and shows no message.
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        if (positiveNewsAdapter != null && positiveNewsAdapter.deleteNews(id)) {
                            Snackbar.make(content_new_letter, "News Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }

                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An "edit" extra carries one updated story. Its fields are copied into a new model,
            // with the id defaulting to 0 when absent, and handed to the adapter's editData. Any
            // other broadcast reloads the whole list from offset 0.
            if (intent.hasExtra("edit")) {
                PositiveNewsModel positiveNewsModel = new PositiveNewsModel();
                positiveNewsModel.setIdNews(intent.getIntExtra("id", 0));
                positiveNewsModel.setTitle(intent.getStringExtra("title"));
                positiveNewsModel.setSource(intent.getStringExtra("source"));
                positiveNewsModel.setNews(intent.getStringExtra("news"));
                positiveNewsModel.setCategory(intent.getStringExtra("cat"));
                positiveNewsModel.setImage(intent.getStringExtra("image"));
                if (positiveNewsAdapter != null)
                    positiveNewsAdapter.editData(positiveNewsModel);
            } else {
                positiveNewsAdapter = null;
                limit = 0;
                addData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing and cancels it, so it does not outlive the
        // fragment.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity to receive this fragment's commands as a Uri and an id.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, int id);
    }
}

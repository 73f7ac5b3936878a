/*
 * Shows newsletter rows in a RecyclerView that loads more rows as the user scrolls, fetched over
 * Retrofit from a teacher or a student endpoint chosen by static state on Home. initComponents
 * wires up the list and starts the first load, and addData sends a request with the current limit.
 * Its callback either builds the adapter or appends to it. Scrolling to the last row sets limit to
 * the current row count and asks for the next page. Tapping tx_label_elven clears the adapter and
 * limit so the list is rebuilt from the start. An empty first page goes to the host activity as
 * the "empty" Uri, and the host must implement OnFragmentInteractionListener.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.NewsletterAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.NewsLetterModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsLetter extends Fragment {
    /**
     * Kept as a field so the scroll listener can ask it for the last visible row position.
     */
    LinearLayoutManager layoutManager;
    RecyclerView _recycleView;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreate and shown by every addData call; it is dismissed in both callbacks and
     * again in onDestroy.
     */
    Dialog progressDialog;

    DialogModel dialog;
    /**
     * Null means no page has loaded yet or a reload is pending. The response callback uses this to
     * choose between building a new adapter and appending, and to tell a first empty page from the
     * end of the list.
     */
    NewsletterAdapter adapter;

    TextView tx_label_elven, tx_label_ten;

    ConstraintLayout content_new_letter;

    /**
     * Gate for scroll-triggered loading: true allows one more request from the end of the list.
     */
    boolean isMore = true;

    /**
     * Row count sent with each request; 0 asks for the first page, and after a 10-row page a
     * scroll to the last row sets it to 10.
     */
    int limit = 0;

    public NewsLetter() {
    }

    public static NewsLetter newInstance() {
        return new NewsLetter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogModel();
        // The dialog must exist before onCreateView runs, because initComponents calls addData,
        // which shows it at once.
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return initComponents(inflater.inflate(R.layout.fragment_news_letter, container, false));
    }

    View initComponents(View view) {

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

                // With 20 rows, the last visible position 19 equals 20 - 1, so the end is reached
                // and limit becomes 20.
                if (adapter != null && layoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                    limit = adapter.getItemCount();
                    if (isMore) {
                        addData();
                    }
                    // isMore is cleared once the end is reached, so repeated scroll events there
                    // do not send duplicate requests. A page with rows sets it back to true.
                    isMore = false;
                }
            }
        });

        tx_label_elven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the adapter null, the next response builds a fresh adapter and swaps it in
                // with setAdapter instead of appending. Until then the old rows stay on screen.
                adapter = null;
                limit = 0;
                addData();
            }
        });
        changeFont();
        // First load at view creation, with limit still 0.
        addData();
        return view;
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(tx_label_elven, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_label_ten, 3);
    }

    /**
     * Shows the progress dialog, builds the call from the current limit and queues it. The teacher
     * call sends only the token. The student call also parses Home.studentID, which must hold a
     * numeric string or Integer.parseInt throws.
     */
    void addData() {
        progressDialog.show();
        Call<List<NewsLetterModel>> call;
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);

        if (Home.isTeacher) {
            call = apiService._newsLetters(Home.securityToken.toString(), limit);
        } else {
            call = apiService._newsLetter(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);
        }

        call.enqueue(new Callback<List<NewsLetterModel>>() {
            @Override
            public void onResponse(Call<List<NewsLetterModel>> call, Response<List<NewsLetterModel>> response) {

                // The response can arrive after the fragment has left its activity; this check
                // keeps getString and view access from running then.
                if (getActivity() != null && isAdded()) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            List<NewsLetterModel> newsLetters = response.body();

                            if (response.body() != null) {
                                // An empty first page (adapter still null) is reported to the host
                                // as "empty". An empty later page leaves isMore false, so further
                                // scrolling sends no more requests.
                                if (response.body().size() == 0) {
                                    if (adapter == null) {
                                        onButtonPressed(Uri.parse("empty"));
                                    }
                                } else {
                                    // Rows arrived, so one more request from the end of the list
                                    // is allowed again.
                                    isMore = true;
                                    if (adapter == null) {
                                        adapter = new NewsletterAdapter(getActivity(), newsLetters);
                                        _recycleView.setAdapter(adapter);
                                    } else {
                                        adapter.addData(newsLetters);
                                    }
                                }
                            }

                        }
                    }

                    // This check sits outside isSuccessful, so both 404 and 500 show the no-data
                    // message; other error codes show nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<NewsLetterModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Any transport or parsing failure lands here and shows the server error
                    // message.
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement the listener, since "empty" is
        // delivered only through it.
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
        // Cleared so later callbacks do not reach an activity the fragment has left.
        mListener = null;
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
     * The host receives Uri tokens from this fragment; the shown code sends only "empty".
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}

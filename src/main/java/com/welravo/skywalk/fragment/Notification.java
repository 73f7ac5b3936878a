/*
 * Lists notifications stored in the local Room database and lets the user remove them by swiping.
 * initComponents starts GetAllNotification, which reads all rows off the main thread. If the
 * fragment is still attached, it installs a NotificationAdapter and a SwipeToDeleteCallback on the
 * RecyclerView. A swipe drops the row from the adapter at once and starts DeleteNotification to
 * delete it from the database by id. The adapter receives this fragment as its MenuClickListener,
 * and menuSelected opens EmptyActivity with the item position.
 */
package com.welravo.skywalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welravo.skywalk.EmptyActivity;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.NotificationAdapter;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.NotificationModel;
import com.welravo.skywalk.utils.MenuClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Notification extends Fragment implements MenuClickListener {
    /**
     * Starts empty; it only backs the first adapter created in initComponents.
     */
    List<NotificationModel> notificationModelList = new ArrayList<>();
    RecyclerView _recycleView;
    NotificationAdapter notificationAdapter;

    private OnFragmentInteractionListener mListener;

    public Notification() {
        // Required empty public constructor
    }

    public static Notification newInstance() {
        return new Notification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_notification, container, false));
    }

    View initComponents(View view) {
        _recycleView = view.findViewById(R.id.rv_notification);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(true);

        // This first adapter wraps the still-empty list and is never attached to the RecyclerView;
        // GetAllNotification replaces it with one over the stored rows.
        notificationAdapter = new NotificationAdapter(getActivity(), notificationModelList, this);

        // The read starts on every onCreateView, so each return to this view reloads from the
        // database.
        new GetAllNotification(getActivity(), this).execute();
        return view;
    }

    @Override
    public void menuSelected(int itemPosition) {
        // Any position from 0 up opens EmptyActivity with the position in the "itemPosition"
        // extra; a negative value, such as -1, only shows the read-only toast.
        if (itemPosition > -1) {
            Intent intent = new Intent(getActivity(), EmptyActivity.class);
            intent.putExtra("itemPosition", itemPosition);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Notification is for read only purpose cannot navigate", Toast.LENGTH_SHORT).show();
        }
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds only weak references, so the task does not keep the fragment or context alive while it
     * runs; the result is dropped when either is gone.
     */
    static class GetAllNotification extends AsyncTask<String, NotificationModel, List<NotificationModel>> {
        private WeakReference<Context> context;
        private WeakReference<Notification> fragment;

        GetAllNotification(Context context, Notification fragment) {
            this.context = new WeakReference<>(context);
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected List<NotificationModel> doInBackground(String... strings) {
            // Runs on a background thread, since Room refuses database reads on the main thread
            // unless told otherwise.
            return AppDatabase.getInstance(context.get()).notificationDao().getAll();
        }

        @Override
        protected void onPostExecute(List<NotificationModel> notificationModelList) {
            // The user may have left before the read finished: the fragment is gone or detached.
            if (fragment.get() == null || fragment.get().getActivity() == null) return;
            // The adapter and the swipe helper are attached only here, so swiping works only after
            // the first load finishes, and each load adds its own ItemTouchHelper.
            fragment.get().notificationAdapter = new NotificationAdapter(context.get(), notificationModelList, fragment.get());
            fragment.get()._recycleView.setAdapter(fragment.get().notificationAdapter);

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(fragment.get().new SwipeToDeleteCallback(fragment.get().notificationAdapter));
            itemTouchHelper.attachToRecyclerView(fragment.get()._recycleView);

            // An empty table is reported to the host as the Uri "empty", the same signal
            // BirthdayFragment sends.
            if (notificationModelList.size() == 0)
                fragment.get().onButtonPressed(Uri.parse("empty"));
            super.onPostExecute(notificationModelList);
        }
    }

    /**
     * Deletes one notification row off the main thread. The id is copied in the constructor, so it
     * stays fixed even though adapter positions shift once the item is removed.
     */
    static class DeleteNotification extends AsyncTask<String, NotificationModel, List<NotificationModel>> {
        private WeakReference<Context> context;
        private int notification_id;

        DeleteNotification(Context context, int id) {
            this.context = new WeakReference<>(context);
            this.notification_id = id;
        }

        @Override
        protected List<NotificationModel> doInBackground(String... strings) {
            AppDatabase.getInstance(context.get()).notificationDao().deleteById(notification_id);
            // Nothing is returned or reported back; the adapter has already dropped the row by the
            // time this runs.
            return null;
        }

        @Override
        protected void onPostExecute(List<NotificationModel> notificationModelList) {
            super.onPostExecute(notificationModelList);
        }
    }

    /**
     * An inner class rather than a static one, because its constructor calls the enclosing
     * fragment's getActivity to load and tint the icon; it must therefore be created while the
     * fragment is attached.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

        private NotificationAdapter mAdapter;
        private Drawable icon;
        private final ColorDrawable background;

        public SwipeToDeleteCallback(NotificationAdapter adapter) {
            // Drag flags of 0 disable reordering, and onMove also returns false; swipes in either
            // direction delete.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            mAdapter = adapter;
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_sweep_black_24dp);
            icon.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN);
            background = new ColorDrawable(Color.RED);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The id is read before deleteItem: after removal the same position would point at the
            // next row, and the wrong notification would be deleted from the database.
            int position = viewHolder.getAdapterPosition();

            new DeleteNotification(getActivity(), mAdapter.getID(position)).execute();
            mAdapter.deleteItem(position);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            View itemView = viewHolder.itemView;
            // The red area reaches 20 px past the swiped distance, so it starts under the item's
            // edge rather than exactly at it.
            int backgroundCornerOffset = 20;

            // The same margin is used from the side as from the top, and the icon is centred
            // vertically. For example, an item 120 px high with a 24 px icon gives a margin of 48,
            // so iconTop is top + 48 and iconBottom is top + 72. On a right swipe the icon then
            // spans left + 48 to left + 72.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                // Example: dX = 100 fills from the left edge to left + 120.
                background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
            } else if (dX < 0) { // Swiping to the left
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                // Example: dX = -100 fills from right - 120 to the right edge.
                background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                // Empty bounds, so no red is drawn while the item rests.
                background.setBounds(0, 0, 0, 0);
            }

            // The background is drawn first, then the icon, so the icon appears over the red area.
            background.draw(c);
            icon.draw(c);
        }
    }
}

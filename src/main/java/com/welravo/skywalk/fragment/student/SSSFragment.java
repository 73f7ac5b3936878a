/*
 * Shows the stories list to a student or teacher and passes user actions to the host activity as a
 * Uri keyword plus a story id. Loading goes through fn_getAll, which shows the shared progress
 * dialog, picks an endpoint by Home.isTeacher and, on a non-empty reply, sets a new StoriesAdapter
 * built from the response. Delete asks for confirmation, calls the server, then removes the row
 * from the adapter, while edit and add are handed to the host. Later changes arrive as local
 * broadcasts on "refresh-list" that either patch one row or reload everything, and the receiver
 * registered in initComponents is unregistered in onDetach.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.StoriesAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.StoryModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SSSFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

//This fragment shows Stories Scrolls' list

public class SSSFragment extends Fragment implements MenuClickListener, MenuEditDeleteListener
{

	/**
	 * The host activity, set in onAttach and cleared in onDetach; onButtonPressed checks it for
	 * null, so calls made after detach do nothing.
	 */
	private OnFragmentInteractionListener mListener;
	RecyclerView _recycleView;
	Dialog progressDialog;
	DialogModel dialog;
	ConstraintLayout constraintLayout;
	/**
	 * Holds the latest list request; each fn_getAll call replaces it.
	 */
	Call<List<StoryModel>> call;
	/**
	 * Only assigned when a load returns at least one story, so an empty result leaves any earlier
	 * adapter on screen.
	 */
	StoriesAdapter storiesAdapter;
	List<StoryModel> storyModelList;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Set only in onCreateOptionsMenu, which runs only for teachers because only they get
	 * setHasOptionsMenu(true).
	 */
	MenuItem menuItem;

	/**
	 * Broadcast Receiver: recieve update or edit in already added list
	 */

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// An "edit" extra means one story changed: its fields are rebuilt into a StoryModel
			// and given to the adapter without any server request, while any other broadcast on
			// this action refetches the whole list.
			if (intent.hasExtra("edit"))
			{
				/**
				 * If updating list
				 */
				StoryModel model = new StoryModel();
				// A missing "id" extra becomes 0.
				model.setIdStory(intent.getIntExtra("id", 0));
				model.setTitle(intent.getStringExtra("title"));
				model.setSource(intent.getStringExtra("source"));
				model.setStory(intent.getStringExtra("story"));
				model.setImage(intent.getStringExtra("image"));
				storiesAdapter.editData(model);
			}
			else
			{

				/**
				 * Otherwise reload the whole list
				 */

				fn_getAll();
			}


		}
	};
	/**
	 * Passed unchanged to both story endpoints; nothing in this class changes it, so every request
	 * sends 0.
	 */
	int limit = 0;

	/**
	 * Creating a instance for SSSFragment
	 *
	 * @return new create instance of SSSFragment
	 */

	public static SSSFragment newInstance()
	{
		return new SSSFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dialog = new DialogModel();
		// One dialog is created here and reused by both requests; onDestroy dismisses and cancels
		// it.
		progressDialog = dialog.initDialog(getActivity());
		if (Home.isTeacher)
		{
			// Only teachers get the options menu holding the add item.
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_calendar, container, false);

		return initComponents(view);
	}

	/**
	 * Initialize all component using findViewById
	 *
	 * @param view View after attaching on fragment
	 * @return Return Fragment view which will shown to child activity
	 */

	View initComponents(View view)
	{
		_recycleView = view.findViewById(R.id.recycleView);
		constraintLayout = view.findViewById(R.id.container_calendar);
		swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The swipe spinner is stopped at once because fn_getAll shows its own progress
				// dialog.
				swipeRefreshLayout.setRefreshing(false);
				fn_getAll();
			}
		});
		RecyclerView.LayoutManager mLayoutManager =
				new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		_recycleView.setLayoutManager(mLayoutManager);
		_recycleView.setItemAnimator(new DefaultItemAnimator());
		_recycleView.setNestedScrollingEnabled(false);

		// The first load starts as soon as the views are found, before the view is returned.
		fn_getAll();

		// Pairs with the unregisterReceiver call in onDetach.
		LocalBroadcastManager.getInstance(getActivity()).
				registerReceiver(broadcastReceiver, new IntentFilter("refresh-list"));
		return view;
	}

	public void onButtonPressed(Uri uri, int idStory)
	{
		if (mListener != null)
		{
			mListener.onFragmentInteraction(uri, idStory);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.story_menu, menu);
		menuItem = menu.findItem(R.id.add_story);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		if (item.getItemId() == R.id.add_story)
		{
			// Hides the add item before asking the host to open the add screen with id 0.
			if (menuItem != null)
				menuItem.setVisible(false);
			onButtonPressed(Uri.parse("add_stories"), 0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			// A host that does not implement the listener fails as soon as the fragment attaches.
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		mListener = null;
	}

	@Override
	public void menuSelected(int id)
	{
		onButtonPressed(Uri.parse("fullStories"), id);
	}

	@Override
	public void deleteSelected(final int idStory)
	{

		// Only the positive button calls fn_delete; the negative button just closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.text_alert))
				.setMessage(getString(R.string.text_alert_msg))
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						fn_delete(idStory);
					}
				})
				.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void editSelected(int idStory)
	{
		onButtonPressed(Uri.parse("editStories"), idStory);
	}

	/**
	 * Retrieve the stories for the current student or teacher
	 */

	void fn_getAll()
	{
		progressDialog.show();

		ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
		if (!Home.isTeacher)
		{
			// Students send their id parsed as an int, so a non-numeric Home.studentID throws
			// NumberFormatException before any request is made.
			call = apiInterfaces._shortStories(Home.securityToken.toString(), Integer.parseInt(Home.studentID), limit);
		}
		else
		{

			call = apiInterfaces._shortStoriesTeacher(Home.securityToken.toString(), limit);
		}
		call.enqueue(new Callback<List<StoryModel>>()
		{
			@Override
			public void onResponse(Call<List<StoryModel>> call, Response<List<StoryModel>> response)
			{
				// The reply can arrive after the fragment has left its activity; returning early
				// avoids touching views or calling getString, which needs an attached context.
				if (getActivity() == null || !SSSFragment.this.isAdded())
				{
					return;
				}
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				if (response.isSuccessful())
				{
					// isSuccessful covers every 2xx code, but only 200 is handled, so for example
					// a 204 leaves the list as it was.
					if (response.code() == 200)
					{
						storyModelList = response.body();
						// An empty list tells the host "no_data" with id 0 instead of showing an
						// empty adapter.
						if (response.body().size() == 0)
						{

							onButtonPressed(Uri.parse("no_data"), 0);
						}
						else
						{
							storiesAdapter = new StoriesAdapter(SSSFragment.this, SSSFragment.this, getActivity(), storyModelList);
							_recycleView.setAdapter(storiesAdapter);
						}

					}
				}
				// Checked outside the success branch: 500 and 404 show a snackbar, while other
				// error codes such as 401 only dismiss the dialog.
				if (response.code() == 500 || response.code() == 404)
				{
					Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Call<List<StoryModel>> call, Throwable t)
			{
				if (getActivity() == null || !SSSFragment.this.isAdded())
				{
					return;
				}
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				// Reached on network errors or an unreadable body, after the same detach check and
				// dialog dismissal.
				Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Deleting story with related id
	 *
	 * @param idStory an unique id of story
	 */

	void fn_delete(final int idStory)
	{
		progressDialog.show();


		ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
		Call<THomeworkModel> call = apiInterfaces._deleteStory(Home.securityToken.toString(), idStory);
		call.enqueue(new Callback<THomeworkModel>()
		{
			@Override
			public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response)
			{
				if (getActivity() == null || !SSSFragment.this.isAdded())
				{
					return;
				}
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				if (response.isSuccessful())
				{
					if (response.code() == 200)
					{
						// The row is removed locally only when the server's success field equals
						// "SUCCESS", and the snackbar appears only if the adapter found that id.
						if (response.body().getSuccess().equals("SUCCESS"))
						{
							if (storiesAdapter.deleteStory(idStory))
								Snackbar.make(constraintLayout, "Stories Deleted Successfully", Snackbar.LENGTH_SHORT).show();
						}

					}
				}
				if (response.code() == 500 || response.code() == 404)
				{
					Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Call<THomeworkModel> call, Throwable t)
			{
				if (getActivity() == null || !SSSFragment.this.isAdded())
				{
					return;
				}
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
			}
		});



	}


	@Override
	public void onDestroy()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// Dismissing and then cancelling closes the dialog whether or not it is showing.
			progressDialog.cancel();
		}
		super.onDestroy();
	}


	/**
	 * Callback to the host activity
	 */
	public interface OnFragmentInteractionListener
	{
		/**
		 * idStory carries the story id, or 0 for "add_stories" and "no_data".
		 */
		void onFragmentInteraction(Uri uri, int idStory);

	}
}

/*
 * Shows one full short story or positive-news item fetched over Retrofit. newInstance packs the
 * category and item id into the arguments, onCreate reads them back, and initComponents chooses
 * addData for stories or addNewsData for news. Each load shows a progress dialog and picks the
 * student or teacher endpoint from Home.isTeacher, sending Home.securityToken and the item id. The
 * answer fills the title, body, date and source and loads the header image or hides it. A 404 or
 * 500 response shows error_no_data, and a failed call shows error_no_data_server.
 */
package com.welravo.skywalk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.PositiveNewsModel;
import com.welravo.skywalk.url.student.StoryModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadStory extends Fragment {
  private static final String ARG_CATEGORY = "category";
  private static final String ARG_ITEM_ID = "_ID";
  private String mCategory;
  /**
   * Without arguments this stays 0, and onCreate only overwrites it when arguments exist.
   */
  private int mItemId;
  CoordinatorLayout content_read_stories;
  TextView tx_published_date, tx_title, tx_story, tx_source, label_source;
  ImageView imageView;
  /**
   * Built in onCreate because both loaders, started from onCreateView, ask it for the progress
   * dialog.
   */
  DialogModel dialogModel;
  /**
   * Replaced on each load; both callbacks dismiss it only while it is still showing.
   */
  Dialog progressDialog;

  /**
   * category: exactly "stories" loads a story, and any other value loads news.
   * itemId is the item id sent to the endpoint.
   */
  public static ReadStory newInstance(String category, int itemId) {
    ReadStory fragment = new ReadStory();
    Bundle args = new Bundle();
    args.putString(ARG_CATEGORY, category);
    args.putInt(ARG_ITEM_ID, itemId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments mCategory stays null. initComponents dereferences it, so the fragment has to
    // be built through newInstance.
    if (getArguments() != null) {
      mCategory = getArguments().getString(ARG_CATEGORY);
      mItemId = getArguments().getInt(ARG_ITEM_ID);
    }
    dialogModel = new DialogModel();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return initComponents(inflater.inflate(R.layout.fragment_read_story, container, false));
  }

  View initComponents(View root) {
    content_read_stories = root.findViewById(R.id.content_read_stories);
    label_source = root.findViewById(R.id.label_source);
    tx_published_date = root.findViewById(R.id.date);
    tx_title = root.findViewById(R.id.title);
    tx_story = root.findViewById(R.id.story);
    tx_source = root.findViewById(R.id.source);
    imageView = root.findViewById(R.id.app_bar_image);
    if (mCategory.equals("stories")) {
      addData();
    } else {
      addNewsData();
    }
    changeFont();
    return root;
  }

  /**
   * Story loader: students call _shortStoriesFull and teachers call _shortStoriesTeacherFull, both
   * with the token string and mItemId.
   */
  void addData() {
    progressDialog = dialogModel.initDialog(getActivity());
    progressDialog.show();
    ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
    Call<StoryModel> call;
    if (!Home.isTeacher) {
      call = apiInterfaces._shortStoriesFull(Home.securityToken.toString(), mItemId);
    } else {
      call = apiInterfaces._shortStoriesTeacherFull(Home.securityToken.toString(), mItemId);
    }
    call.enqueue(new Callback<StoryModel>() {
      @Override public void onResponse(Call<StoryModel> call, Response<StoryModel> response) {
        // The answer can come after the user has left the screen; it is dropped then.
        if (getActivity() == null || !isAdded()) {
          return;
        }
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        // Besides isSuccessful, which accepts any 2xx code, the code must be exactly 200. A 204
        // therefore fills nothing and shows no error, leaving the view empty once the dialog is
        // gone.
        if (response.isSuccessful() && response.code() == 200) {
          StoryModel storyModel = response.body();
          tx_source.setText(storyModel.getSource());
          tx_title.setText(storyModel.getTitle());
          tx_story.setText(storyModel.getStory());
          tx_published_date.setText(storyModel.getPublishDate());

          // The image URL is the story image base for the item's school id plus the file name; a
          // load failure shows the collections placeholder. Without an image the header is hidden.
          if (storyModel.getImage() != null) {
            String imgUrl =
                Home.getStoryImageUrl(Integer.parseInt(storyModel.getIdSchool())).concat(storyModel.getImage());
            Glide.with(getActivity())
                .applyDefaultRequestOptions(
                    RequestOptions.errorOf(R.drawable.ic_collections_black_24dp))
                .load(imgUrl)
                .into(imageView);
          } else {
            imageView.setVisibility(View.GONE);
          }
        }
        // Only 404 and 500 produce a snackbar. Other failing codes, such as 401, just close the
        // progress dialog and leave the screen blank.
        if (response.code() == 500 || response.code() == 404) {
          Snackbar.make(content_read_stories, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT)
              .show();
        }
      }

      // Reached when no HTTP response is read, for example with no connection or a body that
      // cannot be parsed, and reported as a server error.
      @Override public void onFailure(Call<StoryModel> call, Throwable t) {
        if (getActivity() == null || !isAdded()) {
          return;
        }
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        Snackbar.make(content_read_stories, getString(R.string.error_no_data_server),
            Snackbar.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Mirrors addData for news items, with the branches written the other way round: teachers call
   * _positiveTeacherFull and students call _positiveFull.
   */
  void addNewsData() {
    progressDialog = dialogModel.initDialog(getActivity());
    progressDialog.show();
    ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
    Call<PositiveNewsModel> newsModelCall;
    if (Home.isTeacher) {
      newsModelCall = apiInterfaces._positiveTeacherFull(Home.securityToken.toString(), mItemId);
    } else {
      newsModelCall = apiInterfaces._positiveFull(Home.securityToken.toString(), mItemId);
    }
    newsModelCall.enqueue(new Callback<PositiveNewsModel>() {
      @Override public void onResponse(Call<PositiveNewsModel> call,
          Response<PositiveNewsModel> response) {
        // The answer can come after the user has left the screen; it is dropped then.
        if (getActivity() == null || !isAdded()) {
          return;
        }
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (response.isSuccessful() && response.code() == 200) {
          PositiveNewsModel newsModel = response.body();
          // A missing source is written as "", so the source field is left empty rather than given
          // null.
          if (newsModel.getSource() != null) {
            tx_source.setText(newsModel.getSource());
          } else {
            tx_source.setText("");
          }
          tx_title.setText(newsModel.getTitle());
          tx_story.setText(newsModel.getNews());
          tx_published_date.setText(newsModel.getPublishDate());
          if (newsModel.getImage() != null) {
            // News images use their own base URL from Home.getPositiveNews, not the story image
            // base.
            String imgUrl =
                Home.getPositiveNews(Integer.parseInt(newsModel.getIdSchool())).concat(newsModel.getImage());
            Glide.with(getActivity())
                .applyDefaultRequestOptions(
                    RequestOptions.errorOf(R.drawable.ic_collections_black_24dp))
                .load(imgUrl)
                .into(imageView);
          } else {
            imageView.setVisibility(View.GONE);
          }
        }
        if (response.code() == 500 || response.code() == 404) {
          Snackbar.make(content_read_stories, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT)
              .show();
        }
      }

      @Override public void onFailure(Call<PositiveNewsModel> call, Throwable t) {
        if (getActivity() == null || !isAdded()) {
          return;
        }
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        Snackbar.make(content_read_stories, getString(R.string.error_no_data_server),
            Snackbar.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Story and news screens share these views, so one font pass covers both categories.
   */
  void changeFont() {
    FontMaker.getInstance(getActivity()).MFont(tx_published_date, 2);
    FontMaker.getInstance(getActivity()).MFont(label_source, 2);
    FontMaker.getInstance(getActivity()).MFont(tx_title, 3);
    FontMaker.getInstance(getActivity()).MFont(tx_story, 3);
    FontMaker.getInstance(getActivity()).MFont(tx_source, 2);
  }
}

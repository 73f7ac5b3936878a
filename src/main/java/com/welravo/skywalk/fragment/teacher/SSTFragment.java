/*
 * Lets a teacher write a story (title, source and text) with an optional image and the classes it
 * targets. It then creates the story on the server or, when built with a positive ID, loads an
 * existing story and updates it. On view creation it fetches the class list and puts a "--Select
 * All--" row at index 0. It keeps the class names and a parallel array of checked flags, which the
 * class picker dialog edits in place. Submitting checks the three text fields, then either
 * prepareData with fn_addStories sends a new story or fn_update sends the changes. Both paths,
 * after a short delay, go back and broadcast "refresh-list" so the list screen can update.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.StoryModel;
import com.welravo.skywalk.url.teacher.ClassSecModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.CodeUtils;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FileUtils;
import com.welravo.skywalk.utils.FontMaker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSTFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the story ID and onCreate reads it back.
     */
    private static final String ARG_ID = "_ID";
    DialogModel dialog;
    Dialog progressDialog;
    TextView bt_add_image;
    TextView bt_submit;
    NestedScrollView scrollView;
    TextInputEditText edt_title, edt_source, edt_story;
    TextView tx_class, tx_section;
    TextView tx_file_name;
    /**
     * Picked image file; set together with uri only when onActivityResult resolves a path, and
     * read by both the create and the update request.
     */
    File attachmentFile = null;
    /**
     * Classes from the server with the "--Select All--" placeholder at index 0; isClassSelected
     * and _allClasses are parallel to it by index.
     */
    List<ClassSecModel> classArrayList = new ArrayList<>();
    /**
     * Checked flags for the picker, where index 0 means select all; null until the class list has
     * loaded with at least one class.
     */
    boolean[] isClassSelected;
    List<String> _allClasses;
    /**
     * ID of the story being edited; zero or below, including the default -1 when no arguments are
     * set, means a new story.
     */
    private int _ID = -1;
    Uri uri;

    /**
     * Story fetched by fn_editStory; fn_update reads it to fill the refresh broadcast.
     */
    StoryModel model;

    /**
     * A positive ID opens the screen in edit mode; zero or a negative value creates a new story.
     */
    public static SSTFragment newInstance(int _ID) {
        SSTFragment fragment = new SSTFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, _ID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the view exists, because addData shows it while onCreateView runs.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        if (getArguments() != null) {
            _ID = getArguments().getInt(ARG_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_sst, container, false));
    }

    /**
     * Binds the views, applies fonts, starts the class fetch and wires the three click handlers,
     * then returns the same view it was given.
     */
    View initComponents(final View view) {
        edt_title = view.findViewById(R.id.edt_title);
        edt_source = view.findViewById(R.id.edt_source);
        edt_story = view.findViewById(R.id.edt_story);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_add_image = view.findViewById(R.id.bt_add_image);
        tx_class = view.findViewById(R.id.tx_class_select);
        tx_file_name = view.findViewById(R.id.tx_file_name);
        tx_section = view.findViewById(R.id.tx_section_select);
        scrollView = view.findViewById(R.id.parent_editor);

        changeFont();
        // Started before the listeners are set; until the fetch returns, classArrayList is empty
        // and tapping the class field does nothing.
        addData();
        tx_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the select-all flag on each opening makes that row show unchecked, so
                // tapping it always checks it and applies select-all.
                if (isClassSelected != null)
                    isClassSelected[0] = false;
                // No dialog opens when the list is empty, whether because the fetch has not
                // returned, returned an error, or fn_editStory cleared it.
                if (classArrayList.size() > 0)
                    new AlertDialog.Builder(getActivity())
                            .setMultiChoiceItems(_allClasses.toArray(new String[_allClasses.size()]), isClassSelected, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Tapping the placeholder row marks every class, labels the
                                    // field "--Select All--" and closes the dialog without going
                                    // through the OK handler.
                                    if (which == 0) {
                                        isClassSelected[which] = isChecked;
                                        for (int i = 1; i < isClassSelected.length; i++) {
                                            isClassSelected[i] = true;
                                        }
                                        tx_class.setText(_allClasses.get(which));
                                        dialog.dismiss();
                                    } else {
                                        // Other rows only toggle their own flag and the label
                                        // changes on OK. Cancel closes the dialog, but toggles
                                        // already written stay in the array and are what
                                        // prepareData sends.
                                        isClassSelected[which] = isChecked;
                                    }

                                }
                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The label is rebuilt from index 1, each selected name
                                    // preceded by a space; with rows 2 and 4 checked and named B
                                    // and D, it reads " B D".
                                    tx_class.setText("");
                                    for (int i = 1; i < isClassSelected.length; i++) {
                                        // Append each selected class to the label
                                        if (isClassSelected[i]) {
                                            tx_class.append(" ");
                                            tx_class.append(_allClasses.get(i));
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();


            }
        });
        bt_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three text fields must be non-empty; the class and the image are optional
                // here.
                if (edt_title.getText().toString().isEmpty() || edt_source.getText().toString().isEmpty() || edt_story.getText().toString().isEmpty()) {
                    Snackbar.make(scrollView, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else {
                    // A positive ID means editing, following the convention set by newInstance.
                    if (_ID > 0) {
                        fn_update(_ID);
                    } else
                        fn_addStories();
                }
            }
        });
        return view;
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(bt_add_image, 4);
        FontMaker.getInstance(getActivity()).MFont(bt_submit, 4);
        FontMaker.getInstance(getActivity()).MFont(edt_source, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_file_name, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_story, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_section, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_class, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_title, 3);

    }

    /**
     * The request code here must match the check in onActivityResult.
     */
    private void showFileChooser() {
        // Asks any app that can open local images to return one; the result comes back to
        // onActivityResult under FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    CodeUtils.FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Reached when no app can handle the request and startActivityForResult throws
            // ActivityNotFoundException.
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks leave the current attachment unchanged.
        if (requestCode == CodeUtils.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            {
                try {
                    // Any failure to resolve the picked content to a path lands in the catch,
                    // including a null path reaching new File. In that case attachmentFile and uri
                    // keep their earlier values.
                    String path = FileUtils.getPath(getActivity(), data.getData());
                    attachmentFile = new File(path);
                    uri = data.getData();
                    tx_file_name.setText(attachmentFile.getName());


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Called for every result, so results meant for other handlers still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void addData() {
        // Stays visible until a callback runs; each callback dismisses it unless the fragment has
        // already been detached.
        progressDialog.show();
        ApiInterfaces _apis = ApiConnector.getClient().create(ApiInterfaces.class);
        _apis.getClasses(Home.securityToken.toString()).enqueue(new Callback<List<ClassSecModel>>() {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response) {
                // The response can arrive after the fragment is gone; returning here avoids
                // touching the views or resources of a detached fragment.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Cleared on every response, so an error response leaves the list empty and the
                // picker stays closed.
                classArrayList.clear();
                // Only a 200 fills the list; 500 and 404 show an error below, and any other code
                // shows nothing.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().size() == 0) {
                        Snackbar.make(scrollView, "No data found", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Placeholder row for select-all; it only sets a name, so prepareData
                        // skips index 0 when it collects class IDs.
                        ClassSecModel classSecModel = new ClassSecModel();
                        classSecModel.setClassName("--Select All--");
                        classArrayList.add(classSecModel);
                        classArrayList.addAll(response.body());
                        // Flags and names are rebuilt to the new list size; for three server
                        // classes both hold four entries, all unchecked.
                        isClassSelected = new boolean[classArrayList.size()];
                        _allClasses = new ArrayList<>();
                        for (int i = 0; i < isClassSelected.length; i++) {
                            _allClasses.add(classArrayList.get(i).getClassName());
                            isClassSelected[i] = false;
                        }
                        // Edit data loads only after the classes exist, because fn_editStory looks
                        // up the story's class name in this list.
                        if (_ID > 0) {
                            fn_editStory(_ID);
                        }
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the multipart create request. The image part stays null when no image was picked,
     * and no class is sent when the class list did not load.
     */
    Call<THomeworkModel> prepareData() {
        MultipartBody.Part body = null;
        if (uri != null) {
            // The MIME type comes from the content resolver for the picked uri, while the bytes
            // come from attachmentFile.
            String mimeType = getActivity().getContentResolver().getType(uri);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(mimeType), attachmentFile);
            body = MultipartBody.Part.createFormData("image", attachmentFile.getName(), requestFile);
        }
        RequestBody title =
                RequestBody.create(
                        MultipartBody.FORM, edt_title.getText().toString());
        List<Integer> mClass = new ArrayList<>();
        RequestBody isAll = null;
        // Select-all sends the single form value "all" instead of individual IDs.
        if (isClassSelected != null && isClassSelected[0]) {
            isAll =
                    RequestBody.create(MultipartBody.FORM, "all");
        } else {
            // Index 0 is skipped because it is the placeholder; with flags [false, true, false,
            // true], the IDs of entries 1 and 3 are sent.
            for (int i = 1; isClassSelected != null && i < isClassSelected.length; i++) {
                if (isClassSelected[i]) {
                    mClass.add(classArrayList.get(i).getIdClass());
                }
            }
        }
        RequestBody source =
                RequestBody.create(MultipartBody.FORM, edt_source.getText().toString());
        RequestBody story =
                RequestBody.create(MultipartBody.FORM, edt_story.getText().toString());
        ApiInterfaces apis = ApiConnector.getClient().create(ApiInterfaces.class);
        // When no single class is picked, this uses the overload that takes isAll, which is null
        // when select-all is also off.
        if (mClass.size() == 0) {
            return apis.addStories(Home.securityToken.toString(), title, source, story, isAll, body);
        } else {
            return apis.addStories(Home.securityToken.toString(), title, source, story, mClass, body);
        }
    }

    void fn_editStory(final int id) {
        progressDialog.show();
        ApiInterfaces apis = ApiConnector.getClient().create(ApiInterfaces.class);
        // Called from addData only after the class list is ready, so the class label below can be
        // matched.
        apis._editStories(Home.securityToken.toString(), id).enqueue(new Callback<StoryModel>() {
            @Override
            public void onResponse(Call<StoryModel> call, Response<StoryModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    model = response.body();
                    edt_source.setText(model.getSource());
                    edt_title.setText(model.getTitle());
                    edt_story.setText(model.getStory());
                    for (ClassSecModel cls : classArrayList) {
                        // IDs are compared as text, so they match whatever numeric type each model
                        // uses; 7 and 7 both become "7". Entries with a null ID are skipped.
                        if (cls.getIdClass() != null && String.valueOf(cls.getIdClass()).equals(String.valueOf(model.getIdClass()))) {
                            tx_class.setText(cls.getClassName());
                            break;
                        }
                    }
                    // Emptying the list keeps the class picker from opening in edit mode;
                    // fn_update sends no classes.
                    classArrayList.clear();
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StoryModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    void fn_addStories() {
        progressDialog.show();
        // prepareData reads the fields and class selections as they are at the moment of submit.
        prepareData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // The success message depends on the body's flag, but any 200 response still
                    // closes the screen after the delay below.
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        Snackbar.make(scrollView, "Stories Added Successfully", Snackbar.LENGTH_SHORT).show();
                    }
                    // The two-second delay lets the snackbar be seen before leaving the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list hears the change even when the user has already gone back to it.
                            if (getActivity() != null) getActivity().onBackPressed();
                            // The broadcast goes through scrollView's context, so it does not
                            // depend on getActivity, which can be null by now.
                            LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(new Intent("refresh-list"));
                        }
                    }, 2000);

                }
                // A 422 carries a JSON error body in the THomeworkModel shape, and its message is
                // shown; if reading the body as text throws IOException, a fixed message is shown
                // instead.
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel error = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(scrollView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Checked apart from 200 and 422, so each response code matches at most one of
                // these branches.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void fn_update(final int id) {
        progressDialog.show();
        RequestBody title =
                RequestBody.create(
                        MultipartBody.FORM, edt_title.getText().toString());
        RequestBody source =
                RequestBody.create(MultipartBody.FORM, edt_source.getText().toString());
        RequestBody story =
                RequestBody.create(MultipartBody.FORM, edt_story.getText().toString());
        ApiInterfaces apis = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call;
        // A new image is attached only when one was picked on this screen, otherwise the overload
        // without an image part is used; uri is set together with attachmentFile, so it is present
        // here.
        if (attachmentFile != null) {
            String mimeType = getActivity().getContentResolver().getType(uri);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(mimeType), attachmentFile);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("image", attachmentFile.getName(), requestFile);
            call = apis.updateStories(Home.securityToken.toString(), id, title, source, story, body);
        } else {
            call = apis.updateStories(Home.securityToken.toString(), id, title, source, story);
        }
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // Kept final so the delayed runnable can read the server message for the image
                    // extra.
                    final THomeworkModel finalResponseModel = response.body();
                    if (finalResponseModel.getSuccess().equals("SUCCESS")) {

                        Snackbar.make(scrollView, "Stories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                    }
                    // Unlike the create path, this sends the broadcast before going back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list hears the change even when the user has already gone back to it.
                            Intent i = new Intent("refresh-list");
                            // Reads model, which is set by fn_editStory. When that fetch failed,
                            // the broadcast carries no extras and the list reloads.
                            if (model != null) {
                                i.putExtra("id", model.getIdStory());
                                i.putExtra("edit", true);
                                i.putExtra("title", edt_title.getText().toString());
                                i.putExtra("source", edt_source.getText().toString());
                                i.putExtra("story", edt_story.getText().toString());
                                // A non-null server message is passed on as the new image value;
                                // otherwise the story's existing image is passed on.
                                if (finalResponseModel.getMessage() == null) {
                                    i.putExtra("image", model.getImage());
                                } else
                                    i.putExtra("image", finalResponseModel.getMessage());
                            }
                            LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(i);
                            if (getActivity() != null) getActivity().onBackPressed();
                        }
                    }, 2000);
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel error = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(scrollView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing and then cancelling the dialog on destroy keeps it from outliving the
        // fragment's window.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}

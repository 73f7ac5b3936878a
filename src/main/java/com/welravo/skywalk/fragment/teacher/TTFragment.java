/*
 * Lets a teacher write a thought (a source and a text), optionally attach an image, pick target
 * classes, and send it to the server, either as a new entry or as an update of the entry whose id
 * was passed in. Building the view starts a class-list fetch. When that list arrives it fills the
 * parallel arrays behind the multi-choice picker and, in edit mode, then loads the stored thought
 * into the form. Submitting goes either to a create request built by prepareData or to fn_update.
 * On a 200 reply the fragment goes back and broadcasts "refresh-list" after a delay. One progress
 * dialog is shared by all network calls, and the callbacks touch the UI only while the fragment is
 * still attached.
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
import com.welravo.skywalk.url.student.ThoughtModel;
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

public class TTFragment extends Fragment {
    /**
     * Id of the thought being edited; stays -1 when no argument is given, and any value of 0 or
     * below puts the form in create mode (see the submit handler).
     */
    private int _ID = -1;
    private static final String ARG_ID = "_ID";
    TextInputEditText edt_source;
    TextInputEditText edt_story;
    TextView bt_submit;
    TextView bt_add_image;
    TextView tx_class;
    TextView tx_section;
    TextView tx_file_name;
    DialogModel dialog;
    Dialog progressDialog;
    File attachmentFile = null;
    NestedScrollView scrollView;
    /**
     * Parallel to classArrayList and _allClasses: index 0 is the "--Select All--" entry, and later
     * indexes are the server's classes in order. Null until a non-empty class list first arrives.
     */
    boolean[] isClassSelected;
    List<ClassSecModel> classArrayList = new ArrayList<>();
    List<String> _allClasses;
    /**
     * Stored thought loaded by fn_editThought; stays null in create mode or when that load did not
     * succeed.
     */
    ThoughtModel model;
    /**
     * Content uri of the picked image, set together with attachmentFile; its MIME type is read
     * from the content resolver when the request is built.
     */
    Uri uri;

    /**
     * Stores the id in the arguments bundle, where onCreate reads it back into _ID, so it is kept
     * when the fragment is recreated from its arguments.
     */
    public static TTFragment newInstance(int id) {
        TTFragment fragment = new TTFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built here, before onCreateView, because addData shows it as soon
        // as the view is bound.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());

        if (getArguments() != null) {
            _ID = getArguments().getInt(ARG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tthought, container, false);
        return initComponents(view);
    }

    /**
     * Binds the views, applies fonts, starts the class-list request and wires the three click
     * handlers, then hands the same view back to onCreateView.
     */
    View initComponents(View view) {
        edt_source = view.findViewById(R.id.edt_source);
        edt_story = view.findViewById(R.id.edt_story);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_add_image = view.findViewById(R.id.bt_add_image);
        tx_class = view.findViewById(R.id.tx_class_select);
        tx_file_name = view.findViewById(R.id.tx_file_name);
        tx_section = view.findViewById(R.id.tx_section_select);
        scrollView = view.findViewById(R.id.parent_editor);
        changeFont();
        addData();
        tx_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the "all" entry on every opening. Classes ticked by an earlier
                // select-all stay checked, so prepareData sends their ids unless "all" is ticked
                // again.
                if (isClassSelected != null)
                    isClassSelected[0] = false;
                // The picker opens only when addData has filled the list; before that, or after
                // fn_editThought has emptied it, a tap does nothing.
                if (classArrayList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setMultiChoiceItems(_allClasses.toArray(new String[_allClasses.size()])
                                    , isClassSelected, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            // Tapping the first entry ticks every class, shows
                                            // "--Select All--" in the field and closes the dialog
                                            // at once, so the OK handler does not run for that
                                            // choice.
                                            if (which == 0) {
                                                isClassSelected[which] = isChecked;
                                                for (int i = 1; i < isClassSelected.length; i++) {
                                                    isClassSelected[i] = true;
                                                }
                                                tx_class.setText(_allClasses.get(which));
                                                dialog.dismiss();
                                            } else {
                                                // Other entries only toggle their own flag; the
                                                // field text is rebuilt when OK is pressed.
                                                isClassSelected[which] = isChecked;
                                            }

                                        }
                                    })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rebuilds the field from index 1 onward, each chosen name
                                    // preceded by a space; e.g. ticking "Grade 1" and "Grade 3"
                                    // gives " Grade 1 Grade 3".
                                    tx_class.setText("");
                                    for (int i = 1; i < isClassSelected.length; i++) {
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
                            }).create().show();
                }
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
            public void onClick(View view) {
                // Only the two text fields are required here; the class choice and the image are
                // optional at this point.
                if (edt_source.getText().toString().isEmpty() || edt_story.getText().toString().isEmpty())
                    Snackbar.make(scrollView, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                else {

                    // Edit mode goes to fn_update with the stored id, and create mode goes to
                    // fn_addThought.
                    if (_ID > 0) {
                        fn_update(_ID);
                    } else {
                        fn_addThought();
                    }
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
    }

    /**
     * Asks for any app that can return a local, openable image. The result comes back in
     * onActivityResult under CodeUtils.FILE_SELECT_CODE. If no app handles the intent, only a
     * toast is shown.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), CodeUtils.FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one used in showFileChooser.
        if (requestCode == CodeUtils.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // If the path cannot be resolved, the earlier uri, attachmentFile and file name
                // stay in place and only a toast is shown.
                String realPath = FileUtils.getPath(getActivity(), data.getData());
                // FileUtils.getPath turns the content uri into a file path so the upload can send
                // the file itself, while the uri is kept for looking up its MIME type.
                attachmentFile = new File(realPath);
                uri = data.getData();
                tx_file_name.setText(attachmentFile.getName());
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the classes for the picker using the stored security token. Retrofit delivers the
     * callback on the main thread, and the result is ignored if the fragment is no longer
     * attached.
     */
    void addData() {
        progressDialog.show();
        Call<List<ClassSecModel>> call;
        call = ApiConnector.getClient().create(ApiInterfaces.class).getClasses(Home.securityToken.toString());
        call.enqueue(new Callback<List<ClassSecModel>>() {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The list is emptied before the response is checked, so a failed or empty
                    // reply leaves no classes and the picker stays closed. isClassSelected and
                    // _allClasses keep their earlier values in that case.
                    classArrayList.clear();

                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().size() == 0) {
                            Snackbar.make(scrollView, "No data found", Snackbar.LENGTH_SHORT).show();
                        } else {
                            // first entry stands for "all classes"
                            ClassSecModel classSecModel = new ClassSecModel();
                            // The placeholder carries only a name; prepareData skips it by
                            // starting at index 1.
                            classSecModel.setClassName("--Select All--");
                            classArrayList.add(classSecModel);
                            classArrayList.addAll(response.body());

                            // For example, three classes from the server give arrays of length 4,
                            // all false, with the placeholder at index 0 and the class names at
                            // indexes 1 to 3.
                            isClassSelected = new boolean[classArrayList.size()];
                            _allClasses = new ArrayList<>();

                            for (int i = 0; i < isClassSelected.length; i++) {
                                _allClasses.add(classArrayList.get(i).getClassName());
                                isClassSelected[i] = false;
                            }

                            // The stored thought is loaded only after the class list arrives,
                            // because fn_editThought looks up its class name in classArrayList.
                            if (_ID > 0) {
                                fn_editThought(_ID);
                            }
                        }
                    }

                    // Checked separately from the success branch; other error codes end without
                    // any message.
                    if (response.code() == 500 || response.code() == 404)
                        Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Builds the create request. The image part is added only when onActivityResult has set both
     * uri and attachmentFile. Class targeting goes out either as the "all" flag or as a list of
     * ids, through two addThought overloads.
     */
    Call<THomeworkModel> prepareData() {
        MultipartBody.Part body = null;
        if (uri != null && attachmentFile != null) {
            RequestBody photoRequest = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)), attachmentFile);
            body = MultipartBody.Part.createFormData("image", attachmentFile.getName(), photoRequest);
        }

        List<Integer> multipleClass = new ArrayList<>();
        RequestBody classFlag = null;
        // When "all" is checked, only the "all" flag is sent and the per-class ids are not
        // collected. Without a loaded class list neither is sent.
        if (isClassSelected != null && isClassSelected[0]) {
            classFlag = RequestBody.create(MultipartBody.FORM, "all");
        } else {
            // For example, classes with ids 5 and 9 at indexes 1 and 2, with only the second
            // ticked, give multipleClass = [9], and the list overload is used.
            for (int i = 1; isClassSelected != null && i < isClassSelected.length; i++) {
                if (isClassSelected[i])
                    multipleClass.add(classArrayList.get(i).getIdClass());
            }
        }
        RequestBody source = RequestBody.create(MultipartBody.FORM, edt_source.getText().toString());
        RequestBody thought = RequestBody.create(MultipartBody.FORM, edt_story.getText().toString());

        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // An empty id list uses the flag overload, which carries "all" when index 0 is ticked and
        // a null flag when no class is ticked.
        if (multipleClass.size() == 0)
            return apiInterfaces.addThought(Home.securityToken.toString(), source, thought, classFlag, body);

        else
            return apiInterfaces.addThought(Home.securityToken.toString(), source, thought, multipleClass, body);
    }

    /**
     * Loads the stored thought and fills the form. It is called from addData only after
     * classArrayList has been filled, so the class name can be found.
     */
    void fn_editThought(int ID) {
        progressDialog.show();
        Call<ThoughtModel> call = ApiConnector.getClient().create(ApiInterfaces.class)._editThought(Home.securityToken.toString(), ID);
        call.enqueue(new Callback<ThoughtModel>() {
            @Override
            public void onResponse(Call<ThoughtModel> call, Response<ThoughtModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful() && response.code() == 200) {
                        model = response.body();
                        edt_source.setText(model.getSource());
                        edt_story.setText(model.getThought());

                        // Shows the name of the class whose id matches the stored class id,
                        // comparing both as strings. Entries with a null id are skipped.
                        for (ClassSecModel classSecModel : classArrayList) {
                            if (classSecModel.getIdClass() != null && String.valueOf(classSecModel.getIdClass()).equals(String.valueOf(model.getIdClass()))) {
                                tx_class.setText(classSecModel.getClassName());
                                break;
                            }
                        }
                        // After a successful load the list is emptied, so the class picker no
                        // longer opens, while isClassSelected keeps its length and flags.
                        classArrayList.clear();
                    }

                    if (response.code() == 500 || response.code() == 404)
                        Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ThoughtModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the request built by prepareData. On a 200 reply it goes back and signals the list
     * after 2000 ms, even when the success field is not "SUCCESS".
     */
    void fn_addThought() {
        progressDialog.show();
        Call<THomeworkModel> call = prepareData();
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful() && response.code() == 200) {
                        THomeworkModel finalResponseModel = response.body();
                        if (finalResponseModel.getSuccess().equals("SUCCESS")) {
                            Snackbar.make(scrollView, "Thoughts Added Successfully", Snackbar.LENGTH_SHORT).show();

                        }
                        // The 2000 ms delay keeps the snackbar on screen before the fragment is
                        // left. The broadcast takes its context from scrollView, which the field
                        // still references after the back press.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The list hears the change even when the user has already gone back to it.
                                if (getActivity() != null) getActivity().onBackPressed();
                                Intent intent = new Intent("refresh-list");
                                LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(intent);

                            }
                        }, 2000);

                    }

                    // A 422 reply carries validation errors in the error body. That body is parsed
                    // as THomeworkModel to show its message, and a failed read falls back to a
                    // fixed text.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel finalResponseModel = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(scrollView, finalResponseModel.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    if (response.code() == 500 || response.code() == 404)
                        Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the edited text to the update endpoint for the given id. The image part, and the
     * overload that takes it, is used only when a file was picked in this fragment. Classes are
     * not sent on update.
     */
    void fn_update(int ID) {
        progressDialog.show();
        MultipartBody.Part body = null;
        Call<THomeworkModel> call;

        RequestBody source = RequestBody.create(MultipartBody.FORM, edt_source.getText().toString());
        RequestBody thought = RequestBody.create(MultipartBody.FORM, edt_story.getText().toString());

        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        if (attachmentFile != null) {
            // The MIME type comes from the content resolver for uri, which onActivityResult set in
            // the same step as attachmentFile.
            RequestBody photoRequest = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)), attachmentFile);
            body = MultipartBody.Part.createFormData("image", attachmentFile.getName(), photoRequest);

            call = apiInterfaces.updateThoughts(Home.securityToken.toString(), ID, source, thought, body);
        } else {

            call = apiInterfaces.updateThoughts(Home.securityToken.toString(), ID, source, thought);
        }
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful() && response.code() == 200) {
                        THomeworkModel finalResponseModel = response.body();
                        if (finalResponseModel.getSuccess().equals("SUCCESS")) {
                            Snackbar.make(scrollView, "Thoughts Updated Successfully", Snackbar.LENGTH_SHORT).show();
                        }
                        // Here the broadcast goes out before the back press, the reverse of the
                        // order in fn_addThought, and also after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The list hears the change even when the user has already gone back to it.
                                Intent intent = new Intent("refresh-list");
                                // model is set by fn_editThought. When that load failed (or never
                                // ran), the broadcast carries no extras and the list reloads.
                                if (model != null) {
                                    // The extras carry the thought id and the text currently in
                                    // the form, not text read back from the server.
                                    intent.putExtra("id", model.getIdThought());
                                    intent.putExtra("edit", true);
                                    intent.putExtra("source", edt_source.getText().toString());
                                    intent.putExtra("thought", edt_story.getText().toString());
                                    // the response message carries the new image, if any
                                    if (finalResponseModel.getMessage() == null)
                                        intent.putExtra("image", model.getImage());
                                    else
                                        intent.putExtra("image", finalResponseModel.getMessage());
                                }

                                LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(intent);
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        }, 2000);

                    }

                    // A 422 reply is handled the same way as in fn_addThought: the error body's
                    // message is shown, with a fixed text if reading it fails.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel finalResponseModel = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(scrollView, finalResponseModel.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    if (response.code() == 500 || response.code() == 404)
                        Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing, then cancels it, before the fragment is
        // destroyed; a late callback would not touch it, because the callbacks check that the
        // fragment is attached.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }


}

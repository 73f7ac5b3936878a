/*
 * Lets a teacher edit an existing practice entry. When the view is created, a background task
 * loads the teacher's classes from the local database and then starts the server fetch of the
 * practice, whose subject, description, class and section labels and first student fill the
 * screen. The user may pick an attachment through a system chooser, which keeps the resolved file
 * and its uri in fields. Submitting checks the inputs and sends a multipart update built from the
 * edited text and the loaded practice's ids. After a 200 response, a "refresh-list" local
 * broadcast carries the edited values and the screen navigates back.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.EditPractice;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FileUtils;
import com.welravo.skywalk.utils.FontMaker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticeEditFragment extends Fragment {

    static String TAG = "appDebugger";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the chooser's result from any other request that reaches this fragment.
     */
    private static final int FILE_SELECT_CODE = 0;
    
    EditText edt_subject;
    EditText edt_homework;
    TextView sp_teacher_class;
    TextView sp_teacher_section;
    /**
     * Content uri of the picked attachment, used only when submitting to ask the content resolver
     * for the media type; it is set in the same step as attachmentFile.
     */
    Uri uri;
    TextView bt_attach;
    TextView tx_filename;
    TextView bt_submit;
    CheckBox select_all;

    ConstraintLayout constraintLayout;
    RecyclerView _recycleView;
    /**
     * Null means no attachment was picked, and then fn_updatePractice calls the updatePractice
     * variant without a file part.
     */
    File attachmentFile = null;
    Dialog progressDialog;
    DialogModel dialog;
    /**
     * Filled by GetAllClasses before fn_getPractice runs; getClassName and getSectionName search
     * it to turn the practice's ids into display names.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();

    /**
     * Takes no arguments, because the practice to edit is chosen by Home.storyID in the fetch, not
     * by fragment arguments.
     */
    public static PracticeEditFragment newInstance() {
        return new PracticeEditFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogModel();
        // The progress dialog is created here so it exists before initComponents starts the class
        // load and the practice fetch.
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_teacher, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        edt_subject = view.findViewById(R.id.edt_subject);
        edt_homework = view.findViewById(R.id.edt_homework);
        constraintLayout = view.findViewById(R.id.home_parent_teacher);
        bt_attach = view.findViewById(R.id.bt_attach);
        tx_filename = view.findViewById(R.id.tx_file_name);
        bt_submit = view.findViewById(R.id.bt_submit);
        sp_teacher_section = view.findViewById(R.id.teacher_class);
        sp_teacher_class = view.findViewById(R.id.teacher_subject);
        select_all = view.findViewById(R.id.checkBox);
        _recycleView = view.findViewById(R.id.rv_ecno);
        // The recycler view is hidden here and is not made visible anywhere else in this class.
        _recycleView.setVisibility(View.GONE);
        // Must run after every view above has been looked up, because it sets listeners on them
        // and starts the task whose result writes into them.
        addData();
        changeFont();
        return view;
    }

    void addData() {
        // The local read runs off the main thread, and its onPostExecute starts fn_getPractice, so
        // the server fetch always follows the class load rather than running alongside it.
        new GetAllClasses(getActivity(), this).execute();
        bt_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        // The checkbox is disabled so it only displays the student loaded by fn_getPractice; its
        // checked state is not read when submitting.
        select_all.setEnabled(false);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the description and the subject are required, and either one being empty
                // shows the same message. The practice must have loaded, as its class and section
                // are sent.
                if (edt_homework.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (edt_subject.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (practice == null || practice.getPractice() == null) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                } else {
                    fn_updatePractice();
                }
            }
        });
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_class, 3);
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_section, 3);
        FontMaker.getInstance(getActivity()).MFont(bt_attach, 3);
        FontMaker.getInstance(getActivity()).MFont(bt_submit, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_filename, 3);
        FontMaker.getInstance(getActivity()).MFont(select_all, 2);
    }

    /**
     * Returns the section name for the given section id from classArrayList, or an empty name when
     * no entry matches.
     */
    String getSectionName(String idSection) {
        // Linear scan in list order, so when two entries share a section id the first one wins;
        // for example an entry with id "4" and name "A" turns "4" into "A".
        for (TeacherClass teacherClass : classArrayList) {
            if (teacherClass.getIdSection().equals(idSection))
                return teacherClass.getSectionName();
        }
        return "";
    }

    /**
     * Returns the class name for the given class id from classArrayList, or an empty name when no
     * entry matches.
     */
    String getClassName(String idClass) {
        for (TeacherClass teacherClass : classArrayList) {
            if (teacherClass.getIdClass().equals(idClass))
                return teacherClass.getClassName();
        }
        return "";
    }

    //region FileHandling
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Calling the fragment's own startActivityForResult routes the result back to this
            // fragment's onActivityResult with FILE_SELECT_CODE.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app can handle the chooser intent; nothing else changes.
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri picked = data.getData();
                    try {
                        // If the path cannot be resolved, a toast is shown and the file name label,
                        // the file and its uri are left unchanged.
                        String path = FileUtils.getPath(getActivity(), picked);
                        // A null path makes the File constructor throw, which the catch below
                        // turns into the toast.
                        attachmentFile = new File(path);
                        uri = picked;
                        tx_filename.setText(attachmentFile.getName());
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Any other request code reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the context and the fragment through weak references, so a task still running keeps
     * neither alive after the screen is gone.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {
        private WeakReference<Context> contextWeakReference;
        private WeakReference<PracticeEditFragment> fragmentWeakReference;

        GetAllClasses(Context context, PracticeEditFragment fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            // Runs on a worker thread; the context is only needed to obtain the database instance.
            return AppDatabase.getInstance(contextWeakReference.get())
                    .classDao()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClasses) {
            // The fragment may have been collected, or have left its activity, after the user left
            // the screen.
            PracticeEditFragment fragment = fragmentWeakReference.get();
            if (fragment == null || !fragment.isAdded()) return;
            // The class list must be filled before fn_getPractice runs, because the labels it sets
            // look up class and section names in classArrayList.
            fragment.classArrayList.clear();
            fragment.classArrayList.addAll(teacherClasses);
            fragment.fn_getPractice();
            super.onPostExecute(teacherClasses);
        }
    }

    //endregion
    //region API CALLS
    EditPractice practice;

    void fn_updatePractice() {
        // The dialog is dismissed in onResponse or onFailure, but only while the fragment is still
        // attached.
        progressDialog.show();
        // Text fields go out as form parts with the multipart form media type, so the server reads
        // them as plain values next to the optional file.
        RequestBody description_body = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        // The class and section ids are taken from the practice loaded by fn_getPractice, not from
        // anything the user picks here.
        RequestBody id_class_body = RequestBody.create(MultipartBody.FORM, practice.getPractice().getIdClass());
        RequestBody subject_body = RequestBody.create(MultipartBody.FORM, edt_subject.getText().toString());
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        MultipartBody.Part file_body = null;
        // The request always carries a list with exactly one section id. Integer.parseInt turns
        // "12" into 12 and throws NumberFormatException for any value that is not a decimal
        // integer.
        List<Integer> section_ids = new ArrayList<>();
        section_ids.add(Integer.parseInt(practice.getPractice().getIdSection()));
        Call<THomeworkModel> call;
        if (attachmentFile != null) {
            // The media type comes from the content resolver for the picked uri, and is left out
            // when the resolver knows none. The upload body is read from the resolved file path.
            String type = getActivity().getContentResolver().getType(uri);
            RequestBody attach = RequestBody.create(type == null ? null : MediaType.parse(type), attachmentFile);
            // The file part is sent under the form field "practiceFile", with the file's own name.
            file_body = MultipartBody.Part.createFormData("practiceFile", attachmentFile.getName(), attach);
            // Home.securityToken and Home.storyID are the same values used by fn_getPractice, so
            // the update targets the practice that was loaded.
            call = apiService.updatePractice(Home.securityToken.toString(), id_class_body, subject_body, description_body, section_ids, file_body, Home.storyID);
        } else {
            call = apiService.updatePractice(Home.securityToken.toString(), id_class_body, subject_body, description_body, section_ids, Home.storyID);
        }

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(@NonNull Call<THomeworkModel> call, @NonNull Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Only status 200 counts as success, even though isSuccessful accepts any 2xx.
                    // A 201, for example, fails this test and matches none of the codes below, so
                    // it only dismisses the dialog.
                    if (response.isSuccessful() && response.code() == 200) {
                        final THomeworkModel finalResponseModel = response.body();
                        if (finalResponseModel.getSuccess().equals("SUCCESS")) {
                            Snackbar.make(constraintLayout, "Practice Updated Successfully", Snackbar.LENGTH_SHORT).show();
                        }

                        // The 2000 ms delay gives the snackbar time to show before the broadcast
                        // and back navigation. This block runs for any 200 response, whether or
                        // not getSuccess() equals "SUCCESS"; a user who has already gone back still
                        // gets the broadcast, and only the back navigation is skipped.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("refresh-list");
                                // Listeners receive the practice's set id, an edit flag, and the
                                // text as it stands when the delay ends, which can differ from
                                // what was sent if the user kept typing.
                                intent.putExtra("id", practice.getPractice().getIdSet());
                                intent.putExtra("edit", true);
                                intent.putExtra("msg", edt_homework.getText().toString());
                                intent.putExtra("sub", edt_subject.getText().toString());
                                // The "file" extra holds the server's message when the response
                                // has one, and otherwise the practice's existing file.
                                if (finalResponseModel.getMessage() == null)
                                    intent.putExtra("file", practice.getPractice().getPracticeFile());
                                else
                                    intent.putExtra("file", finalResponseModel.getMessage());
                                // The view's context is used here because it stays available even
                                // when the fragment has been detached during the delay, so
                                // getActivity() is not needed for the broadcast.
                                LocalBroadcastManager.getInstance(constraintLayout.getContext()).sendBroadcast(intent);
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        }, 2000);
                    }
                    // A 422 error body is parsed as THomeworkModel so that its message can be
                    // shown. If reading the body fails with an IOException, a fixed message is
                    // shown instead.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        THomeworkModel message;
                        try {
                            message = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(constraintLayout, message.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException ex) {
                            Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // Status codes other than 200, 422, 404 and 500 (for example 401) only dismiss
                    // the dialog and show nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<THomeworkModel> call, @NonNull Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * In this class it is called only from GetAllClasses.onPostExecute, after classArrayList has
     * been filled.
     */
    void fn_getPractice() {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<EditPractice> call = apiService._teacherEditPractice(Home.securityToken.toString(), Home.storyID);
        call.enqueue(new Callback<EditPractice>() {
            @Override
            public void onResponse(@NonNull Call<EditPractice> call, @NonNull Response<EditPractice> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        // Stored in the field that the submit check and fn_updatePractice read. A
                        // response whose inner practice is null leaves the text fields empty and
                        // makes submit show the no-data message.
                        practice = response.body();
                        if (practice.getPractice() != null) {
                            edt_homework.setText(practice.getPractice().getMessage());
                            edt_subject.setText(practice.getPractice().getSubject());
                            // When no class or section id matches, the lookup returns an empty
                            // name and the label reads just "Class: " or "Sec : ".
                            sp_teacher_class.setText("Class: ".concat(getClassName(practice.getPractice().getIdClass())));
                            sp_teacher_section.setText("Sec : ".concat(getSectionName(practice.getPractice().getIdSection())));
                        }
                        // Only the first student entry is shown, as the checkbox label, and it
                        // starts checked. With no or an empty list, the checkbox is hidden.
                        if (practice.getStudent() != null && !practice.getStudent().isEmpty()) {
                            select_all.setText(practice.getStudent().get(0));
                            select_all.setChecked(true);
                        } else {
                            select_all.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Other failure codes dismiss the dialog silently and leave practice
                    // unchanged.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<EditPractice> call, @NonNull Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion

    @Override
    public void onDestroy() {
        // The null check covers the case where the dialog was never created. Dismissing and then
        // cancelling stops the dialog from outliving the fragment if a request is still pending.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}

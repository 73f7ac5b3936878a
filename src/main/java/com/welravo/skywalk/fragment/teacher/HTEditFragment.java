/*
 * Lets a teacher edit one homework: it loads the stored class list off the main thread, then
 * fetches the homework from the server and fills the form, and submits the edited text with an
 * optional picked file as a multipart update. GetAllClasses fills classArrayList and only then
 * calls fn_getHomework, so the class and section names can be looked up from the ids in the
 * homework. The fetched homework, the picked file and its uri are kept in fields until submit
 * reads them. A submit is sent only after the homework has loaded, since its class and section ids
 * go into the request.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.welravo.skywalk.url.teacher.EditHomework;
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

public class HTEditFragment extends Fragment {

    /**
     * Request code for the file chooser; onActivityResult acts only on results carrying this code.
     */
    private static final int FILE_SELECT_CODE = 0;
    static String TAG = "appDebugger";
    TextView bt_attach, bt_submit, sp_teacher_class, sp_teacher_section;
    TextView tx_filename;
    EditText edt_subject;
    EditText edt_homework;
    ConstraintLayout constraintLayout;
    CheckBox select_all;
    /**
     * Filled by GetAllClasses.onPostExecute and read by getClassName and getSectionName. It stays
     * empty until the background load finishes.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();
    RecyclerView _recycleView;
    /**
     * Null means no attachment. It is set only by a successful pick and decides which
     * updateHomeWork overload is called.
     */
    File attachmentFile = null;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreate and shown at the start of each request. Each callback dismisses it, and
     * onDestroy does too.
     */
    Dialog progressDialog;
    DialogModel dialog;
    /**
     * Null until fn_getHomework gets a 200 response. It supplies the class id and section id sent
     * by fn_updateHomeWork.
     */
    EditHomework homework;
    /**
     * Set together with attachmentFile on a successful pick and used to look up the attachment's
     * MIME type.
     */
    Uri uri;

    public HTEditFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments: the homework to edit is chosen by Home.storyID when the requests are
     * made.
     */
    public static HTEditFragment newInstance() {
        return new HTEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here, before onCreateView, so it exists when the background task
        // later calls fn_getHomework.
        dialog = new DialogModel();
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
        // sp_teacher_section is bound to the teacher_class view and sp_teacher_class to
        // teacher_subject. fn_getHomework writes the section name and the class name into them
        // respectively.
        sp_teacher_section = view.findViewById(R.id.teacher_class);
        sp_teacher_class = view.findViewById(R.id.teacher_subject);
        select_all = view.findViewById(R.id.checkBox);
        _recycleView = view.findViewById(R.id.rv_ecno);
        _recycleView.setVisibility(View.GONE);
        addData();
        changeFont();
        return view;
    }

    void addData() {
        // Starts the class load. Its onPostExecute calls fn_getHomework, so the homework is
        // fetched only after classArrayList has data for the name lookups.
        new HTEditFragment.GetAllClasses(getActivity(), this).execute();
        bt_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        // The checkbox is display only here; fn_getHomework sets its label and checked state or
        // hides it.
        select_all.setEnabled(false);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text fields must be non-empty before the update is sent; each empty case
                // shows the same message. The homework must have loaded, as its class and section
                // are sent.
                if (edt_homework.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (edt_subject.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (homework == null || homework.getHomework() == null) {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                } else {
                    fn_updateHomeWork();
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
     * Forwards to the host's listener if one is attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws, so this
        // fragment works only inside such a host.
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
        // Cleared so that onButtonPressed no longer reaches the activity once the fragment is
        // detached.
        mListener = null;
    }

    /**
     * Takes a section id and returns the section name of the first matching entry, or an empty
     * name when no entry matches.
     */
    String getSectionName(String id) {
        for (TeacherClass teacherClass : classArrayList) {
            if (teacherClass.getIdSection().equals(id)) {
                return teacherClass.getSectionName();
            }
        }
        return "";
    }
    /**
     * Takes a class id and returns the class name of the first matching entry, or an empty name
     * when no entry matches.
     */
    String getClassName(String id) {
        for (TeacherClass teacherClass : classArrayList) {
            if (teacherClass.getIdClass().equals(id)) {
                return teacherClass.getClassName();
            }
        }
        return "";
    }


    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with FILE_SELECT_CODE. If no app can handle the intent, a toast is
            // shown instead.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for any other request code go straight to super.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                // A cancelled pick keeps any earlier attachment. If the path can't be resolved, a
                // toast is shown and attachmentFile and uri keep their previous values.
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri picked = intent.getData();
                    try {
                        // Turns the content uri into a file path. A null path makes new File
                        // throw, and that exception also lands in the catch below.
                        String path = FileUtils.getPath(getActivity(), picked);
                        attachmentFile = new File(path);
                        uri = picked;
                        tx_filename.setText(attachmentFile.getName());
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /*Function to update homework*/
    void fn_updateHomeWork() {
        // Shown before the request is built; both callbacks dismiss it.
        progressDialog.show();
        // Each text field is sent as its own form part, with the form-data media type.
        RequestBody homeText = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, homework.getHomework().getIdClass());
        RequestBody subject = RequestBody.create(MultipartBody.FORM, edt_subject.getText().toString());
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        List<Integer> ids = new ArrayList<>();
        // Only the homework's own section is sent, e.g. section id "12" gives [12]. A non-numeric
        // id throws NumberFormatException here, before any request is made.
        ids.add(Integer.parseInt(homework.getHomework().getIdSection()));
        Call<THomeworkModel> call;
        if (attachmentFile != null) {
            // The MIME type is read from the content resolver for the picked uri, not from the
            // file name, and is left out when the resolver knows none.
            String type = getActivity().getContentResolver().getType(uri);
            RequestBody requestFile = RequestBody.create(type == null ? null : MediaType.parse(type), attachmentFile);
            // The file goes in the part named "homeworkFile", under the local file's name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("homeworkFile", attachmentFile.getName(), requestFile);
            call = apiInterfaces.updateHomeWork(Home.securityToken.toString(), classId, subject, homeText, ids, body, Home.storyID);
        } else {
            // Without a picked file, the overload without a file part is used.
            call = apiInterfaces.updateHomeWork(Home.securityToken.toString(), classId, subject, homeText, ids, Home.storyID);
        }
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The response may arrive after the user has left; once the fragment is no longer
                // added, the whole response is ignored.
                if (getActivity() != null && HTEditFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only code 200 is acted on. Another 2xx code, e.g. 201, dismisses the dialog
                    // and does nothing else.
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            if (response.body().getSuccess().equals("SUCCESS")) {
                                Snackbar.make(constraintLayout, "HomeWork Updated Successfully", Snackbar.LENGTH_SHORT).show();
                            }
                            // The 2000 ms delay leaves the Snackbar visible before leaving the
                            // screen. It runs on any 200 response, even when getSuccess is not
                            // "SUCCESS", unless the user has left the screen already.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().onBackPressed();
                                }
                            }, 2000);
                        }
                    }

                    // For 422 the error body is parsed with Gson as a THomeworkModel and its
                    // message is shown. If the body can't be read, a fixed message is shown
                    // instead.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel homeworkModel = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(constraintLayout, homeworkModel.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    // Only 500 and 404 get this message; other error codes, e.g. 401, show nothing
                    // after the dialog closes.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && HTEditFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Called when no HTTP response was received at all, or the response could not
                    // be converted.
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called only from GetAllClasses.onPostExecute, so classArrayList has already been loaded when
     * the names are looked up.
     */
    void fn_getHomework() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<EditHomework> call = apiInterfaces._teacherEditHomework(Home.securityToken.toString(), Home.storyID);
        call.enqueue(new Callback<EditHomework>() {
            @Override
            public void onResponse(Call<EditHomework> call, Response<EditHomework> response) {
                if (getActivity() != null && HTEditFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            // Stored even when its inner homework is null; the submit handler
                            // checks for that case and refuses to send.
                            homework = response.body();
                            if (homework.getHomework() != null) {
                                edt_homework.setText(homework.getHomework().getHomework());
                                edt_subject.setText(homework.getHomework().getSubject());
                                // getClassName and getSectionName return an empty name when the id is
                                // not in classArrayList.
                                sp_teacher_class.setText("Class: ".concat(getClassName(homework.getHomework().getIdClass())));
                                sp_teacher_section.setText("Sec : ".concat(getSectionName(homework.getHomework().getIdSection())));
                            }
                            if (homework.getStudent() != null && !homework.getStudent().isEmpty()) {
                                // The first entry of the student list is used as the checkbox
                                // label. With no or an empty list, the checkbox is hidden instead.
                                select_all.setText((CharSequence) homework.getStudent().get(0));
                                select_all.setChecked(true);
                            } else {
                                select_all.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // As with the update call, only 500 and 404 produce a message here.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<EditHomework> call, Throwable t) {
                if (getActivity() != null && HTEditFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing before cancelling closes a still-visible dialog when the fragment is
        // destroyed mid-request.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs the database query off the main thread. Only weak references are held, so the task does
     * not keep the fragment or its context alive while it runs.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<HTEditFragment> fragmentWeakReference;

        GetAllClasses(Context context, HTEditFragment fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            // Reads every stored class row through classDao().getAll(), using the activity passed
            // in at construction.
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> classes) {
            // The fragment may have been collected, or have left its activity, after the user left
            // the screen.
            HTEditFragment fragment = fragmentWeakReference.get();
            if (fragment == null || !fragment.isAdded()) return;
            // Clearing first replaces the list, so a second load does not leave duplicate entries.
            fragment.classArrayList.clear();
            fragment.classArrayList.addAll(classes);
            // Each finished class load starts one homework fetch.
            fragment.fn_getHomework();
            super.onPostExecute(classes);
        }
    }
}

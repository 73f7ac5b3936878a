/*
 * Lets a teacher write a homework entry and send it for chosen classes, sections and, optionally,
 * students, with an optional file attached. On view creation a background task loads the teacher's
 * class and section rows from the local database into classArrayList and the class name set. The
 * teacher then picks a class and ticks sections in dialogs, which fetches the students for those
 * sections into a list. Submitting posts a multipart request. The class label's text is shared
 * state: getClassId and getSecIds look up ids by matching it. The order of steps matters: classes
 * must be loaded before a class is picked, and a class before its sections.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.AStudentModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FileUtils;
import com.welravo.skywalk.utils.FontMaker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    EditText edt_subject, edt_homework;
    ATAdapter studentViewAdapter;
    ConstraintLayout constraintLayout;
    TextView bt_attach, tx_filename, bt_submit, sp_teacher_section, sp_teacher_class;
    /**
     * Holds one row per class and section pair. A class name can repeat here, once for each of its
     * sections.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();
    /**
     * Distinct class names for the class picker. A HashSet drops repeats, and the picker shows
     * them in the set's iteration order.
     */
    HashSet<String> classes = new HashSet<>();
    /**
     * Index 0 is always the "--Select All--" entry and the rest are section names of the current
     * class. selectedSections and teacherSection line up with it index by index.
     */
    List<String> sections = new ArrayList<>();
    boolean[] selectedClasses, selectedSections;
    String[] teacherSection;
    CheckBox select_all;
    RecyclerView _recycleView;
    /**
     * attachmentFile and uri are set together after a file is picked, and the upload needs both.
     */
    File attachmentFile = null;
    /**
     * Rebuilt from the ticked sections on each submit, then sent with the homework.
     */
    List<Integer> sectionIds = new ArrayList<>();
    Uri uri;
    DialogModel dialog;
    Dialog progressDialog;

    public static HTFragment newInstance() {
        return new HTFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built once per fragment. Both network calls show it, and their
        // callbacks and onDestroy close it.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_homework_teacher, container, false);
        return initComponents(rootview);
    }

    /**
     * Views must be looked up before addData runs, because the listeners it attaches use these
     * fields.
     */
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


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(linearLayoutManager);//Setting Layout Manager to the RecyclerView
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        addData();
        changeFont();
        return view;
    }

    void addData() {
        // Loading runs in the background. Until it finishes, classes is empty, so the class picker
        // lists nothing and getClassId returns null.
        new GetAllClasses(getActivity(), HTFragment.this).execute();

        sp_teacher_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_getClasses();
            }
        });

        sp_teacher_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getClassId is null when the label matches no loaded class, for example before
                // any class is picked.
                if (getClassId() == null) {
                    Snackbar.make(constraintLayout, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Rebuilds the list each time the dialog opens, so earlier ticks are reset.
                    // For rows (5,A), (5,B) and (6,A) with class "5" chosen, sections becomes
                    // [--Select All--, A, B] and selectedSections has 3 false entries.
                    sections.clear();
                    sections.add("--Select All--");
                    for (TeacherClass tc : classArrayList) {
                        if (sp_teacher_class.getText().toString().equals(tc.getClassName())) {
                            sections.add(tc.getSectionName());
                        }

                    }
                    selectedSections = new boolean[sections.size()];
                    for (int k = 0; k < selectedSections.length; k++) {
                        selectedSections[k] = false;
                    }
                    fn_getSections();
                }

            }
        });

        bt_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });

        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Select all only applies to a loaded student list. With no adapter the box is put
                // back to unchecked.
                if (studentViewAdapter != null) {
                    studentViewAdapter.selectAll(isChecked);
                } else {
                    select_all.setChecked(false);
                }
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: homework text, subject, class, then at least one section,
                // and each failure shows its own message.
                if (edt_homework.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (edt_subject.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                } else if (getClassId() == null) {
                    Snackbar.make(constraintLayout, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                } else {
                    sectionIds.clear();
                    // No sections chosen yet: leave sectionIds empty so the error below is shown
                    if (selectedSections != null) {
                        // If entry 0 (select all) is ticked, every real section from index 1 on is
                        // sent. Otherwise only the ticked ones are. For [All, A, B] ticked [false,
                        // false, true] only B's id is added, and ticked [true, …] adds both A and
                        // B.
                        for (int k = 0; k < selectedSections.length; k++) {
                            if (selectedSections[0]) {
                                if (k > 0) {
                                    // getSecIds maps a section name to its id string within the
                                    // current class, and that string is parsed into an int.
                                    sectionIds.add(Integer.parseInt(getSecIds(teacherSection[k])));
                                }
                            } else {
                                if (selectedSections[k]) {
                                    sectionIds.add(Integer.parseInt(getSecIds(teacherSection[k])));
                                }
                            }

                        }
                    }
                    if (sectionIds.size() == 0) {
                        Snackbar.make(constraintLayout, getString(R.string.error_select_section), Snackbar.LENGTH_SHORT).show();
                    } else {
                        // fn_addHomeWork reads the sectionIds list filled just above.
                        fn_addHomeWork();

                    }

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
     * Hands the Uri to the host activity when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads every row of the class table off the main thread, then fills the fragment's lists on
     * the main thread. Weak references keep the task from holding the context or the fragment
     * alive.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<HTFragment> fragmentWeakReference;
        /**
         * Index into selectedClasses that advances with each row. It starts at 0 because each task
         * instance is executed once.
         */
        int incrementalPointer = 0;

        GetAllClasses(Context context, HTFragment fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);

        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClasses) {
            // The fragment may have been collected after the user left the screen.
            HTFragment fragment = fragmentWeakReference.get();
            if (fragment == null) return;
            // classArrayList is replaced wholesale. classes is not cleared, but the set ignores
            // names it already holds.
            fragment.classArrayList.clear();
            fragment.classArrayList.addAll(teacherClasses);
            fragment.selectedClasses = new boolean[teacherClasses.size()];
            for (TeacherClass tc : teacherClasses) {
                fragment.selectedClasses[incrementalPointer] = false;
                // Repeated class names collapse, so rows (5,A) and (5,B) give the single entry
                // "5".
                fragment.classes.add(tc.getClassName());
                incrementalPointer++;
            }
            super.onPostExecute(teacherClasses);
        }
    }

    void fn_getClasses() {
        // Snapshot of the names at the moment the dialog opens, so the click index matches this
        // array.
        final String[] teacherClass = classes.toArray(new String[classes.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose a class")
                .setItems(teacherClass, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Picking the class that is already shown keeps its chosen sections and
                        // student list.
                        if (!teacherClass[i].equals(sp_teacher_class.getText().toString())) {
                            // Sections and students picked for another class are dropped, so
                            // they are picked again for this one.
                            selectedSections = null;
                            sp_teacher_section.setText("");
                            studentViewAdapter = null;
                            _recycleView.setAdapter(null);
                        }
                        // This text is the key that getClassId and getSecIds match against.
                        sp_teacher_class.setText(teacherClass[i]);
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    void fn_getSections() {
        // Array copy of sections, so its indexes match selectedSections.
        teacherSection = sections.toArray(new String[sections.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("Select Section")
                .setMultiChoiceItems(teacherSection, selectedSections, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticking "--Select All--" closes the dialog at once, marks every entry
                        // true and loads the students. Other ticks only change the label, and the
                        // students load on OK. Cancel loads nothing, but the ticks already written
                        // stay.
                        if (selectedSections[0]) {
                            sp_teacher_section.setText("--Select All--");
                            dialog.dismiss();
                            for (int k = 0; k < selectedSections.length; k++) {
                                selectedSections[k] = true;
                            }
                            fn_getStudents();
                        } else {
                            sp_teacher_section.setText("Section Selected");
                        }
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fn_getStudents();
                    }
                }).setNegativeButton("Cancel", null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    void fn_getStudents() {
        progressDialog.show();
        ApiInterfaces service = ApiConnector.getClient().create(ApiInterfaces.class);
        // Builds a comma-separated id list with a trailing comma. Section ids 12 and 15 give
        // "12,15,". Entry 0 is handled the same way as on submit.
        StringBuilder sbuffer = new StringBuilder();
        for (int k = 0; k < selectedSections.length; k++) {
            if (selectedSections[0]) {
                if (k > 0) {
                    sbuffer.append(getSecIds(teacherSection[k]).concat(","));
                }
            } else {
                if (selectedSections[k]) {
                    sbuffer.append(getSecIds(teacherSection[k]).concat(","));
                }
            }
        }


        Call<List<AStudentModel>> call = service._students(Home.securityToken.toString(), sbuffer.toString());
        call.enqueue(new Callback<List<AStudentModel>>() {
            @Override
            public void onResponse(Call<List<AStudentModel>> call, Response<List<AStudentModel>> response) {
                // The reply may arrive after the user has left the screen, so UI work happens only
                // while the fragment is still added.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        List<AStudentModel> students = response.body();
                        // An empty list only shows a message, and any student list shown earlier
                        // is kept.
                        if (response.body().size() == 0) {
                            Snackbar.make(constraintLayout, "No data found", Snackbar.LENGTH_SHORT).show();

                        } else {
                            studentViewAdapter = new ATAdapter(getActivity(), students, 0);
                            _recycleView.setAdapter(studentViewAdapter);
                        }
                    }
                    // 500 and 404 share one message. Other unsuccessful codes show nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<AStudentModel>> call, Throwable t) {

                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the id of the first row that matches both the current class name and the given
     * section name, or null when none matches.
     */
    String getSecIds(String section) {
        for (TeacherClass st : classArrayList) {
            if (st.getClassName().equals(sp_teacher_class.getText().toString()))
                if (st.getSectionName().equals(section)) {
                    return st.getIdSection();
                }

        }
        return null;
    }

    /**
     * Returns the class id of the first row whose class name equals the label text. Sections of
     * one class share that id here, so any of its rows will do.
     */
    String getClassId() {
        for (TeacherClass st : classArrayList) {
            if (st.getClassName().equals(sp_teacher_class.getText().toString()))
                return st.getIdClass();
        }
        return null;
    }

    /**
     * Request code that onActivityResult matches to recognise the file picker's result.
     */
    public static final int FILE_SELECT_CODE = 0;

    private void showFileChooser() {
        // Asks for any openable, local-only content of any MIME type, wrapped in a chooser. If no
        // app can handle it, a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Other request codes only reach the super call below.
            case FILE_SELECT_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri picked = data.getData();
                    String path;
                    try {

                        // Any failure while resolving the path only shows a toast, and
                        // attachmentFile and uri keep their earlier values.
                        path = FileUtils.getPath(getActivity(), picked);

                        attachmentFile = new File(path);
                        uri = picked;
                        // Shows only the file name, not the full path.
                        tx_filename.setText(attachmentFile.getName());

                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void fn_addHomeWork() {

        // Shown before the request is built. Each callback dismisses it.
        progressDialog.show();

        MultipartBody.Part _homeworkFile = null;
        // The file part is added only when both the picked Uri and the resolved File are present.
        // Its media type comes from the content resolver for that Uri, and is left out when the
        // resolver knows none.
        if (uri != null && attachmentFile != null) {
            String type = getActivity().getContentResolver().getType(uri);
            RequestBody attachment = RequestBody.create(type == null ? null : MediaType.parse(type), attachmentFile);
            _homeworkFile = MultipartBody.Part.createFormData("homeworkFile", attachmentFile.getName(), attachment);
        }
        // Each text value goes as its own form part. getClassId is non-null here because submit
        // checked it first.
        RequestBody description = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, getClassId());
        RequestBody subjectname = RequestBody.create(MultipartBody.FORM, edt_subject.getText().toString());
        ApiInterfaces service = ApiConnector.getClient().create(ApiInterfaces.class);


        Call<THomeworkModel> thModel;

        // Student ids are sent only when a list is loaded, it reports at least one id, and select
        // all is unchecked. Otherwise the request covers whole sections. For example, ids [3,7]
        // with the box unchecked are sent, and with the box checked they are left out.
        if (studentViewAdapter != null) {

            List<Integer> studentIds = studentViewAdapter.getStudentIds();
            if (studentIds.size() == 0) {
                thModel = service.addHomeWork(Home.securityToken.toString(), classId, subjectname, description, sectionIds, _homeworkFile);
            } else {
                if (!select_all.isChecked()) {

                    thModel = service.addHomeWork(Home.securityToken.toString(), classId, subjectname, description, sectionIds, studentIds, _homeworkFile);

                } else {
                    thModel = service.addHomeWork(Home.securityToken.toString(), classId, subjectname, description, sectionIds, _homeworkFile);
                }
            }
        } else {
            thModel = service.addHomeWork(Home.securityToken.toString(), classId, subjectname, description, sectionIds, _homeworkFile);
        }

        thModel.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, final Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        // The success text only decides whether the confirmation Snackbar appears.
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            Snackbar.make(constraintLayout, "HomeWork Added Successfully", Snackbar.LENGTH_SHORT).show();
                        }


                       // Waits 2 seconds so the Snackbar can be seen, then leaves the screen. This
                       // happens on any 200 response, whether or not the body says SUCCESS, unless
                       // the user has left the screen already.
                       new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may already be gone when the delay ends.
                                if (getActivity() == null) return;
                                getActivity().onBackPressed();
                            }
                        },2000);
                    }


                    // For 422 the error body is read as a THomeworkModel and its message is shown.
                    // If the body cannot be read, a fixed text is shown instead.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel msg = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(constraintLayout, msg.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();

                        }
                    }
                    // 500 and 404 share one message. Any other code shows nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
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
        // Closing the dialog here keeps it from staying on screen after the fragment is destroyed,
        // even if a request is still pending.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.cancel();
        }
        super.onDestroy();

    }
}

/*
 * Lets a teacher post a practice task (a subject, a message and an optional file) to one class, to
 * some or all of its sections, and optionally to chosen students. When the view is created, a
 * background task loads the teacher's class and section rows from the local database. The class
 * dialog sets the class label. The section dialog fills sections, teacherSection and
 * selectedSections, and choosing sections loads those sections' students into the list adapter. On
 * submit the fields are validated, ticked sections become ids, and fn_addPractice sends a
 * multipart request. The class label text is the key that getClassId and getSecIds match against.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import com.welravo.skywalk.utils.CodeUtils;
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

public class PracticeFragment extends Fragment
{
    /**
     * Helper that builds progressDialog once in onCreate; the dialog is then shown around each
     * network call.
     */
    DialogModel dialog;
    Dialog progressDialog;
    TextView sp_teacher_class;
    TextView sp_teacher_section;
    TextView bt_attach;
    TextView bt_submit;
    TextView tx_filename;
    EditText edt_subject;
    ConstraintLayout constraintLayout;
    EditText edt_homework;
    /**
     * One entry per class-and-section row as loaded from the database, so a class with several
     * sections appears several times.
     */
    ArrayList<TeacherClass> classArrayList =new ArrayList<>();
    /**
     * Distinct class names for the class dialog; being a set, it holds each name once, and the
     * dialog order follows its iteration order rather than load order.
     */
    HashSet<CharSequence> classes = new HashSet<>();
    /**
     * Rebuilt each time the section dialog opens: index 0 is always "--Select All--", followed by
     * the section names of the chosen class.
     */
    List<CharSequence> sections = new ArrayList<>();
    /**
     * Array copy of sections shown by the section dialog; teacherSection[i] and
     * selectedSections[i] describe the same item.
     */
    CharSequence[] teacherSection;
    /**
     * Set together with attachmentFile only when a picked file resolves to a path; a non-null uri
     * is what makes fn_addPractice attach the file.
     */
    Uri uri;
    File attachmentFile = null;
    /**
     * Section ids sent with the practice; cleared and refilled on every submit.
     */
    List<Integer> sectionIds=new ArrayList<>();
    RecyclerView _recycleView;
    CheckBox select_all;
    /**
     * Null until the section dialog has opened for the current class, and reset to null when a
     * different class is picked; the submit handler uses null to mean no section chosen.
     */
    boolean[] selectedSections;
    boolean[] selectedClasses;
    /**
     * Null until students load for the chosen sections; fn_addPractice and the select-all box both
     * branch on it.
     */
    ATAdapter studentViewAdapter;
    public static PracticeFragment newInstance() {
        return new PracticeFragment();
    }




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built once per fragment; both network calls show it, and their callbacks and onDestroy
        // dismiss it.
        dialog=new DialogModel();
        progressDialog=dialog.initDialog(getActivity());
       }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {    View view = inflater.inflate(R.layout.fragment_homework_teacher, container, false);
        return initComponents(view);
    }

    /**
     * Binds the views, sets up the vertical student list, then addData wires listeners and starts
     * the class load; returns the same view it was given.
     */
    View initComponents(View view)
    { edt_subject=view.findViewById(R.id.edt_subject);
      edt_homework=view.findViewById(R.id.edt_homework);
      edt_homework.setHint("Enter Message here");
        constraintLayout=view.findViewById(R.id.home_parent_teacher);
        bt_attach =view.findViewById(R.id.bt_attach);
        tx_filename=view.findViewById(R.id.tx_file_name);
        bt_submit=view.findViewById(R.id.bt_submit);
        sp_teacher_section=view.findViewById(R.id.teacher_class);
        sp_teacher_class=view.findViewById(R.id.teacher_subject);
        select_all=view.findViewById(R.id.checkBox);
       _recycleView=view.findViewById(R.id.rv_ecno);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        addData();
        changeFont();
        return view;
    }

    //Add Data
    void addData()
    { new GetAllClasses(getActivity(),this).execute();
      // The class load runs asynchronously, so until it finishes classes is empty and this dialog
      // lists no classes.
      sp_teacher_class.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              fn_getClasses();
          }
      });
      sp_teacher_section.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
               // Opening the section dialog requires the label to match a loaded class. The
               // section list and every tick are rebuilt on each open, so earlier choices are not
               // carried over: for class rows (X,A) and (X,B), sections becomes ["--Select
               // All--","A","B"] with three false flags.
               if(getClassId()==null)
                { Snackbar.make(constraintLayout,getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                }else{ sections.clear();
                    sections.add("--Select All--");
                       for(TeacherClass tc:classArrayList)
                           if (sp_teacher_class.getText().toString().equals(tc.getClassName())){
                               sections.add(tc.getSectionName());
                           }
                    selectedSections=new boolean[sections.size()];
                    for(int i=0;i<selectedSections.length;i++)
                        selectedSections[i]=false;

                       fn_getSections();
                 }
             }
      });

        bt_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             showFileChooser();
            }
        });
        // Without a student list the box unchecks itself. That setChecked(false) fires this
        // listener again with false, which takes the same branch but changes nothing, so the calls
        // stop there.
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(studentViewAdapter!=null) {
                    studentViewAdapter.selectAll(isChecked);

                }else
                    select_all.setChecked(false);
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // Checks run in order and only the first failing one shows its message:
                     // message, subject, class, then section.
                     if(edt_homework.getText().toString().isEmpty()){
                         Snackbar.make(constraintLayout,getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                    }
                     else if(edt_subject.getText().toString().isEmpty()){
                         Snackbar.make(constraintLayout,getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                     }
                    else if(getClassId()==null)
                    { Snackbar.make(constraintLayout,getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                    }
                    else if(selectedSections==null)
                    { Snackbar.make(constraintLayout,getString(R.string.error_select_section), Snackbar.LENGTH_SHORT).show();
                    }
                else{    sectionIds.clear();
                        // Same selection rule as fn_getStudents. If index 0 (Select All) is
                        // ticked, every real section (i > 0) is taken; otherwise each ticked index
                        // is taken. With ["--Select All--","A","B"], ticks [true,…] give the ids
                        // of A and B, and ticks [false,false,true] give only B's id.
                        for(int i=0;i<selectedSections.length;i++)
                        {if(selectedSections[0])
                              {if(i>0)
                                {CharSequence st=getSecIds(teacherSection[i].toString());
                                  sectionIds.add(Integer.parseInt(st.toString()));
                                }
                              }
                              else if(selectedSections[i])
                               {  CharSequence st=getSecIds(teacherSection[i].toString());
                                  sectionIds.add(Integer.parseInt(st.toString()));
                                }
                        }
                        // Reached when the dialog was opened but no real section was ticked.
                        if(sectionIds.size()==0)
                        { Snackbar.make(constraintLayout,getString(R.string.error_select_section),
                                Snackbar.LENGTH_SHORT).show();
                          }
                          else{
                          fn_addPractice();
                        }
                }
            }
        });

        }

    //Change Font Style
    void changeFont(){
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_class,3);
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_section,3);
        FontMaker.getInstance(getActivity()).MFont(bt_attach,3);
        FontMaker.getInstance(getActivity()).MFont(bt_submit,3);
        FontMaker.getInstance(getActivity()).MFont(tx_filename,3);
        FontMaker.getInstance(getActivity()).MFont(select_all,2);
    }

    // Get All  Class presently assigned to Teacher
    void fn_getClasses() {
         // Snapshot of the distinct class names; the item index picked in the dialog refers to
         // this array.
         final CharSequence[] teacherClass= classes.toArray(new CharSequence[classes.size()]);
       final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose a class");
        builder.setItems(teacherClass, new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
               // The shown class name is the key that getClassId and getSecIds match against, so
               // it must equal a stored class name exactly. Sections and students picked for
               // another class are dropped, so they are picked again for this one.
               if(!teacherClass[item].toString().equals(sp_teacher_class.getText().toString()))
               {   selectedSections=null;
                   sp_teacher_section.setText("");
                   studentViewAdapter=null;
                   _recycleView.setAdapter(null);
               }
               // The label is set after the reset above, so the comparison is made against the
               // previously chosen class.
               sp_teacher_class.setText(teacherClass[item]);
               dialog.dismiss();
            }
        });
       AlertDialog alert = builder.create();
          alert.show();
    }

    //Get All Section Associated with Selected Class
    void fn_getSections()
    { teacherSection= sections.toArray(new CharSequence[sections.size()]);
        AlertDialog.Builder builder;
        builder =new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Section")
                .setMultiChoiceItems(teacherSection, selectedSections, new DialogInterface.OnMultiChoiceClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b)
                    {  if(selectedSections[0])
                    {sp_teacher_section.setText("--Select All--");
                        dialogInterface.dismiss();

                        for(int j=0;j<selectedSections.length;j++)
                            selectedSections[j]=true;
                    fn_getStudents();
                }
                    else
                    { sp_teacher_section.setText("Section Selected");

                    }
                }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                    fn_getStudents();

                    }
                })
                .setNegativeButton("Cancel",null)
                .create()
                .show();
    }

    //Get All Students From Selected Section
    void fn_getStudents()
    { progressDialog.show();
        // Builds a comma-separated list of section ids with a trailing comma; if sections A and B
        // have ids 4 and 7 and both are taken, the string is "4,7,".
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<selectedSections.length;i++) {
            if(selectedSections[0])
            { if(i>0){
                CharSequence st = getSecIds(teacherSection[i].toString());
                sb.append(st.toString().concat(","));
                }
            }
            else{
                if(selectedSections[i])
                { CharSequence st = getSecIds(teacherSection[i].toString());

                    sb.append(st.toString().concat(","));
                }
            }
        }
        // Asks the server for the students of those sections, authorised by the stored security
        // token; the result arrives in the callbacks below.
        ApiInterfaces apiInterfaces= ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<AStudentModel>> call=apiInterfaces._students(Home.securityToken.toString(), sb.toString());
        call.enqueue(new Callback<List<AStudentModel>>() {
            @Override
            public void onResponse(Call<List<AStudentModel>> call, Response<List<AStudentModel>> response) {
                  // Results are dropped once the fragment is detached, since the views and
                  // getString need an attached fragment.
                  if(getActivity() != null && isAdded()) {
                      if (progressDialog.isShowing())
                          progressDialog.dismiss();
                      if (response.isSuccessful() && response.code() == 200) {
                          List<AStudentModel> students = response.body();
                          // An empty list shows a message and leaves any earlier adapter in place,
                          // so students from an earlier section choice in the same class can stay
                          // on screen.
                          if(response.body().size()==0 ) {
                                Snackbar.make(constraintLayout, "No data found", Snackbar.LENGTH_SHORT).show();
                        }
                        else{    studentViewAdapter = new ATAdapter(getActivity(), students,0);
                                _recycleView.setAdapter(studentViewAdapter);

                        } }
                      // Only 500 and 404 show the no-data message; other non-200 codes just close
                      // the progress dialog.
                      if (response.code() == 500 || response.code() == 404)
                      { Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show(); }
                        }
            }
            @Override
            public void onFailure(Call<List<AStudentModel>> call, Throwable t) {
                  if(getActivity() != null && isAdded()) {
                       if (progressDialog.isShowing())
                       progressDialog.dismiss();
                      Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                 }
             }
        });
    }

    /**
     * Reads the class rows off the main thread and copies them into the fragment on the main
     * thread. It holds the fragment and context only through weak references, so the task does not
     * keep them alive.
     */
    static class GetAllClasses extends AsyncTask<Void,List<TeacherClass>,List<TeacherClass>>
    {   private WeakReference<Context> contextWeakReference;
        private WeakReference<PracticeFragment> fragmentWeakReference;
        GetAllClasses(Context context, PracticeFragment fragment)
        {   contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);

        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids)
        {
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> models)
        {    // The fragment may have been collected after the user left the screen.
             PracticeFragment fragment=fragmentWeakReference.get();
             if(fragment==null) return;
             // classArrayList is replaced on each load, but classes is only added to, so names
             // from an earlier load stay in the set.
             fragment.classArrayList.clear();
             fragment.classArrayList.addAll(models);
            int i=0;
              fragment.selectedClasses=new boolean[models.size()];
            for(TeacherClass tc:models)
            {  fragment.selectedClasses[i]=false;
                fragment.classes.add(tc.getClassName());
                i++;
            }
            super.onPostExecute(models);
        }
    }

    /**
     * Scans every row for one whose class name equals the current label and whose section name
     * equals secName, and returns that row's section id. It returns null if no row matches.
     */
    CharSequence getSecIds(String secName)
    {  for(TeacherClass tc: classArrayList)
           { if(tc.getClassName().equals(sp_teacher_class.getText().toString()))
              { if(tc.getSectionName().equals(secName))
                  {return tc.getIdSection();
                  }
              }
           }
        return null;
    }

    /**
     * Returns the class id of the first row whose class name equals the label, or null when no
     * loaded class name matches, which is also the case before the class load has finished.
     */
    CharSequence getClassId()
    { for(TeacherClass tc: classArrayList)
       { if(tc.getClassName().equals(sp_teacher_class.getText().toString()))
          {return tc.getIdClass();
             }
      }
        return null;
    }


    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Limits the chooser to files on the device that can be opened as a stream. FILE_SELECT_CODE
        // is the one handled in onActivityResult.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under FILE_SELECT_CODE.
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"), CodeUtils.FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through unchanged to the superclass.
        switch (requestCode) {
            case CodeUtils.FILE_SELECT_CODE:
                // A cancelled chooser leaves the earlier attachment as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Uri picked = data.getData();
                    try {
                        // Content URIs are turned into a file path so the upload can read a File.
                        // If that fails, only a toast is shown, and the earlier file and its uri
                        // are kept.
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
        // Always forwarded, including for the file chooser result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects a class to be chosen, so that getClassId is not null, and sectionIds to be filled by
     * the submit handler; uri and attachmentFile must come from the same pick.
     */
    void fn_addPractice()
    { progressDialog.show();
        MultipartBody.Part body = null;
        // The file part is added only once a file has been picked. Otherwise body stays null. The
        // media type is left out when the content resolver knows none.
        if(uri!=null)
        {  String type=getActivity().getContentResolver().getType(uri);
           RequestBody requestFile = RequestBody.create(type==null ? null : MediaType.parse(type),attachmentFile);

             body = MultipartBody.Part.createFormData("practiceFile", attachmentFile.getName(), requestFile);
        }
        // Message, class id and subject go as plain form-data text parts next to the optional file
        // part.
        RequestBody description =  RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody clsId=RequestBody.create(MultipartBody.FORM,getClassId().toString());
        RequestBody subjectName=RequestBody.create(MultipartBody.FORM,edt_subject.getText().toString());
        ApiInterfaces apiInterfaces= ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call;
        // Student ids are sent only when a student list exists, at least one student is picked and
        // select-all is unchecked. Any other case posts to the whole sections. For example, a list
        // with two students ticked and the box clear sends those two ids, while the same list with
        // the box ticked sends none.
        if(studentViewAdapter!=null)
             {  List<Integer> studentIds= studentViewAdapter.getStudentIds();
                    if( studentIds.size()==0){
                    call=apiInterfaces.addPractice(Home.securityToken.toString(), clsId, subjectName, description,sectionIds, body);
                }
                    else {   if(select_all.isChecked())
                            {call=apiInterfaces.addPractice(Home.securityToken.toString(), clsId, subjectName, description,sectionIds,body);
                             }
                            else{
                                   call=apiInterfaces.addPractice(Home.securityToken.toString(), clsId, subjectName, description,sectionIds,studentIds,body);
                             }
                        }
             }else{
                call=apiInterfaces.addPractice(Home.securityToken.toString(), clsId, subjectName, description,sectionIds,body);
            }
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(getActivity() != null && isAdded()) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
               // The success snackbar needs the body's success field to equal "SUCCESS", but the
               // delayed refresh and return below run for any 200 response.
               if (response.isSuccessful() && response.code()==200)
               {   if(response.body().getSuccess().equals("SUCCESS")) {
                       Snackbar.make(constraintLayout,"Practice Added Successfully", Snackbar.LENGTH_SHORT).show(); }
                   // Waits 2000 ms on the main thread, during which the snackbar stays visible,
                   // then tells listeners of "refresh-list" to reload and leaves the screen.
                   new Handler().postDelayed(new Runnable()
                   {
                       @Override
                       public void run()
                       {
                           //send refresh broadcast, and go back to the previous screen unless the user has left it already
                           LocalBroadcastManager.getInstance(constraintLayout.getContext()).sendBroadcast(new Intent("refresh-list"));
                           if (getActivity() != null) getActivity().onBackPressed();
                       }
                   },2000);
               }
               // A 422 body is read with Gson into THomeworkModel so its message can be shown; if
               // reading the error body fails, fixed text is shown instead.
               if (response.code()==422){
                  Gson gson=new Gson();
                  THomeworkModel model= null;
                  try {
                      model = gson.fromJson(response.errorBody().string(),THomeworkModel.class);
                      Snackbar.make(constraintLayout, model.getMessage(),
                              Snackbar.LENGTH_SHORT).show();
                  } catch (IOException e) {
                      Snackbar.make(constraintLayout, "The given data was invalid.",
                              Snackbar.LENGTH_SHORT).show();
                  }
              }
              // Server-error and not-found codes share one generic message.
              if(response.code()==500 || response.code()==404)
                    Snackbar.make(constraintLayout,getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
            }
            }
            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                // Network or conversion failures close the dialog and show the server-error
                // message, again only while attached.
                if(getActivity() != null && isAdded()) {
                      t.printStackTrace();
                      if (progressDialog.isShowing())
                      progressDialog.dismiss();
                      Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                   }
                }
        });
        }

    /**
     * Closes the progress dialog, which may still be showing if a request is in flight when the
     * fragment is destroyed; the request callbacks also check isAdded before touching it.
     */
    @Override
    public void onDestroy()
    {  if(progressDialog!=null)
    { if(progressDialog.isShowing())
        progressDialog.dismiss();
        progressDialog.cancel();

    }
        super.onDestroy();
    }
}

/*
 * Lets a teacher write a circular (subject, text and an optional PDF) and either post it to chosen
 * classes and sections or edit an existing one, through Retrofit calls on ApiInterfaces that pass
 * Home.securityToken. The mode is fixed when the view is built. A null Home.storyID means a new
 * circular: the class list is loaded, the class and section pickers fill classArrayList,
 * secArrayList, teacherSection and selectedSections, and submit turns the checks into sectionIds
 * for fn_addNotice. A non-null storyID loads that circular into editNoticeModel, and submit sends
 * it back through fn_updateNotice with its stored class and section. The file picker result sets
 * uri and attachmentFile, which both send paths read, while every request shares one progress
 * dialog and reports in Snackbars on constraintLayout.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.ClassSecModel;
import com.welravo.skywalk.url.teacher.EditNoticeModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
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

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach checks. Views and
 * pickers are wired in initComponents, which runs from onCreateView after onCreate has built
 * progressDialog.
 */
public class CircularTFragment extends Fragment
{
    /**
     * Circular fetched by fn_getNotice in edit mode. It stays null until that response arrives
     * with a body, and fn_updateNotice refuses to send while it is null.
     */
    private EditNoticeModel editNoticeModel;
    EditText      edt_subject, edt_homework;
    ConstraintLayout constraintLayout;

    /**
     * Parallel to teacherSection, and null until fn_getSections runs for the chosen class.
     */
    boolean[] selectedSections;
    TextView      bt_attach, tx_filename, bt_submit, sp_teacher_class, sp_teacher_section;
    /**
     * Sections of the class picked last, filled by fn_getSection. After a non-empty load, index 0
     * is a synthetic "--Select All--" entry with id 0 and the real sections follow in server
     * order, so indices line up with teacherSection and selectedSections.
     */
    List<ClassSecModel> secArrayList   = new ArrayList<>();
    /**
     * Classes from addData, with the same synthetic "--Select All--" entry (id 0) at index 0 ahead
     * of the server list; fn_getClasses relies on that position when it treats choice 0 as all
     * classes.
     */
    List<ClassSecModel> classArrayList = new ArrayList<>();
    DialogModel         dialog;
    Dialog              progressDialog;
    private OnFragmentInteractionListener mListener;
    /**
     * Set together with attachmentFile by onActivityResult. The uri supplies the MIME type and
     * attachmentFile the content, so both send paths need them as a pair.
     */
    Uri  uri;
    File attachmentFile = null;
    /**
     * Request code that ties the chooser launched in showFileChooser to its result in
     * onActivityResult.
     */
    private static final int  FILE_SELECT_CODE  = 0;
    /**
     * Section ids rebuilt on each create-mode submit and read by fn_addNotice; an empty list makes
     * it use the addNotice overload without sections.
     */
    List<Integer> sectionIds      = new ArrayList<>();
    /**
     * Section names shown in the multi-choice dialog, in the same order and length as secArrayList
     * when fn_getSections ran. Submit maps checked names back to ids through getSecIds.
     */
    String []     teacherSection;

    public static CircularTFragment newInstance()
    {
        return new CircularTFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // One progress dialog is made here and shared by every request. Because onCreate runs
        // before onCreateView, it already exists when initComponents calls addData or
        // fn_getNotice.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_circular_teacher, container, false));
    }

    /**
     * Binds the views, then picks a mode from Home.storyID and wires listeners for that mode only.
     * In edit mode the class and section labels get no click listeners, so the stored class and
     * section cannot be changed here.
     */
    View initComponents(View view)
    {
        edt_subject = view.findViewById(R.id.edt_subject);
        edt_homework = view.findViewById(R.id.edt_homework);
        constraintLayout = view.findViewById(R.id.home_parent_teacher);
        bt_attach = view.findViewById(R.id.bt_attach);
        tx_filename = view.findViewById(R.id.tx_file_name);
        bt_submit = view.findViewById(R.id.bt_submit);
        sp_teacher_section = view.findViewById(R.id.teacher_class);
        sp_teacher_class = view.findViewById(R.id.teacher_subject);
        // Create mode. Classes are requested at once so the class picker has entries; until that
        // response lands, the picker shows an empty list.
        if (Home.storyID == null)
        {
            addData();
            sp_teacher_class.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    fn_getClasses();
                }
            });
            bt_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checks run in order: text, then subject, then class. getClassId gives -1
                    // only while the class label matches no loaded name; "--Select All--" passes
                    // because its synthetic entry has id 0.
                    if (edt_homework.getText().toString().isEmpty())
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                    } else if (edt_subject.getText().toString().isEmpty())
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                    } else if (getClassId() == -1)
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                    } else
                    {
                        sectionIds.clear();
                        // selectedSections stays null until the section dialog has been opened for
                        // the chosen class. A circular submitted without opening it goes out with
                        // no section list.
                        if (selectedSections != null)
                        {
                            // Index 0 is the "--Select All--" row. When it is checked, every real
                            // section from index 1 is taken whatever its own box says; otherwise
                            // only checked rows are. Example: names [All, A, B] with checks
                            // [false, true, false] give [id of A]; checks [true, false, false]
                            // give [id of A, id of B].
                            for (int i = 0; i < selectedSections.length; i++)
                            {
                                if (selectedSections[0])
                                {
                                    if (i > 0)
                                        sectionIds.add(getSecIds(teacherSection[i]));
                                } else
                                {
                                    if (selectedSections[i])
                                    {
                                        sectionIds.add(getSecIds(teacherSection[i]));
                                    }
                                }
                            }
                            // An empty result means the dialog was opened but no real section was
                            // checked, or secArrayList was empty so the arrays have length 0;
                            // either way nothing is sent.
                            if (sectionIds.size() == 0)
                            {
                                Snackbar.make(constraintLayout, getString(R.string.error_select_section), Snackbar.LENGTH_SHORT).show();
                            } else
                                fn_addNotice();
                        } else
                        {
                            fn_addNotice();
                        }
                    }
                }
            });
            bt_attach.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showFileChooser();
                }
            });
            // Sections belong to a class, so this picker stays blocked until the class label
            // resolves to an id.
            sp_teacher_section.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getClassId() == -1)
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                    } else
                        fn_getSections();
                }
            });
        } else
        {
            // Edit mode. The circular is fetched first, and submit relies on editNoticeModel from
            // that response.
            fn_getNotice();
            bt_attach.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showFileChooser();
                }
            });
            // Only text and subject are checked here; class and section come from editNoticeModel
            // inside fn_updateNotice.
            bt_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (edt_homework.getText().toString().isEmpty())
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                    } else if (edt_subject.getText().toString().isEmpty())
                    {
                        Snackbar.make(constraintLayout, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                    } else
                        fn_updateNotice();
                }
            });
        }

        changeFont();
        return view;
    }

    void changeFont()
    {
        // Applies FontMaker style 3 to the five text views that act as labels and buttons; the two
        // EditTexts keep their layout font.
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_class, 3);
        FontMaker.getInstance(getActivity()).MFont(sp_teacher_section, 3);
        FontMaker.getInstance(getActivity()).MFont(bt_attach, 3);
        FontMaker.getInstance(getActivity()).MFont(bt_submit, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_filename, 3);
    }

    /**
     * Forwards a uri to the host activity while one is attached; after onDetach the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the listener fails here on attach rather than later when
        // onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    void addData()
    {
        // Loads the teacher's classes. On a non-empty 200 body the synthetic "--Select All--"
        // entry goes in first, then the server list is appended; classArrayList is not cleared
        // first.
        progressDialog.show();
        final ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<ClassSecModel>> call = apiService.getClasses(Home.securityToken.toString());
        call.enqueue(new Callback<List<ClassSecModel>>()
        {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response)
            {
                // A response can arrive after the fragment has left its activity. Returning here
                // avoids touching views and getString without a context, and the same guard opens
                // every callback in this fragment.
                if (getActivity() == null || !isAdded())
                {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // An empty list shows "No data found" and leaves classArrayList without the
                // select-all row, so the class picker stays empty.
                if (response.isSuccessful() && response.code() == 200)
                {
                    if (response.body().size() == 0)
                    {
                        Snackbar.make(constraintLayout, "No data found", Snackbar.LENGTH_SHORT).show();
                    } else
                    {
                        ClassSecModel classSecModel = new ClassSecModel();
                        classSecModel.setClassName("--Select All--");
                        classSecModel.setIdClass(0);
                        classArrayList.add(classSecModel);
                        classArrayList.addAll(response.body());
                    }

                }
                // Among error statuses only 500 and 404 get a message; any other non-success code
                // just closes the progress dialog.
                if (response.code() == 500 || response.code() == 404)
                {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t)
            {
                if (getActivity() == null || !isAdded())
                {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads sections for the class id chosen in fn_getClasses. Each response replaces
     * secArrayList, but selectedSections and teacherSection are rebuilt only when the section
     * dialog opens next.
     */
    void fn_getSection(int id)
    {
        progressDialog.show();
        final ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<ClassSecModel>> call = apiService.getSection(Home.securityToken.toString(), id);
        call.enqueue(new Callback<List<ClassSecModel>>()
        {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response)
            {
                if (getActivity() == null || !isAdded())
                {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Cleared on every response, including error ones, so sections of a previously
                // chosen class never mix with the new class.
                secArrayList.clear();
                if (response.isSuccessful() && response.code() == 200)
                {
                    if (response.body().size() == 0)
                    {
                        // A class with no sections hides the section picker. Submit then sends
                        // without sections, because picking the class reset selectedSections to
                        // null.
                        sp_teacher_section.setVisibility(View.GONE);
                        Snackbar.make(constraintLayout, "No data found", Snackbar.LENGTH_SHORT).show();
                    } else
                    {
                        ClassSecModel classSecModel = new ClassSecModel();
                        classSecModel.setSectionName("--Select All--");
                        classSecModel.setIdSection(0);
                        secArrayList.add(classSecModel);
                        secArrayList.addAll(response.body());
                    }

                }
                if (response.code() == 500 || response.code() == 404)
                {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t)
            {
                if (getActivity() == null || !isAdded())
                {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void fn_updateNotice()
    {
        // Without the fetched circular there is no class or section to send.
        if (editNoticeModel == null)
        {
            Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        // Text and subject come from the edited fields. Class and section come from the fetched
        // notice, since edit mode offers no pickers.
        RequestBody not = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        // A notice for all classes has no class id; it goes as "All", the way fn_addNotice sends it.
        RequestBody classId = RequestBody.create(MultipartBody.FORM, editNoticeModel.getNotice().getIdClass() == null ? "All" : String.valueOf(editNoticeModel.getNotice().getIdClass()));
        RequestBody sectionId = RequestBody.create(MultipartBody.FORM, String.valueOf(editNoticeModel.getNotice().getIdSection()));
        RequestBody subject = RequestBody.create(MultipartBody.FORM, edt_subject.getText().toString());
        final ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<THomeworkModel> call;
        // Two updateNotice overloads exist. Without a picked file no file part is sent; with one,
        // the file goes as the "noticeFile" part, typed by the MIME type the content resolver
        // reports for uri.
        if (attachmentFile == null)
        {
            call = apiService.updateNotice(Home.securityToken.toString(), classId, subject, not, sectionId, Home.storyID);
        } else
        {
            String mimeType = getActivity().getContentResolver().getType(uri);
            RequestBody  requestBody = RequestBody.create(MediaType.parse(mimeType), attachmentFile);
            MultipartBody.Part imgPart = MultipartBody.Part.createFormData("noticeFile", attachmentFile.getName(), requestBody);
            call = apiService.updateNotice(Home.securityToken.toString(), classId, subject, not, sectionId, imgPart, Home.storyID);

        }
        call.enqueue(new Callback<THomeworkModel>()
        {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response)
            {
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200)
                {
                    // Only an exact "SUCCESS" shows the confirmation, but any 200 response still
                    // leaves the screen one second later.
                    if (response.body().getSuccess().equals("SUCCESS"))
                        Snackbar.make(constraintLayout, "Circular Updated Successfully", Snackbar.LENGTH_SHORT).show();

                    // The delayed runnable checks getActivity again, since the fragment may have
                    // been detached during that second.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() == null) return;
                            getActivity().onBackPressed();
                        }
                    }, 1000);

                }
                // A 422 error body is parsed as THomeworkModel and its message shown. If reading
                // the body throws, a fixed text is shown instead.
                if (response.code() == 422)
                {
                    Gson gson = new Gson();
                    try
                    {
                        THomeworkModel error = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(constraintLayout, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e)
                    {
                        Snackbar.make(constraintLayout, "The given data was invalid", Snackbar.LENGTH_SHORT).show();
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
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void fn_getNotice()
    {
        progressDialog.show();
        final ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        // Home.storyID must be numeric text here, because Integer.parseInt throws on anything
        // else.
        Call<EditNoticeModel> call = apiService._editCircularTeacher(Home.securityToken.toString(), Integer.parseInt(Home.storyID));
        call.enqueue(new Callback<EditNoticeModel>()
        {
            @Override
            public void onResponse(Call<EditNoticeModel> call, Response<EditNoticeModel> response)
            {
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200)
                {
                    editNoticeModel = response.body();
                    if (editNoticeModel != null)
                    {
                        edt_subject.setText(editNoticeModel.getNotice().getSubject());
                        edt_homework.setText(editNoticeModel.getNotice().getNotice());
                        // The labels show only the first class and section name the server
                        // returns, prefixed "Class : " and "Sec : ".
                        if (editNoticeModel.getClass_() != null && editNoticeModel.getClass_().size() > 0)
                            sp_teacher_class.setText("Class : ".concat(editNoticeModel.getClass_().get(0)));
                        if (editNoticeModel.getSection() != null && editNoticeModel.getSection().size() > 0)
                            sp_teacher_section.setText("Sec : ".concat(editNoticeModel.getSection().get(0)));
                        // A null class id marks a circular for all classes. The section label is
                        // hidden and the class label reads "--Select All--", matching what
                        // fn_updateNotice sends as "All".
                        if (editNoticeModel.getNotice().getIdClass() == null)
                        {
                            sp_teacher_section.setVisibility(View.INVISIBLE);
                            sp_teacher_class.setText("--Select All--");
                        }
                    }

                }
                if (response.code() == 500 || response.code() == 404)
                {
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EditNoticeModel> call, Throwable t)
            {
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void fn_getClasses()
    {
        // Dialog entries come straight from classArrayList, so index which in the listener also
        // indexes classArrayList. Before addData returns, the array is empty.
        final String[] teacherClass = new String[classArrayList.size()];
        for (int i = 0; i < classArrayList.size(); i++)
        {
            teacherClass[i] = classArrayList.get(i).getClassName();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Choose a class")
                .setItems(teacherClass, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choosing "--Select All--" loads no sections and hides the section
                        // picker. Any other class fetches its sections. Sections picked for the
                        // previous class are dropped.
                        selectedSections = null;
                        if (which == 0)
                        {
                            sp_teacher_section.setVisibility(View.INVISIBLE);
                            sp_teacher_class.setText(teacherClass[which]);
                        } else
                        {
                            sp_teacher_section.setVisibility(View.VISIBLE);
                            sp_teacher_class.setText(teacherClass[which]);
                            // getClassId later matches the class label text back to an id, so the
                            // label must be the exact class name.
                            fn_getSection(classArrayList.get(which).getIdClass());
                        }

                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    void fn_getSections()
    {
        // Both arrays are rebuilt with every box unchecked each time the dialog opens, so earlier
        // checks are discarded. Their length follows secArrayList as it is now, which may still be
        // loading or may be empty.
        teacherSection = new String[secArrayList.size()];
        selectedSections = new boolean[secArrayList.size()];
        for (int i = 0; i < secArrayList.size(); i++)
        {
            selectedSections[i] = false;
            teacherSection[i] = secArrayList.get(i).getSectionName();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Select Section")
                .setMultiChoiceItems(teacherSection, selectedSections, new DialogInterface.OnMultiChoiceClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked)
                    {
                        // The dialog writes each check into selectedSections before calling this
                        // listener, so index 0 being true means "--Select All--" is checked. That
                        // case marks every row selected, shows "--Select All--" and closes the
                        // dialog; any other check only relabels the picker.
                        if (selectedSections[0])
                        {
                            sp_teacher_section.setText("--Select All--");
                            dialog.dismiss();
                            for (int i = 0; i < selectedSections.length; i++)
                            {
                                selectedSections[i] = true;
                            }

                        } else
                        {
                            sp_teacher_section.setText("Section Selected");
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    // OK only closes the dialog, and Cancel does the same. Checks already live in
                    // selectedSections and are read on submit.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
    }

    /**
     * Maps a section name to its id by a linear search of secArrayList. The first match wins, and
     * -1 is returned if none matches.
     */
    int getSecIds(String val)
    {
        for (ClassSecModel classSecModel : secArrayList)
        {
            if (classSecModel.getSectionName().equals(val))
                return classSecModel.getIdSection();
        }
        return -1;
    }

    /**
     * Resolves the class label text back to an id by exact name match, first match winning.
     * "--Select All--" yields 0, and a label matching no loaded class yields -1, which callers
     * treat as no class chosen.
     */
    int getClassId()
    {
        for (ClassSecModel classSecModel : classArrayList)
        {
            if (classSecModel.getClassName().equals(sp_teacher_class.getText().toString()))
                return classSecModel.getIdClass();
        }
        return -1;
    }

    /**
     * ***************************************** FILE UPLOAD *****************************************************
     */
    private void showFileChooser()
    {
        // Limits the picker to PDF content that can be opened as a stream and is stored on the
        // device.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try
        {
            // The result comes back to onActivityResult with FILE_SELECT_CODE. If no activity can
            // handle the intent, a toast is shown instead.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex)
        {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case FILE_SELECT_CODE:
                // A cancelled pick leaves the previous attachment in place.
                if (resultCode == Activity.RESULT_OK)
                {
                    try
                    {
                        // Resolving the uri to a file path can fail for some providers. Any
                        // exception leaves attachmentFile and uri as they were and shows a toast.
                        String path = FileUtils.getPath(getActivity(), data.getData());
                        attachmentFile = new File(path);
                        uri = data.getData();
                        tx_filename.setText(attachmentFile.getName());
                    } catch (Exception e)
                    {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Passed on to the base class for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void fn_addNotice()
    {
        progressDialog.show();
        // imgPart stays null when no file was picked and is handed to addNotice as it is.
        MultipartBody.Part imgPart = null;
        // The file may be missing when its path could not be resolved
        if (uri != null && attachmentFile != null)
        {
            String type = getActivity().getContentResolver().getType(uri);
            RequestBody reqFile = RequestBody.create(MediaType.parse(type), attachmentFile);
            imgPart = MultipartBody.Part.createFormData("noticeFile", attachmentFile.getName(), reqFile);
        }
        RequestBody not = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId;
        // The label "--Select All--" is sent as "All"; otherwise the id from getClassId is sent.
        // The test uses the label text, so it depends on fn_getClasses writing the exact name.
        if (sp_teacher_class.getText().toString().equals("--Select All--"))
            classId = RequestBody.create(MultipartBody.FORM, "All");
        else classId = RequestBody.create(MultipartBody.FORM, String.valueOf(getClassId()));
        RequestBody subject = RequestBody.create(MultipartBody.FORM, edt_subject.getText().toString());

        final ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<THomeworkModel> call;
        // With no section ids, the overload without a sections argument is used. This covers
        // all-classes circulars, classes without sections and submits where the section dialog was
        // never opened.
        if (sectionIds.size() == 0)
        {
            call = apiService.addNotice(Home.securityToken.toString(), classId, subject, not, imgPart);
        } else
        {
            call = apiService.addNotice(Home.securityToken.toString(), classId, subject, not, sectionIds, imgPart);
        }
        call.enqueue(new Callback<THomeworkModel>()
        {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response)
            {
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200)
                {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        Snackbar.make(constraintLayout, "Circular Added Successfully", Snackbar.LENGTH_SHORT).show();

                    // Back navigation waits two seconds here, against one second after an update.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() == null) return;
                            getActivity().onBackPressed();
                        }
                    }, 2000);

                }
                // Same 422 handling as in fn_updateNotice: the parsed message, or a fixed text if
                // reading the body fails.
                if (response.code() == 422)
                {
                    Gson gson = new Gson();
                    try
                    {
                        THomeworkModel error = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(constraintLayout, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e)
                    {
                        Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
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
                if (getActivity() == null || !isAdded())
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ******************************************** ON DESTROY ***************************************************
     */
    @Override
    public void onDestroy()
    {
        // Callbacks return early once the fragment is detached, so the shared dialog can still be
        // showing here. It is dismissed and cancelled before the fragment goes.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * The host activity implements this. onAttach enforces it, and onButtonPressed is its only
     * caller in this fragment.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}

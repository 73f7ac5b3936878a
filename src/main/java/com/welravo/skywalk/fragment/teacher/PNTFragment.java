/*
 * Lets a teacher write a news item and either post it as new or update an existing one. The item
 * has a title, source, category, story, optional image and target classes. On creation the
 * fragment fetches the class list, and the id given to newInstance picks the mode: a positive id
 * makes addData go on to fn_editData and makes submit call fn_update instead of fn_addNews. The
 * multi-choice dialog writes into isClassSelected, whose indices match classArrayList and
 * _allClasses, and prepareData reads it when building the add request. Each network result comes
 * back through a Retrofit callback that dismisses the shared progress dialog and shows a Snackbar;
 * after a success it also posts a "refresh-list" local broadcast and goes back.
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
import com.welravo.skywalk.url.student.PositiveNewsModel;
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

public class PNTFragment extends Fragment {
    /**
     * Helper whose initDialog builds progressDialog in onCreate.
     */
    DialogModel dialog;
    /**
     * One progress dialog shared by addData, fn_editData, fn_addNews and fn_update. Each shows it
     * before enqueuing, and its callbacks dismiss it only while the fragment is attached;
     * onDestroy closes it in the other cases.
     */
    Dialog progressDialog;

    NestedScrollView scrollView;
    TextView bt_submit,bt_add_image,tx_class,tx_file_name,tx_section;
    TextInputEditText edt_title,edt_source,edt_category,edt_news;
    /**
     * Set together with attachmentFile in onActivityResult from the picked image. prepareData
     * checks uri and fn_update checks attachmentFile before attaching the image, and in both the
     * content type is read from uri.
     */
    Uri uri;
    private static final String ARG_ID = "_ID";
    /**
     * Stays -1 unless arguments supply an id. A value above zero puts the fragment in edit mode
     * for that news id, so zero or a negative value means a new item.
     */
    private int _ID = -1;
    File attachmentFile = null;
    /**
     * Index 0 holds a "--Select All--" placeholder with no class id, and the server's classes
     * follow from index 1. _allClasses and isClassSelected run parallel to it by index. Example: 3
     * classes from the server give 4 entries, 4 names and a 4-slot flag array.
     */
    List<ClassSecModel> classArrayList = new ArrayList<>();
    List<String> _allClasses;
    boolean[] isClassSelected;
    /**
     * Item fetched by fn_editData. It stays null for a new item or when that fetch fails, and
     * fn_update's broadcast checks for this.
     */
    PositiveNewsModel model;


    public PNTFragment() {
    }

    /**
     * Stores the id in the arguments bundle so it survives re-creation; onCreate reads it back
     * into _ID.
     */
    public static PNTFragment newInstance(int index) {
        PNTFragment fragment = new PNTFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog must exist before onCreateView, because initComponents calls
        // addData, which shows it at once.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        if (getArguments() != null)
            _ID = getArguments().getInt(ARG_ID);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pnt, container, false);
        return initComponents(view);
    }

    /**
     * Binds the views, applies fonts, starts the class download and wires three click handlers,
     * then returns the same view for onCreateView to hand back.
     */
    View initComponents(View view)
    {
        edt_title = view.findViewById(R.id.edt_title);
        edt_source = view.findViewById(R.id.edt_source);
        edt_news = view.findViewById(R.id.edt_story);
        edt_category = view.findViewById(R.id.edt_category);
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
                // Each time the picker opens, select-all is unticked. So prepareData takes the
                // "all" path only if the dialog was last closed through the first entry, while
                // class slots ticked earlier stay ticked.
                if (isClassSelected != null)
                    isClassSelected[0] = false;
                // The list is empty until addData succeeds, and again after fn_editData clears it,
                // so in those states a tap opens nothing.
                if(classArrayList.size()>0)
                 new AlertDialog.Builder(getActivity()).setMultiChoiceItems(_allClasses.toArray(new String[_allClasses.size()]),
                        isClassSelected, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // the first entry selects every class
                                if (which == 0) {
                                    isClassSelected[which] = isChecked;
                                    // Ticking entry 0 marks every class slot true and closes the
                                    // dialog at once. OK is never pressed on this path, so the
                                    // label shows the placeholder's own text rather than the class
                                    // names.
                                    for (int i = 1; i < isClassSelected.length; i++)
                                        isClassSelected[i] = true;
                                    tx_class.setText(_allClasses.get(which));
                                    dialog.dismiss();
                                } else {
                                    isClassSelected[which] = isChecked;
                                }
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds the label from the ticked slots at index 1 onward, each
                                // with a leading space. For example, slots 1 and 3 of ["--Select
                                // All--","A","B","C"] give " A C".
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
        });

        bt_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, source and story are required; category may be left empty. When all three
                // are filled, a positive _ID routes to fn_update and anything else to fn_addNews.
                if(edt_title.getText().toString().isEmpty()||edt_source.getText().toString().isEmpty()||
                        edt_news.getText().toString().isEmpty()) {

                    Snackbar.make(scrollView, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    if(_ID>0)
                        fn_update(_ID);
                    else
                        fn_addNews();
                }
            }
        });

        return view;
    }
    /**
     * The two buttons get FontMaker style 4, and the text views and inputs get style 3.
     */
    void changeFont()
    {
        FontMaker.getInstance(getActivity()).MFont(bt_add_image, 4);
        FontMaker.getInstance(getActivity()).MFont(bt_submit, 4);
        FontMaker.getInstance(getActivity()).MFont(edt_source, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_file_name, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_news, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_section, 3);
        FontMaker.getInstance(getActivity()).MFont(tx_class, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_title, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_category, 3);

    }

    /**
     * Asks for a local, openable image through a system chooser. If no app can handle the intent,
     * a toast is shown and the current pick is left as it was.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // The request code must match the case handled in onActivityResult.
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"), CodeUtils.FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file-select code is handled here, and other request codes just reach super. A
        // cancelled pick fails the RESULT_OK check and keeps the previous selection.
        switch (requestCode) {
            case CodeUtils.FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        // If the path cannot be resolved, a toast is shown and uri, attachmentFile
                        // and tx_file_name keep the previous pick.
                        String path = FileUtils.getPath(getActivity(), data.getData());
                        attachmentFile = new File(path);
                        uri = data.getData();
                        tx_file_name.setText(attachmentFile.getName());
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Loads the classes for the picker. It runs from initComponents, so in edit mode fn_editData
     * starts only after the class list has arrived; fn_editData needs classArrayList to name the
     * stored class.
     */
    void addData()
    {
        progressDialog.show();
        ApiInterfaces apiInterface = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<ClassSecModel>> call = apiInterface.getClasses(Home.securityToken.toString());
        call.enqueue(new Callback<List<ClassSecModel>>() {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response) {
                // A callback arriving after the fragment has detached skips its body, so views and
                // getString are touched only while it is attached.
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Cleared before parsing so that a reload does not duplicate entries.
                classArrayList.clear();

                if (response.isSuccessful() && response.code() == 200) {
                    // An empty list leaves classArrayList empty and, on first load,
                    // isClassSelected null. The picker then stays closed and prepareData collects
                    // no class ids.
                    if (response.body().size() == 0)
                        Snackbar.make(scrollView, "No data found", Snackbar.LENGTH_SHORT).show();
                    else {
                        // The placeholder has only a name and a null id, so it fills slot 0 and
                        // shifts the server classes to index 1 onward.
                        ClassSecModel classSecModel = new ClassSecModel();
                        classSecModel.setClassName("--Select All--");
                        classArrayList.add(classSecModel);
                        classArrayList.addAll(response.body());

                        isClassSelected = new boolean[classArrayList.size()];
                        _allClasses = new ArrayList<>();

                        for (int i = 0; i < isClassSelected.length; i++) {
                            _allClasses.add(classArrayList.get(i).getClassName());
                            isClassSelected[i] = false;
                        }

                        // Edit mode loads the stored item only now, once the names and ids it is
                        // matched against are in place.
                        if (_ID > 0)
                            fn_editData(_ID);
                    }
                }
                // Checked apart from the success branch; error codes other than 500 and 404 show
                // nothing.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }
        }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        }});
    }
    /**
     * Builds the multipart add request without sending it. The image part is present only if an
     * image was picked, and its MIME type comes from the content resolver. ApiInterfaces has two
     * addNews forms, one taking a section body and one taking a list of class ids.
     */
    Call<THomeworkModel> prepareData()
    {
        RequestBody requestFile = null;
        MultipartBody.Part body = null;
        if(uri!=null) {
            requestFile = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)), attachmentFile);
            body = MultipartBody.Part.createFormData("image", attachmentFile.getName(), requestFile);

        }
        RequestBody _title = RequestBody.create(MultipartBody.FORM,edt_title.getText().toString());

        List<Integer> ids = new ArrayList<>();
        RequestBody _section = null;
        // Select-all is sent as the literal "all" instead of a list of ids. Otherwise only the ids
        // of ticked classes from index 1 on are collected. Without a loaded class list neither is
        // sent.
        if(isClassSelected!=null&&isClassSelected[0])
            _section = RequestBody.create(MultipartBody.FORM,"all");
        else {
            for (int i = 1; isClassSelected!=null&&i < isClassSelected.length; i++) {
                if (isClassSelected[i]) {
                    ids.add(classArrayList.get(i).getIdClass());
                }
            }
        }
        RequestBody _cat = RequestBody.create(MultipartBody.FORM,edt_category.getText().toString());
        RequestBody _src = RequestBody.create(MultipartBody.FORM,edt_source.getText().toString());
        RequestBody _story = RequestBody.create(MultipartBody.FORM,edt_news.getText().toString());
        ApiInterfaces apiInterface = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call;
        // An empty id list uses the section form, passing either "all" or null. For example, flags
        // [false,true,false,true] collect the ids of entries 1 and 3 and use the list form.
        if(ids.size()==0)
            call = apiInterface.addNews(Home.securityToken.toString(), _title,_src,  _cat ,_story, _section,body);
        else
            call = apiInterface.addNews(Home.securityToken.toString(), _title,_src,  _cat ,_story,ids, body);
        return call;
    }
    /**
     * Loads the stored item and fills the form. Ids are compared as strings, so classes still
     * match when the two id types differ, and the null check skips the placeholder.
     */
    void fn_editData(int id)
    {
        progressDialog.show();
        ApiInterfaces apiInterface = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<PositiveNewsModel> call = apiInterface._editNews(Home.securityToken.toString(),id);
        call.enqueue(new Callback<PositiveNewsModel>() {
            @Override
            public void onResponse(Call<PositiveNewsModel> call, Response<PositiveNewsModel> response) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                if (response.isSuccessful() && response.code() == 200) {
                    model = response.body();
                    edt_source.setText(model.getSource());
                    edt_title.setText(model.getTitle());
                    edt_news.setText(model.getNews());
                    edt_category.setText(model.getCategory());
                    for(ClassSecModel sec : classArrayList)
                        if(sec.getIdClass()!=null&&String.valueOf(sec.getIdClass()).equals(String.valueOf(model.getIdClass()))) {
                            tx_class.setText(sec.getClassName());
                            break;
                        }
                    // Once the form is filled the class list is emptied, so the picker stops
                    // opening in edit mode; fn_update sends no class data.
                    classArrayList.clear();
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }
        }

            @Override
            public void onFailure(Call<PositiveNewsModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        }});
    }
    /**
     * Sends the request built by prepareData and handles its result the same way fn_update does.
     */
    void fn_addNews()
    {
        progressDialog.show();
        Call<THomeworkModel> call = prepareData();

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    THomeworkModel model = response.body();
                    // The success Snackbar appears only when the body's success field equals
                    // "SUCCESS", but the delayed close runs for any 200 response.
                    if (model.getSuccess().equals("SUCCESS"))
                        Snackbar.make(scrollView, "News Added Successfully", Snackbar.LENGTH_SHORT).show();

                    // The 2000 ms delay lets the Snackbar be seen before the fragment goes back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list hears the change even when the user has already gone back to it.
                            if (getActivity() != null) getActivity().onBackPressed();
                            LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(new Intent("refresh-list"));
                        }
                    }, 2 * 1000);
                } if (response.code() == 422) {
                    // For a 422, the error body is parsed as JSON into THomeworkModel and its
                    // message is shown. If reading the body throws, a fixed message is shown
                    // instead.
                    Gson gson = new Gson();
                    try {
                        THomeworkModel model = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(scrollView, model.getMessage(), Snackbar.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                    }
                }

                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }
        }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        }});
    }

    /**
     * Sends the edited title, source, category and story for the given id, plus an image only if
     * one was picked in this session; no class data is sent. The updateNews form is chosen by
     * whether that image part exists.
     */
    void fn_update(int id)
    {
        progressDialog.show();

        RequestBody _title = RequestBody.create(MultipartBody.FORM,edt_title.getText().toString());

        RequestBody _src = RequestBody.create(MultipartBody.FORM,edt_source.getText().toString());

        RequestBody _cat = RequestBody.create(MultipartBody.FORM,edt_category.getText().toString());

        RequestBody _story = RequestBody.create(MultipartBody.FORM,edt_news.getText().toString());

        ApiInterfaces apiInterface = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call;
        if(attachmentFile!=null) {
            // The MIME type is read from uri, which onActivityResult sets together with
            // attachmentFile.
            RequestBody requestFile = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)), attachmentFile);
            MultipartBody.Part fData = MultipartBody.Part.createFormData("image", attachmentFile.getName(), requestFile);

            call = apiInterface.updateNews(Home.securityToken.toString(), id, _title, _src, _cat, _story, fData);
        } else
            call = apiInterface.updateNews(Home.securityToken.toString(),id,_title,_src,_cat,_story);

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // Declared final so that the delayed Runnable can read the server's success
                    // and message fields.
                    final THomeworkModel finalResponseModel = response.body();
                    if (finalResponseModel.getSuccess().equals("SUCCESS"))
                        Snackbar.make(scrollView, "News Updated Successfully", Snackbar.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list hears the change even when the user has already gone back to it.
                            Intent intent = new Intent("refresh-list");
                            // model is the item loaded in fn_editData. Its id and, when no new
                            // image came back, its old image go into the refresh broadcast. When
                            // that load failed, the broadcast carries no extras and the list reloads.
                            if (model != null) {
                                intent.putExtra("id", model.getIdNews());
                                intent.putExtra("edit", true);
                                intent.putExtra("title", edt_title.getText().toString());
                                intent.putExtra("source", edt_source.getText().toString());
                                intent.putExtra("news", edt_news.getText().toString());
                                intent.putExtra("cat", edt_category.getText().toString());
                                // the server returns the new image in the message when one was uploaded
                                if(finalResponseModel.getMessage()==null) {
                                    intent.putExtra("image", model.getImage());
                                }
                                else
                                    intent.putExtra("image", finalResponseModel.getMessage());
                            }
                            // On this path the broadcast goes out before going back, the reverse
                            // of the order in fn_addNews.
                            LocalBroadcastManager.getInstance(scrollView.getContext()).sendBroadcast(intent);
                            if (getActivity() != null) getActivity().onBackPressed();
                        }
                    }, 2 * 1000);
                }  if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel model = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(scrollView, model.getMessage(), Snackbar.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Snackbar.make(scrollView, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                    }
                }

                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(scrollView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }
        }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Snackbar.make(scrollView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        }});
    }

    /**
     * The progress dialog is closed here because callbacks that arrive after detach skip
     * dismissing it.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}

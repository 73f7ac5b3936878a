/*
 * Displays the gallery files of the folder chosen in Home and lets the user upload, view or share
 * images. When the view is created, fn_getFiles loads the file list from the server. The first
 * image goes into the main ImageView, and every item goes into a horizontal list inside a bottom
 * sheet. Picking an item calls back into menuSelected, which swaps the main image and records
 * imageId. An upload runs in this order: options menu, file chooser, onActivityResult, addData
 * (fetches classes), showUploadDialog, then uploadContent; a successful upload broadcasts
 * "uploaded", which makes the registered receiver reload the list. Download and share run
 * GetStorage on imageId, which opens a stored local copy or else starts a download. All requests
 * share one progressDialog and read the static Home fields for the token, folder and role.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.GFileModel;
import com.welravo.skywalk.url.teacher.ClassSecModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.CodeUtils;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.DownloaderIntent;
import com.welravo.skywalk.utils.FileUtils;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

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

/**
 * Implements MenuClickListener so the list adapter, which is given this fragment, can report the
 * tapped position through menuSelected.
 */
public class ExploreMedia extends Fragment implements MenuClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by GetStorage from the stored file type and then read back as the MIME type of the
     * view or share intent.
     */
    StringBuilder contentType;
    CoordinatorLayout container_media;
    /**
     * Tells GetStorage whether to send an ACTION_SEND (true) or an ACTION_VIEW (false) intent; it
     * is set just before each task starts.
     */
    boolean isShareFile = false;
    private VideoView videoView;
    private ImageView img_main;
    RecyclerView _recycleView;
    private BottomSheetBehavior mBottomSheetBehaviour;
    /**
     * Gallery id of the image now in img_main. It stays 0 until a non-empty list loads, and it is
     * the file id GetStorage looks up.
     */
    int imageId;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    DialogModel dialog;
    Dialog progressDialog;
    File attachmentFile = null;
    ImageView img_add_photo;
    TextInputEditText edt_photo_title;
    TextView tx_folder, label_selected_photo;
    Button bt_upload;
    Spinner sp_class;
    TextInputLayout textInputLayout3;
    /**
     * Filled by addData. classNames holds "--Select All--" at index 0 and the name of
     * classArrayList[i] at index i+1, so spinner position p maps to classArrayList[p-1].
     */
    List<ClassSecModel> classArrayList = new ArrayList<>();
    List<String> classNames = new ArrayList<>();
    /**
     * Never changed in this class, so every list request sends 0.
     */
    int limit = 0;
    /**
     * Replaced by each successful list load; the positions that menuSelected receives index into
     * this list.
     */
    List<GFileModel> galleryModelList = new ArrayList<>();
    /**
     * Content Uri of the chosen image. uploadContent asks the content resolver for its MIME type,
     * while attachmentFile supplies the bytes.
     */
    Uri uri;

    public ExploreMedia() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ExploreMedia.
     */
    public static ExploreMedia newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle so they survive the fragment being
        // recreated; onCreate reads them back.
        ExploreMedia fragment = new ExploreMedia();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The progress dialog is built here, before onCreateView, because initComponents
        // immediately calls fn_getFiles, which shows it.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_full_media, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        videoView = view.findViewById(R.id.videoView);
        img_main = view.findViewById(R.id.img_main);
        container_media = view.findViewById(R.id.container_media);

        final View bottomSheet = view.findViewById(R.id.sheetLayout);

        mBottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
        // The peek height is in pixels. The sheet starts fully expanded, so the thumbnail strip is
        // visible at once.
        mBottomSheetBehaviour.setPeekHeight(100);
        mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

        _recycleView = bottomSheet.findViewById(R.id.media_viewer);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        _recycleView.setLayoutManager(horizontalLayoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        // Stops the list from passing its scrolls on as nested scrolls to the enclosing
        // CoordinatorLayout.
        _recycleView.setNestedScrollingEnabled(false);


        // Only images are shown here, so the video view stays hidden.
        videoView.setVisibility(View.GONE);
        fn_getFiles();

        // The receiver is paired with the unregister call in onDetach. Each successful upload
        // sends "uploaded", which triggers a fresh fn_getFiles.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (broadcastReceiver, new IntentFilter("uploaded"));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Teachers and students get different menu resources, but onOptionsItemSelected handles
        // the items of both.
        if (Home.isTeacher) {
            inflater.inflate(R.menu.menu_share, menu);
        } else {
            inflater.inflate(R.menu.menu_student_share, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.upload_image:
                // A positive folderID is required before choosing a file, because uploadContent
                // sends it as the label field.
                if (Home.folderID > 0) {
                    showFileChooser();
                } else {
                    Toast.makeText(getActivity(), "Choose a folder", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_download:
                isShareFile = false;
                // Looks up the current imageId. If no list has loaded yet, that id is 0.
                new GetStorage(getActivity(), String.valueOf(imageId), this).execute();
                break;
            case R.id.action_share:
                isShareFile = true;
                new GetStorage(getActivity(), String.valueOf(imageId), this).execute();
                break;
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request code that onActivityResult matches to recognise the chooser result.
     */
    private static final int FILE_SELECT_CODE = 0;

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only images that exist on the device are offered. CATEGORY_OPENABLE asks for Uris the
        // content resolver can open as streams.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // If no app can handle the request, ActivityNotFoundException is thrown, and the catch
            // shows a toast instead.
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
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                      uri = data.getData();
                    // Get the path
                    String path = null;
                    try {
                        // Turns the content Uri into a filesystem path. Any exception here,
                        // including new File throwing on a null path, shows the toast, and addData
                        // is never reached.
                        path = FileUtils.getPath(getActivity(), uri);
                        attachmentFile = new File(path);
                        // Only fetches the classes and opens the dialog; the upload itself happens
                        // when the dialog's button is pressed.
                        addData();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Passed to the superclass for every request code, including ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void uploadContent() {

        progressDialog.show();

        // The MIME type comes from the content Uri, while the bytes come from the resolved file;
        // both refer to the same chosen image.
        RequestBody requestBodyImage = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)),
                attachmentFile);

        RequestBody requestBodyTitle = RequestBody.create(MultipartBody.FORM, edt_photo_title.getText().toString());
        // Spinner position 0 sends "All". Any other position p sends the class id at
        // classArrayList[p-1]. For example, position 3 sends the id of classArrayList[2].
        RequestBody requestBodyFolder = RequestBody.create(MultipartBody.FORM,sp_class.getSelectedItem().toString().equals("--Select All--")?"All":
                String.valueOf(classArrayList.get(sp_class.getSelectedItemPosition() - 1).getIdClass()));
        // The current Home folder id is sent as the label part.
        RequestBody requestBodyLabel = RequestBody.create(MultipartBody.FORM, String.valueOf(Home.folderID));

        // The image goes in the multipart field "image", under the local file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", attachmentFile.getName(), requestBodyImage);


        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // The arguments follow the interface's order: token, class part, folder-id part, title,
        // image.
        Call<THomeworkModel> call = apiInterfaces.uploadGallery(
                Home.securityToken.toString(), requestBodyFolder,requestBodyLabel,
                requestBodyTitle, body
        );

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The dialog is dismissed before any status checks, so every outcome clears it.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.code() == 200) {
                        // Success requires HTTP 200 and a body whose success field equals
                        // "SUCCESS"; only then is the reload broadcast sent.
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast
                                    (new Intent("uploaded"));
                            Snackbar.make(container_media, "File Uploaded Successfully", Snackbar.LENGTH_SHORT).show();

                        }
                    }
                }
                // For 422, the error body is parsed as a THomeworkModel and its message is shown.
                // An IOException while reading the body falls back to a fixed text.
                if (response.code() == 422) {
                    Gson gson = new Gson();

                    try {
                        THomeworkModel model = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        Snackbar.make(container_media, model.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException ex) {
                        Snackbar.make(container_media, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Other codes besides 200, 422, 500 and 404 show nothing to the user.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(container_media, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(container_media, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Needs attachmentFile to be set and classNames to be filled; addData calls it only after both
     * are true. The dialog's views are stored in fields so uploadContent can read them later.
     */
    public void showUploadDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_upload, null);
        dialog.setView(dialogView);

        img_add_photo = dialogView.findViewById(R.id.img_add_photo);
        sp_class = dialogView.findViewById(R.id.sp_folder);
        tx_folder = dialogView.findViewById(R.id.tx_folder_name);
        edt_photo_title = dialogView.findViewById(R.id.photo_title);
        bt_upload = dialogView.findViewById(R.id.bt_upload);
        textInputLayout3 = dialogView.findViewById(R.id.textInputLayout3);
        label_selected_photo = dialogView.findViewById(R.id.label_selected_photo);

        label_selected_photo.setText(attachmentFile.getName());
        // The adapter is given an array copy of classNames, so position 0 is always the "--Select
        // All--" entry.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_dropdown_item_1line, classNames.toArray(new String[classNames.size()]));
        sp_class.setAdapter(arrayAdapter);

        tx_folder.setText(Home.folderName);

        changeFont();

        // The dialog is created before the click listener so the listener can dismiss it.
        AlertDialog alertDialog = dialog.create();
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title keeps the dialog open and stops the upload.
                if (edt_photo_title.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.error_empty_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // uploadContent reads the title and the spinner through the fields, which still
                // point at this dialog's views after it is dismissed.
                uploadContent();
            }
        });

        alertDialog.show();
    }

    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(tx_folder, 2);
        FontMaker.getInstance(getActivity()).MFont(label_selected_photo, 2);
        FontMaker.getInstance(getActivity()).MFont(bt_upload, 3);
        FontMaker.getInstance(getActivity()).MFont(edt_photo_title, 3);
        FontMaker.getInstance(getActivity()).MFont(textInputLayout3, 3);
    }

    /**
     * Fetches the class list that fills the spinner, then opens the upload dialog.
     */
    void addData() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<ClassSecModel>> call = apiInterfaces.getClasses(Home.securityToken.toString());

        call.enqueue(new Callback<List<ClassSecModel>>() {
            @Override
            public void onResponse(Call<List<ClassSecModel>> call, Response<List<ClassSecModel>> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // An empty class list shows a message and no dialog, which ends the upload
                        // flow.
                        if (response.body().size() == 0) {
                            Snackbar.make(container_media, "No data found", Snackbar.LENGTH_SHORT).show();
                        } else {
                            // Replaces the old list. classNames is rebuilt right after, so both
                            // stay index-aligned for the current dialog.
                            classArrayList = response.body();
                            // Spinner entries must line up with classArrayList, offset by the "select all" entry
                            classNames.clear();
                            classNames.add("--Select All--");
                            for (ClassSecModel section : classArrayList) {
                                classNames.add(section.getClassName());
                            }
                            showUploadDialog();
                        }
                    }
                }

                // Error statuses are checked separately from the success branch; any other failing
                // code is ignored silently.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(container_media, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ClassSecModel>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(container_media, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the Uri to the host activity if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws.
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
        // Balances the receiver registration made in initComponents.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        mListener = null;
    }

    @Override
    public void menuSelected(int position) {
        // The position is an index into galleryModelList. Storing imageId makes download and share
        // act on this item. The URL is Home.getGalleryImageUrl(numeric school id, folder name)
        // followed by the image name; a non-numeric school id makes parseInt throw
        // NumberFormatException.
        imageId = galleryModelList.get(position).getIdGallery();
        Glide.with(getActivity()).load(Home.getGalleryImageUrl
                (Integer.parseInt(galleryModelList.get(position).getIdSchool()),
                        Home.folderName).concat(galleryModelList.get(position).getImage()))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(img_main);
    }


    /**
     * Reloads the list whenever an "uploaded" broadcast arrives through the local broadcast
     * manager.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fn_getFiles();
        }
    };

    /**
     * Teachers request by folder and limit. Students also send Home.studentID parsed as an int,
     * which throws on non-numeric text.
     */
    void fn_getFiles() {

        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<GFileModel>> call;

        if (Home.isTeacher) {
            call = apiInterfaces._files(Home.securityToken.toString(),
                    Home.folderID, limit);
        } else {
            call = apiInterfaces._files(Home.securityToken.toString(),
                    Integer.parseInt(Home.studentID), Home.folderID, limit);
        }

        call.enqueue(new Callback<List<GFileModel>>() {
            @Override
            public void onResponse(Call<List<GFileModel>> call, Response<List<GFileModel>> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.code() == 200) {

                        // A new adapter is built over each new list, so thumbnail positions always
                        // match galleryModelList.
                        galleryModelList = response.body();
                        _recycleView.setAdapter(new ExploreAdapter(getActivity(), ExploreMedia.this, galleryModelList));
                        // For an empty list, the adapter is cleared, but img_main and imageId keep
                        // their previous values.
                        if (galleryModelList.size() > 0) {
                            Glide.with(getActivity()).load(Home.getGalleryImageUrl
                                    (Integer.parseInt(galleryModelList.get(0).getIdSchool()), Home.folderName).
                                    concat(galleryModelList.get(0).getImage()))
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .into(img_main);
                            imageId = galleryModelList.get(0).getIdGallery();
                        }
                    }
                }

                // Only 500 and 404 are reported; other failing codes leave the old view as it was.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(container_media, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<GFileModel>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(container_media, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Never called from this class except through onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs the local database lookup off the main thread. The weak references keep the task from
     * holding the fragment or context alive while it runs.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {
        WeakReference<Context> contextWeakReference;
        private WeakReference<ExploreMedia> fragmentWeakReference;
        private String fileId;

        GetStorage(Context context, String fileId, ExploreMedia fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);
            this.fileId = fileId;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {

            // Looks up the stored copy by file id and the "Gallery" type. A null result means no
            // local copy is recorded.
            return AppDatabase.getInstance(contextWeakReference.get()).storageDao()
                    .findByID(fileId, "Gallery");
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if (storageModel != null) {
                // The type is stored on the fragment, and then both branches read it back from
                // there.
                fragmentWeakReference.get().
                        contentType = new StringBuilder(storageModel.getFileType());

                if (fragmentWeakReference.get().isShareFile) {
                    // FileProvider needs an authority that matches a provider declared for it. The
                    // Uri it builds lets the receiving app read a private file.
                    Uri fileLocation = FileProvider.getUriForFile(
                            contextWeakReference.get(),
                            CodeUtils.PACKAGE_NAME,
                            new File(storageModel.getStorageLocation())
                    );

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // setFlags replaces any earlier flags, so the read grant is added afterwards
                    // rather than being lost.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileLocation);
                    // For ACTION_SEND, the file goes in EXTRA_STREAM and the intent carries only
                    // the type.
                    intent.setType(fragmentWeakReference.get().contentType.toString());
                    try {
                        contextWeakReference.get().startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(contextWeakReference.get(),
                                contextWeakReference.get().getString(R.string.error_no_activity),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri fileLocation = FileProvider.getUriForFile(
                            contextWeakReference.get(),
                            CodeUtils.PACKAGE_NAME,
                            new File(storageModel.getStorageLocation())
                    );

                    // For ACTION_VIEW, the Uri and the MIME type are set together, because setting
                    // them one at a time clears the other.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileLocation, fragmentWeakReference.get().contentType.toString());
                    try {
                        contextWeakReference.get().startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(contextWeakReference.get(),
                                contextWeakReference.get().getString(R.string.error_no_activity),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // No local copy was found. fileId came from String.valueOf(imageId), so
                // parsing it back gives the same int.
                DownloaderIntent.startDownload(contextWeakReference.get(), "Gallery", Integer.parseInt(fileId), Home.isTeacher);
            }
            // The base call is made on every path, after either an intent is started or a download
            // begins.
            super.onPostExecute(storageModel);
        }
    }
}

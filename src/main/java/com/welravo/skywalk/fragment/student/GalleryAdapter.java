/*
 * Binds the folder list to grid tiles, each showing a thumbnail and a name, and forwards taps to
 * the two listeners it is given. In teacher mode position 0 is the "Add Folder" tile and later
 * tiles show a delete icon; in student mode every position is a folder. Thumbnails come from
 * Home.getGalleryImageUrl(school id, folder name) with the image file name appended, loaded by
 * Glide at 200×200 with a centre crop and rounded corners. Tile taps set Home.folderName before
 * calling menuSelected, so the receiver can read the name of the tapped folder.
 */
package com.welravo.skywalk.fragment.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.GalleryModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MenuItem> {
    private Context context;
    /**
     * Built once in the constructor and shared by every bind: centre crop first, then 8-pixel
     * rounded corners.
     */
    private RequestOptions requestOptions;

    /**
     * Positions index this list directly; for teachers index 0 must be the placeholder, as
     * GSFragment builds it.
     */
    List<GalleryModel> galleryModelList;
    private MenuClickListener menuClickListener;
    private MenuEditDeleteListener editDeleteListener;

    GalleryAdapter(Context context, List<GalleryModel> galleryModelList, MenuClickListener menuClickListener, MenuEditDeleteListener editDeleteListener) {
        this.context = context;
        this.editDeleteListener=editDeleteListener;
        this.galleryModelList = galleryModelList;
        this.menuClickListener = menuClickListener;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(8));

    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_gallery, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int i) {
        // The mode is read from the static Home.isTeacher on every bind rather than fixed when the
        // adapter is built.
        if(Home.isTeacher){
            if(i>0){
                // Set visible on every bind because a recycled holder may come from the
                // placeholder tile, which hid the icon.
                menuItem.img_delete.setVisibility(View.VISIBLE);
                if(galleryModelList.get(i).getImage()!=null){
                    // The school id string is parsed as an int, and a non-numeric value throws
                    // here. Teacher loads fall back to the folder icon if the image fails.
                    Glide.with(context).load(Home.getGalleryImageUrl(Integer.parseInt(galleryModelList.get(i).getIdSchool()),
                            galleryModelList.get(i).getFolderName()).concat(galleryModelList.get(i).getImage()))
                            .apply(RequestOptions.overrideOf(200, 200))
                            .apply(RequestOptions.errorOf(R.drawable.ic_folder_black_24dp))
                            .apply(requestOptions)
                            .into(menuItem.img_folder_thumb);
                } else {
                    // Clearing cancels any load still running for a recycled holder, so an earlier
                    // folder's thumbnail can't arrive late over the icon.
                    Glide.with(context).clear(menuItem.img_folder_thumb);
                    menuItem.img_folder_thumb.setImageResource(R.drawable.ic_folder_black_24dp);
                }

                menuItem.tx_folder.setText(galleryModelList.get(i).getFolderName());
                // The tag holds the position at bind time; the click reads it back to look up the
                // folder.
                menuItem.parent_folder.setTag(i);
                menuItem.parent_folder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Home.folderName=galleryModelList.get((Integer) v.getTag()).getFolderName();
                        menuClickListener.menuSelected(galleryModelList.get((Integer) v.getTag()).getIdFolder());
                    }
                });

                // Unlike the tile tag, this tag holds the folder id, so deleteSelected gets the id
                // directly.
                menuItem.img_delete.setTag(galleryModelList.get((i)).getIdFolder());

                menuItem.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDeleteListener.deleteSelected((Integer) v.getTag());
                    }
                });

            }else {

                // The placeholder carries no name or image, so the tile goes back to the layout's
                // folder icon and "Add Folder"; 0 tells menuSelected to open the create dialog.
                menuItem.img_delete.setVisibility(View.GONE);
                menuItem.tx_folder.setText("Add Folder");
                Glide.with(context).clear(menuItem.img_folder_thumb);
                menuItem.img_folder_thumb.setImageResource(R.drawable.ic_folder_black_24dp);

                // The click listener is replaced on every bind, so a recycled tile that was a real
                // folder no longer opens that folder.
                menuItem.parent_folder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuClickListener.menuSelected(0);

                    }
                });
            }

        }else{
            // Student tiles load a thumbnail, with no error drawable, when the folder has an
            // image; otherwise they show the folder icon, as teacher tiles do.
            if (galleryModelList.get(i).getImage() != null) {
                Glide.with(context).load(Home.getGalleryImageUrl(Integer.parseInt(galleryModelList.get(i).getIdSchool()),
                        galleryModelList.get(i).getFolderName()).concat(galleryModelList.get(i).getImage()))
                        .apply(RequestOptions.overrideOf(200, 200))
                        .apply(requestOptions)
                        .into(menuItem.img_folder_thumb);
            } else {
                Glide.with(context).clear(menuItem.img_folder_thumb);
                menuItem.img_folder_thumb.setImageResource(R.drawable.ic_folder_black_24dp);
            }
            menuItem.tx_folder.setText(galleryModelList.get(i).getFolderName());
            // Students use the same position tag and folder-name-then-menuSelected order as
            // teacher tiles.
            menuItem.parent_folder.setTag(i);
            menuItem.parent_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Home.folderName=galleryModelList.get((Integer) v.getTag()).getFolderName();
                    menuClickListener.menuSelected(galleryModelList.get((Integer) v.getTag()).getIdFolder());

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // For teachers the count includes the placeholder, so it is one more than the number of
        // folders.
        return galleryModelList.size();
    }

    /**
     * An inner class, so it can use the adapter's context to set the font when the holder is
     * created rather than on every bind.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private CardView parent_folder;
        private TextView tx_folder;
        private ImageView img_folder_thumb, img_delete;


        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parent_folder = itemView.findViewById(R.id.parent_folder);
            tx_folder = itemView.findViewById(R.id.tx_folder_name);
            img_folder_thumb = itemView.findViewById(R.id.img_folder_thumb);
            img_delete = itemView.findViewById(R.id.img_delete);

            // Applies FontMaker style 4 to the name label once per holder.
            FontMaker.getInstance(context).MFont(tx_folder, 4);
        }
    }
}

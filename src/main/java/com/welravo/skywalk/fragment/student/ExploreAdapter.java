/*
 * Binds gallery entries to cards that show a rounded thumbnail and a title. A tap on a card
 * reports that row's adapter position to the MenuClickListener. Each image URL is built from
 * Home.getGalleryImageUrl, using the entry's school id and Home.folderName, followed by the image
 * file name.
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
import com.welravo.skywalk.url.student.GFileModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

import java.util.List;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.MenuItem> {
    private Context context;
    private MenuClickListener menuClickListener;
    private RequestOptions requestOptions;
    List<GFileModel> galleryModelList;

    ExploreAdapter(Context context, MenuClickListener menuClickListener, List<GFileModel> galleryModelList){
        this.context=context;
        this.galleryModelList=galleryModelList;
        this.menuClickListener = menuClickListener;
        this.requestOptions = new RequestOptions();
        // The transforms run in order: a center crop first, then corners rounded with an 8-pixel
        // radius.
        this.requestOptions=requestOptions.transforms(new CenterCrop(),new RoundedCorners(8));
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_gallery_explore,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        Glide.with(context)
                .load(Home.getGalleryImageUrl(Integer.parseInt(galleryModelList.get(position).getIdSchool()),Home.folderName).concat(galleryModelList.get(position).getImage()))
                .apply(requestOptions)
                .apply(new RequestOptions().override(200, 200))
                .into(holder.img_folder_thumb);

        holder.tx_folder.setText(galleryModelList.get(position).getImageTitle());

        // The tag is the position at bind time, and the click passes that position rather than any
        // id from the entry.
        holder.card_parent_media.setTag(position);
        holder.card_parent_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.menuSelected((int)v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryModelList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder{
        private CardView card_parent_media;
        private TextView tx_folder;
        private ImageView img_folder_thumb;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            card_parent_media=itemView.findViewById(R.id.card_parent_media);
            tx_folder=itemView.findViewById(R.id.tx_folder_name);
            img_folder_thumb = itemView.findViewById(R.id.img_folder_thumb);
            // The font is set once, when the holder is created, using the adapter's context rather
            // than the parent's.
            FontMaker.getInstance(context).MFont(tx_folder, 4);
        }
    }
}

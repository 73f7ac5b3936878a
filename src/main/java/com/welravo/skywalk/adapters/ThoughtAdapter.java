/*
 * Lists thoughts in a RecyclerView, each row showing the quoted thought, its source, its publish
 * date and, when the record names an image, a background loaded with Glide. The edit and delete
 * buttons pass the thought id to a MenuEditDeleteListener and are hidden for non-teachers when a
 * holder is created. Later pages are appended with addData, while deleteThought and editData
 * remove or update single entries by id and notify only what changed, plus a full rebind after a
 * removal.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.ThoughtModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;

/**
 * Shows thoughts and keeps the caller's list object itself; addData, deleteThought and editData
 * change that list.
 */
public class ThoughtAdapter extends RecyclerView.Adapter<ThoughtAdapter.MenuItem> {

    private List<ThoughtModel> thoughtModelList;
    private Context context;
    private MenuEditDeleteListener listener;
    /**
     * List size just before the last addData call, which is where the insert notice starts; it
     * starts at 0.
     */
    int previousLength = 0;

    public ThoughtAdapter(Context context, List<ThoughtModel> thoughtModelList, MenuEditDeleteListener listener) {
        this.thoughtModelList = thoughtModelList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_thought, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // Wraps the text in spaced quotes, so Be kind is shown as " Be kind ".
        holder.thought.setText("\" ".concat(thoughtModelList.get(position).getThought()).concat(" \""));
        holder.tx_source.setText(thoughtModelList.get(position).getSource());
        holder.published.setText(thoughtModelList.get(position).getPublishDate());

        // Background image path is built from the school's thoughts base URL
        if (thoughtModelList.get(position).getImage() != null) {
            // The URL is the school's thoughts base from Home.getThoughts plus the image name;
            // idSchool must be a numeric string, since Integer.parseInt throws on anything else.
            Glide.with(context).load(Home.getThoughts(Integer.parseInt(thoughtModelList.get(position).getIdSchool())).concat(thoughtModelList.get(position).getImage())).into(holder.img_back_thoughts);
        } else {
            // Clearing stops a recycled holder from still showing the previous row's image when
            // this thought has none.
            Glide.with(context).clear(holder.img_back_thoughts);
        }
        holder.img_del.setTag(thoughtModelList.get(position).getIdThought());
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the tag at tap time, so it always matches the thought the
                // holder is bound to now.
                listener.deleteSelected((Integer) v.getTag());
            }
        });

        holder.img_edit.setTag(thoughtModelList.get(position).getIdThought());
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editSelected((Integer) v.getTag());
            }
        });
    }

    /**
     * Appends to the shared list. Example: 10 items plus 5 new gives previousLength 10, five inserts
     * notified from index 10, then a change notified over indices 0 to 14.
     */
    public void addData(List<ThoughtModel> thoughtModels) {
        previousLength = thoughtModelList.size();
        thoughtModelList.addAll(thoughtModels);
        notifyItemRangeInserted(previousLength, thoughtModels.size());
        notifyItemRangeChanged(0, thoughtModelList.size());
    }

    @Override
    public int getItemCount() {
        return thoughtModelList.size();
    }

    /**
     * Inner class so FontMaker can use the adapter's context; week is styled but not filled in by
     * onBindViewHolder.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private TextView published;
        private TextView tx_source;
        private TextView thought;
        private TextView week;
        private ImageView img_back_thoughts;
        private ImageButton img_del, img_edit;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            img_del = itemView.findViewById(R.id.img_bt_delete);
            img_edit = itemView.findViewById(R.id.img_bt_edit);
            published = itemView.findViewById(R.id.tx_published);
            tx_source = itemView.findViewById(R.id.tx_source);
            thought = itemView.findViewById(R.id.tx_thought);
            week = itemView.findViewById(R.id.tx_week);
            img_back_thoughts = itemView.findViewById(R.id.img_back_thoughts);

            FontMaker.getInstance(context).MFont(published, 3);
            FontMaker.getInstance(context).MFont(tx_source, 3);
            FontMaker.getInstance(context).MFont(thought, 3);
            FontMaker.getInstance(context).MFont(week, 4);
            // Only teachers may edit or delete thoughts
            if (!Home.isTeacher) {
                // Visibility is only ever set to GONE here, so the teacher flag is read once per
                // holder.
                img_del.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the first thought with the id, removes it and returns true, then notifies a change
     * over the whole remaining range so every row rebinds; returns false with the list unchanged
     * if no id matches.
     */
    public boolean deleteThought(int id) {
        for (int i = 0; i < thoughtModelList.size(); i++) {
            if (thoughtModelList.get(i).getIdThought() == id) {
                notifyItemRemoved(i);
                thoughtModelList.remove(i);
                notifyItemRangeChanged(0, thoughtModelList.size());
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id with equals and copies source, image and text onto the stored object; publish
     * date and school id are kept. Only the first match is redrawn, and an unknown id does
     * nothing.
     */
    public void editData(ThoughtModel thoughtModel) {
        for (int i = 0; i < thoughtModelList.size(); i++) {
            if (thoughtModelList.get(i).getIdThought().equals(thoughtModel.getIdThought())) {
                thoughtModelList.get(i).setSource(thoughtModel.getSource());
                thoughtModelList.get(i).setImage(thoughtModel.getImage());
                thoughtModelList.get(i).setThought(thoughtModel.getThought());
                notifyItemChanged(i);
                break;
            }
        }
    }
}

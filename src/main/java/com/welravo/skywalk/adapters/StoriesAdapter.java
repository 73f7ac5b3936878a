/*
 * Lists stories in a RecyclerView: each row, inflated from element_short_stories, shows a story's
 * title, text, source and a formatted publish date. Taps on the title, text, source or read label
 * send the story id to a MenuClickListener, while the edit and delete buttons send it to a
 * MenuEditDeleteListener. The adapter keeps the list object handed to its constructor, and
 * deleteStory and editData change that list in place before telling the RecyclerView which rows to
 * redraw. Whether the edit and delete buttons show is decided from Home.isTeacher when each row
 * holder is created.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.StoryModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.MenuItem> {


    /**
     * The caller's list object as passed in; the adapter's removals and edits change it directly.
     */
    private List<StoryModel> storyModelList;
    /**
     * Used for string formatting here and for font setup in the inner MenuItem class.
     */
    private Context context;
    private MenuClickListener listener;
    private MenuEditDeleteListener editDeleteListener;

    public StoriesAdapter(MenuEditDeleteListener editDeleteListener, MenuClickListener listener, Context context, List<StoryModel> storyModelList) {
        this.listener = listener;
        this.editDeleteListener = editDeleteListener;
        this.storyModelList = storyModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_short_stories, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        holder.title.setText(storyModelList.get(position).getTitle());
        holder.subtitle.setText(storyModelList.get(position).getStory());
        holder.source.setText(storyModelList.get(position).getSource());
        // The published_on string resource is formatted with the publish date as its argument.
        holder.date.setText(context.getString(R.string.published_on,storyModelList.get(position).getPublishDate()));
        // Each clickable view carries the story id as its tag
        holder.title.setTag(storyModelList.get(position).getIdStory());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the tag when the tap happens, so a recycled holder reports
                // the story it is bound to now, not the one it showed when it was created.
                listener.menuSelected((Integer) v.getTag());
            }
        });
        holder.subtitle.setTag(storyModelList.get(position).getIdStory());
        holder.subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected((Integer) v.getTag());
            }
        });

        holder.source.setTag(storyModelList.get(position).getIdStory());
        holder.source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected((Integer) v.getTag());
            }
        });

        holder.tx_label_read.setTag(storyModelList.get(position).getIdStory());
        holder.tx_label_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected((Integer) v.getTag());
            }
        });

        holder.img_edit.setTag(storyModelList.get(position).getIdStory());
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit and delete go to a different listener from row taps, so the screen can
                // handle them apart from opening a story.
                editDeleteListener.editSelected((Integer) view.getTag());
            }
        });

        holder.img_del.setTag(storyModelList.get(position).getIdStory());
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDeleteListener.deleteSelected((Integer) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return storyModelList.size();
    }

    /**
     * A non-static inner class, so its constructor can reach the adapter's context for FontMaker.
     * label_source is only styled and is never given text in onBindViewHolder.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView subtitle;
        private TextView date;
        private TextView label_source;
        private TextView source;
        private TextView tx_label_read;
        private ImageButton img_del, img_edit;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            img_del = itemView.findViewById(R.id.img_bt_delete);
            img_edit = itemView.findViewById(R.id.img_bt_edit);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            date = itemView.findViewById(R.id.date);
            label_source = itemView.findViewById(R.id.tx_label);
            source = itemView.findViewById(R.id.tx_source);
            tx_label_read = itemView.findViewById(R.id.tx_label_read);
            // Fonts are applied once per holder creation, not on each bind, because a recycled
            // holder keeps its styling.
            FontMaker.getInstance(context).MFont(date, 2);
            FontMaker.getInstance(context).MFont(label_source, 2);
            FontMaker.getInstance(context).MFont(title, 3);
            FontMaker.getInstance(context).MFont(subtitle, 3);
            FontMaker.getInstance(context).MFont(tx_label_read, 3);

            // Only teachers may edit or delete stories
            if (!Home.isTeacher) {
                // Nothing here sets the buttons back to VISIBLE, so Home.isTeacher must already be
                // set when holders are created.
                img_del.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Searches by id and removes the first match, returning true; with no match the list is
     * untouched and false is returned. Example: five stories with the id at index 2 gives a
     * removal notice at 2, four items left, and a change notice over indices 0 to 3 so the
     * remaining rows are bound again.
     */
    public boolean deleteStory(int id) {
        for (int i = 0; i < storyModelList.size(); i++) {
            if (storyModelList.get(i).getIdStory() == id) {
                notifyItemRemoved(i);
                storyModelList.remove(i);
                notifyItemRangeChanged(0, storyModelList.size());
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id with equals and copies source, title, image and story text onto the existing
     * object; publish date and id stay as they were. Only the first match is updated and redrawn,
     * and with no match nothing changes.
     */
    public void editData(StoryModel storyModel){
        for (int i = 0; i < storyModelList.size(); i++) {
            if (storyModelList.get(i).getIdStory().equals(storyModel.getIdStory())) {
                storyModelList.get(i).setSource(storyModel.getSource());
                storyModelList.get(i).setTitle(storyModel.getTitle());
                storyModelList.get(i).setImage(storyModel.getImage());
                storyModelList.get(i).setStory(storyModel.getStory());
                notifyItemChanged(i);
                break;
            }
        }
    }
}

/*
 * Shows news items as cards and keeps them in step with later changes. The adapter holds the
 * caller's own list, so addData, editData and deleteNews change that same list and then send the
 * matching RecyclerView notifications. Each bind stores the row's news id on the tags of its
 * clickable views. Taps on the title, description or read-more label go to
 * MenuClickListener.menuSelected, and the edit and delete buttons go to MenuEditDeleteListener.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.PositiveNewsModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;
import java.util.Random;

public class PositiveNewsAdapter extends RecyclerView.Adapter<PositiveNewsAdapter.MenuItem> {
    private Context context;
    private List<PositiveNewsModel> newsList;
    /**
     * Holds the list size from just before the last addData call; only addData writes or reads it.
     */
    private int previousLength=0;
    private MenuClickListener listener;
    private MenuEditDeleteListener editDeleteListener;
    private RequestOptions requestOptions;

    public PositiveNewsAdapter(Context context, List<PositiveNewsModel> newsList, MenuClickListener listener, MenuEditDeleteListener editDeleteListener){
        this.context=context;
        this.newsList=newsList;
        this.listener=listener;
        this.editDeleteListener=editDeleteListener;
        this.requestOptions=new RequestOptions();
        // Glide runs transformations in the order given, so the image is first cropped to fill the
        // view and then rounded with an 8 pixel radius on the cropped result.
        this.requestOptions=this.requestOptions.transforms(new CenterCrop(),new RoundedCorners(8));
    }

    @NonNull
    @Override
    public PositiveNewsAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PositiveNewsAdapter.MenuItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_positive_news,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PositiveNewsAdapter.MenuItem menuItem, final int i) {
        menuItem.category.setText(newsList.get(i).getCategory());
        menuItem.news_title.setText(newsList.get(i).getTitle());
        menuItem.news_desc.setText(newsList.get(i).getNews());
        menuItem.news_date.setText(newsList.get(i).getPublishDate());
        menuItem.source.setText(("from ").concat(newsList.get(i).getSource()));

        // Picks one of the first eight entries of Home.colors at random on every bind, so
        // Home.colors needs at least eight entries and a row's category colour can change each
        // time it is rebound.
        menuItem.category.getBackground().setColorFilter(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]), PorterDuff.Mode.SRC_IN);

        // A row without an image hides the whole frame. With an image, the URL is the prefix from
        // Home.getPositiveNews plus the image name, and getIdSchool must parse as an int or
        // parseInt throws.
        if(newsList.get(i).getImage()!=null){
            menuItem.frameLayout.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(Home.getPositiveNews(Integer.parseInt(newsList.get(i).getIdSchool())).concat(newsList.get(i).getImage()))
                    .apply(requestOptions)
                    .into(menuItem.img_attach);
        }else{
            menuItem.frameLayout.setVisibility(View.GONE);
        }

        // The id goes on the tag rather than into the listener, so a click reads whatever id the
        // view held at its last bind; the cast in onClick needs getIdNews to return an Integer.
        menuItem.news_title.setTag(newsList.get(i).getIdNews());
        menuItem.news_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.menuSelected((Integer)view.getTag());
            }
        });
        menuItem.tx_label_read_more.setTag(newsList.get(i).getIdNews());
        menuItem.tx_label_read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.menuSelected((Integer)view.getTag());
            }
        });
        menuItem.news_desc.setTag(newsList.get(i).getIdNews());
        menuItem.news_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.menuSelected((Integer)view.getTag());
            }
        });

        // Edit and delete only report the id to the listener; the list itself stays as it is until
        // deleteNews or editData is called.
        menuItem.img_del.setTag(newsList.get(i).getIdNews());
        menuItem.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDeleteListener.deleteSelected((Integer)view.getTag());
            }
        });
        menuItem.img_edit.setTag(newsList.get(i).getIdNews());
        menuItem.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDeleteListener.editSelected((Integer)view.getTag());
            }
        });

    }

    /**
     * Removes the first row whose id equals idNews and returns true, or returns false and changes
     * nothing when no row matches or the list is empty; getIdNews is unboxed for the == test.
     */
    public boolean deleteNews(int idNews) {
        for(int i=0;i<newsList.size();i++){
            if(newsList.get(i).getIdNews()==idNews){
                notifyItemRemoved(i);
                newsList.remove(i);
                // Rebinds every remaining row so that each holder's tags match the new positions;
                // with five rows and the id found at index 1, row 1 is removed and rows 0 to 3 are
                // rebound.
                notifyItemRangeChanged(0, newsList.size());
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first row with an equal id, compared with equals, and copies five fields into that
     * existing object; the publish date and school id keep their old values, and an id that
     * matches nothing is ignored without notice.
     */
    public void editData(PositiveNewsModel newsModel) {
        for(int i=0;i<newsList.size();i++){
            if(newsList.get(i).getIdNews().equals(newsModel.getIdNews())){
                newsList.get(i).setSource(newsModel.getSource());
                newsList.get(i).setTitle(newsModel.getTitle());
                newsList.get(i).setCategory(newsModel.getCategory());
                newsList.get(i).setImage(newsModel.getImage());
                newsList.get(i).setNews(newsModel.getNews());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Appends newsModels after the current rows; with 10 rows and 4 new ones, previousLength is
     * 10, rows 10 to 13 are announced as inserted, and then all 14 rows are rebound.
     */
    public void addData(List<PositiveNewsModel> newsModels) {
        previousLength=newsList.size();
        newsList.addAll(newsModels);
        notifyItemRangeInserted(previousLength, newsModels.size());
        notifyItemRangeChanged(0, newsList.size());
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Non-static so that its constructor can read the adapter's context for fonts.
     */
    class MenuItem extends RecyclerView.ViewHolder{
        private ImageButton img_del, img_edit;
        private TextView tx_label_read_more,source,category,news_title,news_date,news_desc;
        private ImageView img_attach;
        private FrameLayout frameLayout;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            this.img_del=itemView.findViewById(R.id.img_bt_delete);
            this.img_edit=itemView.findViewById(R.id.img_bt_edit);
            this.tx_label_read_more=itemView.findViewById(R.id.tx_label_read_more);
            this.frameLayout=itemView.findViewById(R.id.frameLayout);
            this.source=itemView.findViewById(R.id.tx_source);
            this.category=itemView.findViewById(R.id.tx_category);
            this.news_title=itemView.findViewById(R.id.news_title);
            this.news_date=itemView.findViewById(R.id.news_date);
            this.news_desc=itemView.findViewById(R.id.news_desc);
            this.img_attach=itemView.findViewById(R.id.img_news);

            // Fonts are set once per holder when it is made, not on each bind; the number picks a
            // style from FontMaker.
            FontMaker.getInstance(context).MFont(source, 2);
            FontMaker.getInstance(context).MFont(category, 3);
            FontMaker.getInstance(context).MFont(news_title, 4);
            FontMaker.getInstance(context).MFont(news_date, 3);
            FontMaker.getInstance(context).MFont(news_desc, 3);
            FontMaker.getInstance(context).MFont(tx_label_read_more, 3);

            // Home.isTeacher is read only when a holder is made, so a holder keeps the visibility
            // set then; for non-teachers edit and delete are GONE.
            if(!Home.isTeacher){
                img_del.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
            }
        }
    }
}

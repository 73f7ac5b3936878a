/*
 * Shows a list of newsletter entries as cards, each with a publish date, a title, a description
 * and either a picture or a tappable card that opens the entry's video link. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in MenuItem, then onBindViewHolder to
 * fill those views from the shared list. addData appends further pages to that same list and tells
 * the RecyclerView which rows were inserted.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.NewsLetterModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.List;
import java.util.Random;

public class NewsletterAdapter extends RecyclerView.Adapter<NewsletterAdapter.MenuItem> {
    /**
     * Size of the list just before the latest addData call, used as the first index of the
     * inserted range.
     */
    int previousLength = 0;

    private List<NewsLetterModel> newsLetterList;
    private Context context;

    /**
     * The list is kept by reference, so addData grows the caller's own list and the caller sees
     * the new items too.
     */
    public NewsletterAdapter(Context context, List<NewsLetterModel> newsLetterList) {
        this.newsLetterList = newsLetterList;
        this.context = context;
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_newsletter, parent, false));
    }

    public void addData(List<NewsLetterModel> newsLetterModels) {

        // The old size must be read before addAll. For example, with 10 items and 5 new ones, the
        // inserted range is (10, 5) and the changed range is (0, 15), so every row is rebound.
        previousLength = newsLetterList.size();
        newsLetterList.addAll(newsLetterModels);

        notifyItemRangeInserted(previousLength, newsLetterModels.size());
        notifyItemRangeChanged(0, newsLetterList.size());
    }


    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        holder.news_date.setText(newsLetterList.get(position).getPublishDate());
        holder.news_title.setText(newsLetterList.get(position).getTitle());
        // Picks one of the first eight entries of Home.colors at random each time a row is bound,
        // so the same entry can change title colour when it scrolls back into view.
        holder.news_title.setTextColor(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]));
        holder.news_desc.setText(newsLetterList.get(position).getDescription());
        // An entry with an image shows the picture and hides the video card, and an entry without
        // one shows the card instead.
        if (newsLetterList.get(position).getImage() != null) {
            holder.card_view.setVisibility(View.GONE);
            holder.img_attach.setVisibility(View.VISIBLE);
            // The image URL is the school-specific base from Home.getNewsLetter, using the school
            // id parsed as an int, with the image file name appended. Glide loads it into the
            // row's ImageView.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).load(Home.getNewsLetter(Integer.parseInt(newsLetterList.get(position).getIdSchool())).concat(newsLetterList.get(position).getImage())).into(holder.img_attach);
            if (newsLetterList.get(position).getVideoLink() != null) {
                // The link travels on the view's tag so that the shared click handler can read it
                // back from whichever card was tapped.
                holder.card_view.setTag(newsLetterList.get(position).getVideoLink());
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
                    }
                });

            }
        } else {
            holder.img_attach.setVisibility(View.GONE);
            holder.card_view.setVisibility(View.VISIBLE);
            // The tag may be null here. The click handler below checks for this before it builds
            // an Intent.
            holder.card_view.setTag(newsLetterList.get(position).getVideoLink());
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A newsletter with neither image nor video link has nothing to open.
                    if (v.getTag() != null)
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return newsLetterList.size();
    }

    /**
     * Looks up each row's views once, so binding only sets text, colours and images.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private ImageView img_attach;
        private TextView news_date, news_title, news_desc;
        private CardView card_view;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            img_attach = itemView.findViewById(R.id.img_news);
            card_view = itemView.findViewById(R.id.card_view);
            news_title = itemView.findViewById(R.id.news_title);
            news_date = itemView.findViewById(R.id.news_date);
            news_desc = itemView.findViewById(R.id.news_desc);
            // The title is given font style 4, and the date and description style 3, as defined by
            // FontMaker.
            FontMaker.getInstance(context).MFont(news_title, 4);
            FontMaker.getInstance(context).MFont(news_date, 3);
            FontMaker.getInstance(context).MFont(news_desc, 3);
        }
    }
}

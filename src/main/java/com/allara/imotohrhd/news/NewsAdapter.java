/*
 * Shows News items in a RecyclerView. onCreateViewHolder inflates news_item for each new row.
 * onBindViewHolder takes the item at the given position from the RecyclerAdapter base and passes
 * it to the holder. The holder fills in the title, the date and an image loaded through
 * GlideUtils.loadBase64.
 */
package com.allara.imotohrhd.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.utils.GlideUtils;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.bumptech.glide.Glide;

public class NewsAdapter extends RecyclerAdapter<News, NewsAdapter.NewsViewHolder> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    /**
     * Looks up the three views once per inflated row, so rebinding a recycled row does no further
     * findViewById calls.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView date;

        NewsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.news);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }

        public void bind(News item) {
            title.setText(item.getNewName());
            date.setText(item.getFormattedDate());
            // A recycled row may still have a pending Glide load from its previous item; clearing
            // cancels it, so a late result cannot overwrite this item's image.
            Glide.with(imageView).clear(imageView);
            GlideUtils.loadBase64(item.getNewImage(), imageView);
        }
    }


}

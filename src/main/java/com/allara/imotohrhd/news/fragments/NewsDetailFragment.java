/*
 * Shows one news in the detail pane: its title, formatted date, HTML content in a WebView and an
 * optional base64 image. setNews can be called before the view exists, because the work is posted
 * on the event manager under TAG_ON_CREATE and runs once onViewCreated has bound the views. A null
 * news hides the content block. Showing an unviewed news marks and stores it as viewed and lowers
 * the badge count kept in Prefs.
 */
package com.allara.imotohrhd.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.utils.GlideUtils;
import com.allara.viewutils.fragment.BaseFragment;
import com.allara.viewutils.utils.StringUtils;

public class NewsDetailFragment extends BaseFragment {

    public static final int TAG_ON_CREATE = 4;

    private WebView webDetail;

    private ImageView image;
    private TextView title;
    private TextView date;
    private LinearLayout detailItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        date = view.findViewById(R.id.date);
        webDetail = view.findViewById(R.id.web);
        title = view.findViewById(R.id.title);
        image = view.findViewById(R.id.news);
        detailItem = view.findViewById(R.id.main);
        // Runs the setNews requests that were queued before the views existed.
        getEventManager().runEvents(TAG_ON_CREATE);
    }

    public void setNews(News news) {
        getEventManager().postEvent(TAG_ON_CREATE, () -> setupInfo(news));
    }

    private void setupInfo(News news) {
        if (news == null) {
            setVisibility(false);
        } else {
            setVisibility(true);
            // A news shown for the first time lowers the stored badge count by one.
            setNewsToViewed(news);
            title.setText(news.getNewName());
            date.setText(news.getFormattedDate());
            // Loads the content as UTF-8 HTML, with a null base URL and a null history URL.
            webDetail.loadDataWithBaseURL(null, news.getNewContent(), "text/html", "UTF-8", null);
            if (StringUtils.isNotEmpty(news.getNewImage())) {
                GlideUtils.loadBase64(news.getNewImage(),image);
            }else{
                // A transparent resource clears the image left by the previously shown news.
                image.setImageResource(android.R.color.transparent);
            }
        }
    }

    private void setNewsToViewed(News news) {
        // Already viewed news leave the count unchanged, so showing a news again does not lower
        // the count twice.
        if (news.isViewed())
            return;
        news.setViewed(true);
        news.put();
        // For example, a stored count of 3 becomes 2.
        int newsCount = Prefs.with(requireContext()).getKeyNbNotif() - 1;
        Prefs.with(requireContext()).setKeyNbNotif(newsCount);
    }

    public void setVisibility(boolean visibility) {
        // Only the content block is toggled, not the fragment's root view.
        detailItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

}

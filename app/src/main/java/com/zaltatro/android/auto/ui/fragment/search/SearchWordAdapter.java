/*
 * Fills a FlexboxLayout with one clickable TextView per word and rebuilds every child on each
 * setWords call. Clicks go through a single shared listener that reads the tapped view's text.
 * Each view's background depends on whether a skin name is set, and on one channel views are
 * single-line with a middle ellipsis and a width cap.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

import com.zaltatro.skincore.SkinManager;

public class SearchWordAdapter {
    public static final String TAG = "SearchWordListAdapter";


    private FlexboxLayout flexboxLayout;

    private List<String> words = new ArrayList<>();

    private OnWordClickListener wordClickListener;


    public SearchWordAdapter(FlexboxLayout flexboxLayout) {
        this.flexboxLayout = flexboxLayout;
    }


    /**
     * One listener can serve every word view because it reads the word back from the clicked view
     * instead of looking it up by index.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();

                if (wordClickListener != null) {
                    wordClickListener.onWordClick(text);
                }
            }
        }
    };

    public interface OnWordClickListener {
        void onWordClick(String word);
    }

    private TextView createWordView(ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_search_word_item, parent, false);
        // A non-empty skin name selects the dark background; an empty one selects the light
        // background.
        tv.setBackgroundResource(!TextUtils.isEmpty(SkinManager.getInstance().getSkinName()) ? R.drawable.auto_search_word_item_shape_v2_dark
                : R.drawable.auto_search_word_item_shape_v2_light);
        if (ChannelUtil.isChangAnChannel()) {
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv.setMaxWidth(tv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_250));
        }
        return tv;
    }

    /**
     * Copies the words into the adapter's own list, so later changes to the caller's list do not
     * affect it, then replaces all existing child views. An empty list leaves the layout with no
     * children.
     */
    public void setWords(List<String> words) {
        this.words.clear();
        this.words.addAll(words);

        flexboxLayout.removeAllViews();
        for (int i = 0; i < this.words.size(); i++) {
            TextView textView = createWordView(flexboxLayout);
            textView.setFocusable(false);
            textView.setText(this.words.get(i));
            textView.setOnClickListener(internalClickListener);
            textView.setMaxLines(1);
            // END ellipsis applies only outside that channel, so the MIDDLE ellipsis set in
            // createWordView is kept there.
            if (!ChannelUtil.isChangAnChannel()) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            flexboxLayout.addView(textView);
        }
    }

    public int getWordCount() {
        return words.size();
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        wordClickListener = listener;
    }
}

/*
 * Shows one user's playlists in an ExpandableListView, handing its list, header and footer to the
 * parent class through overrides. The user id, nickname, avatar URL, sex and own-zone flag all
 * come from the fragment arguments, so the fragment has to be created with an arguments bundle.
 * onEmptyData and onDataLoaded show or hide the empty footer as the playlist data turns out.
 */
package com.zaltatro.android.musiczone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.playerHD.R;

/**
 * A user's music zone: the playlists the user ("uid") made and collected, under a header with
 * the user's picture and name ("nickname", "usericonurl", "sex"); "ismyzone" marks the signed-in
 * user's own zone.
 */
public class MusicZoneFragment extends AbstractMusicZonePlayListFragment {

    private ExpandableListView listView;
    private View emptyView;
    private ListImageLoader avatarLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musiczone_fragment, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.musiczone_list);
        // userId is inherited state; setting it here makes it known before onActivityCreated runs.
        userId = getArguments().getString("uid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title delegate is enabled before initDelegates, and the title is set only after
        // both.
        enableTitleDelegate();
        initDelegates();
        String nickname = getArguments().getString("nickname");
        // An empty or missing nickname falls back to the generic zone title.
        getTitleDelegate().setTitle(TextUtils.isEmpty(nickname) ? getString(R.string.musiczone_title) : nickname);
    }

    @Override
    protected ExpandableListView getListView() {
        return listView;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.musiczone_header, null);
        ImageView avatar = (ImageView) header.findViewById(R.id.musiczone_avatar);
        TextView name = (TextView) header.findViewById(R.id.musiczone_nickname);
        name.setText(getArguments().getString("nickname"));
        // Sex 0 is female, as in the fav user list.
        avatar.setImageResource(getArguments().getInt("sex", 1) == 0
                ? R.drawable.fff_avator_portraite_female : R.drawable.fff_avator_portraite_male);
        // Without a URL the sex placeholder set above stays.
        String url = getArguments().getString("usericonurl");
        if (!TextUtils.isEmpty(url)) {
            // A loader is made only when there is a URL; otherwise avatarLoader stays null.
            avatarLoader = new ListImageLoader(getContext(), 1);
            avatar.setTag(url);
            // A non-null return is shown at once; otherwise the placeholder stays in the view.
            Bitmap bitmap = avatarLoader.loadImage(0, url, FileNameUtil.getAvatarSavePath(url), avatar);
            if (bitmap != null) {
                avatar.setImageBitmap(bitmap);
            }
        }
        return header;
    }

    @Override
    protected View createFooter(LayoutInflater inflater) {
        emptyView = inflater.inflate(R.layout.musiczone_empty_footer, null);
        // Hidden until onEmptyData shows it.
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    @Override
    protected void onEmptyData() {
        getFooterView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataLoaded() {
        getFooterView().setVisibility(View.GONE);
    }

    @Override
    protected boolean isOwnZone() {
        // A missing flag counts as someone else's zone.
        return getArguments().getBoolean("ismyzone", false);
    }
}

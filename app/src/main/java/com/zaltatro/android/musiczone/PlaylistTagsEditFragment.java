/*
 * Lets the user pick a playlist's tags from a checked list and save the choice. The rows are
 * allTags: the tags passed in, all checked at the start, followed by recommended tags that arrive
 * later and start unchecked. Two handlers split the work. WorkHandler, on the looper from
 * getWorkLooper, runs the recommendation fetch and the save. resultHandler, on the main looper,
 * refreshes the list, closes the progress dialog and ends the page. A failed server call leaves
 * the stored playlist untouched.
 */
package com.zaltatro.android.musiczone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.musiczone.network.EditPlayListProtocol;
import com.zaltatro.android.musiczone.network.RecommendTagsProtocol;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks the tags of a playlist (arguments "playlist" and its current "tags"): the current tags and
 * the server's recommended ones are listed with check marks; the title bar's right button saves
 * the checked ones ("," between them) to the server for a net list (type 2), else locally.
 */
public class PlaylistTagsEditFragment extends DelegateFragment {

    /**
     * Message codes for WorkHandler: MSG_LOAD fetches recommended tags, and MSG_SAVE carries the
     * joined tag string to store.
     */
    private static final int MSG_LOAD = 1;
    private static final int MSG_SAVE = 2;
    /**
     * Result codes for resultHandler, sent from the work side once a load or save ends.
     */
    private static final int RESULT_LOADED = 1;
    private static final int RESULT_SAVED = 2;
    private static final int RESULT_FAILED = 3;

    private Playlist playlist;
    /**
     * Backs both the adapter and the list positions, so index i here is row i, which checkedTags
     * relies on. The first currentTags.size() entries are the passed-in tags in order;
     * recommendations are appended after them, and only on the main looper.
     */
    private final ArrayList<String> allTags = new ArrayList<String>();
    private ArrayList<String> currentTags;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private WorkHandler workHandler;

    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_LOADED:
                    adapter.notifyDataSetChanged();
                    // Rows from currentTags.size() on are the appended recommendations. MSG_LOAD
                    // drops any tag already in allTags, so none of them is in currentTags and each
                    // is set unchecked, while the first rows keep their check marks.
                    for (int i = currentTags.size(); i < allTags.size(); i++) {
                        listView.setItemChecked(i, currentTags.contains(allTags.get(i)));
                    }
                    break;
                case RESULT_SAVED:
                    dismissProgressDialog();
                    // The refresh broadcast goes out only after save has written the playlist
                    // through PlaylistDao2.
                    sendBroadcast(new Intent("com.zaltatro.playerHD.action.update_list_success_refresh"));
                    showToast(R.string.playlist_tags_saved);
                    finish();
                    break;
                case RESULT_FAILED:
                    dismissProgressDialog();
                    // Shows the server's message when the edit call returned one, otherwise the
                    // generic failure text; the page stays open.
                    showToast(msg.obj != null ? (String) msg.obj : getString(R.string.playlist_tags_save_failed));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_tags_edit_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playlist = (Playlist) getArguments().getSerializable("playlist");
        currentTags = getArguments().getStringArrayList("tags");
        // A missing "tags" argument becomes an empty list, so the code below can use currentTags
        // without null checks.
        if (currentTags == null) {
            currentTags = new ArrayList<String>();
        }
        allTags.addAll(currentTags);

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.playlist_tags_title));
        getTitleDelegate().setRightButtonVisible(true);
        getTitleDelegate().setOnRightButtonClickListener(new TitleDelegate.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                showProgressDialog();
                // Drops a save still waiting in the queue, so only the latest checked set is sent;
                // a save already running is not stopped.
                workHandler.removeMessages(MSG_SAVE);
                // The tag string is built here on the main thread from the list's check state and
                // handed over as the message object.
                workHandler.obtainMessage(MSG_SAVE, checkedTags()).sendToTarget();
            }
        });

        listView = (ListView) findViewById(R.id.playlist_tags_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, allTags);
        listView.setAdapter(adapter);
        // Every passed-in tag starts checked; with no current tags the loop does not run.
        for (int i = 0; i < allTags.size(); i++) {
            listView.setItemChecked(i, true);
        }

        workHandler = new WorkHandler(getWorkLooper());
        workHandler.sendEmptyMessage(MSG_LOAD);
    }

    /**
     * Joins the checked rows' tags in row order, with commas and no spaces. Example: rows [rock,
     * pop, jazz] with rows 0 and 2 checked give "rock,jazz". With nothing checked the result is
     * the empty string, and positions absent from the SparseBooleanArray count as unchecked.
     */
    private String checkedTags() {
        StringBuilder sb = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < allTags.size(); i++) {
            if (checked.get(i)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(allTags.get(i));
            }
        }
        return sb.toString();
    }

    private class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    // A null map sends no result, so only the current tags stay listed.
                    LinkedHashMap<String, ArrayList<String>> recommended = new RecommendTagsProtocol().fetchRecommendTags();
                    if (recommended != null) {
                        final ArrayList<String> more = new ArrayList<String>();
                        for (ArrayList<String> group : recommended.values()) {
                            for (String tag : group) {
                                // Flattens the groups in map order, dropping empty tags, tags
                                // already listed and repeats across groups. Example: current
                                // [rock] and groups [rock, pop] and [pop, ""] give more = [pop].
                                if (!TextUtils.isEmpty(tag) && !allTags.contains(tag) && !more.contains(tag)) {
                                    more.add(tag);
                                }
                            }
                        }
                        // The append is posted to the main looper, so allTags, the adapter's list,
                        // changes only on the thread that draws it, just before the RESULT_LOADED
                        // refresh.
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                allTags.addAll(more);
                                resultHandler.sendEmptyMessage(RESULT_LOADED);
                            }
                        });
                    }
                    break;
                case MSG_SAVE:
                    save((String) msg.obj);
                    break;
            }
        }
    }

    private void save(String tags) {
        // A list of type 2 is first updated on the server; for any other type only the local
        // record changes.
        if (playlist.getListType() == 2) {
            EditPlayListProtocol.EditPlayListResponse result = new EditPlayListProtocol()
                    .editPlayList(playlist.getCloudListId(), playlist.getName(), tags, playlist.getDescription());
            // A null response or any status but "1" fails; returning here keeps the local tags and
            // version unchanged.
            if (result == null || !"1".equals(result.status)) {
                resultHandler.obtainMessage(RESULT_FAILED, result == null ? null : result.message).sendToTarget();
                return;
            }
            playlist.setVersion(result.version);
        }
        playlist.setTags(tags);
        PlaylistDao2.updatePlaylist(playlist);
        resultHandler.sendEmptyMessage(RESULT_SAVED);
    }
}

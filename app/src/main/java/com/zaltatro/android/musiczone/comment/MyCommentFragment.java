/*
 * Lists the first page of comments for the signed-in user, asking CommentListApi with that user's
 * id and list id 0. The request runs on the looper from getWorkLooper, and its result comes back
 * through uiHandler to showComments. showComments then shows a failure note, a no-comments note or
 * the filled list.
 */
package com.zaltatro.android.musiczone.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * The comments the signed-in user received on the lists of their music zone (all lists: list id
 * 0): the first page is fetched on the work looper, then listed; none or a failure shows a note.
 */
public class MyCommentFragment extends DelegateFragment {

    /**
     * Size of the single page requested; only page 1 is loaded.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Posts results to the main looper; its pending posts are removed in onDestroyView.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private CommentAdapter adapter;
    private View loadingView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_playlist_comment_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("收到的评论");
        loadingView = getView().findViewById(R.id.comment_loading);
        emptyView = (TextView) getView().findViewById(R.id.comment_empty);
        adapter = new CommentAdapter();
        ((ListView) getView().findViewById(R.id.comment_list)).setAdapter(adapter);
        // Read once on the main thread before posting, so the request uses the account signed in
        // when the page opened.
        final int userId = AccountManager.getUserId();
        new Handler(getWorkLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<CommentListApi.Comment> comments =
                        new CommentListApi(getApplicationContext()).getComments(userId, 0, 1, PAGE_SIZE);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showComments(comments);
                    }
                });
            }
        });
    }

    private void showComments(List<CommentListApi.Comment> comments) {
        // When the work finishes after onDestroyView has cleared uiHandler, its post still
        // arrives; this guard keeps it from touching destroyed views.
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // A null list marks a failed request and an empty one a reply with no comments, and each
        // gets its own text. A non-empty list hides emptyView and fills the adapter.
        if (comments == null) {
            emptyView.setText(R.string.playlist_comment_failed);
            emptyView.setVisibility(View.VISIBLE);
        } else if (comments.isEmpty()) {
            emptyView.setText(R.string.playlist_comment_none);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setData(comments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private class CommentAdapter extends BaseListAdapter<CommentListApi.Comment> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When given, convertView is an earlier row of the same layout and is refilled rather
            // than inflated again.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_playlist_comment_item, parent, false);
            CommentListApi.Comment comment = getItem(position);
            ((TextView) row.findViewById(R.id.comment_user)).setText(comment.userName);
            ((TextView) row.findViewById(R.id.comment_content)).setText(comment.content);
            ((TextView) row.findViewById(R.id.comment_time)).setText(comment.time);
            return row;
        }
    }
}

// Stand-in for the page that looks a song up on other music platforms (third-party servers that
// can't be had): it shows the searched word and that no other platform answers.
package com.zaltatro.android.netmusic.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SearchByThirdPartyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String keyword = getArguments() != null ? getArguments().getString("key_word") : null;
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("“" + (keyword == null ? "" : keyword) + "”\n其他平台暂无结果");
        return view;
    }
}

/*
 * Binds the auto_longaudio_top_list_layout layout, whose root must be a ConstraintLayout, to three
 * children: moreIcon from iv_more, topListView from rv_long_audio_top_list and topListInfo from
 * tv_top_list_info. The inflate overloads inflate the layout, add it to a parent if asked, and
 * pass the root to bind. bind finds each child by id and throws, naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class LongAudioTopListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final RecyclerView topListView;

    @NonNull
    public final TextView topListInfo;

    private LongAudioTopListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivMore, @NonNull RecyclerView rvLongAudioTopList,
            @NonNull TextView tvTopListInfo) {
        this.rootView = rootView;
        this.moreIcon = ivMore;
        this.topListView = rvLongAudioTopList;
        this.topListInfo = tvTopListInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LongAudioTopListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LongAudioTopListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView attaches the root once. A
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.auto_longaudio_top_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LongAudioTopListBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // The lookup order decides which id gets reported when several views are missing. For
        // example, if the list and the info text are both absent, only rv_long_audio_top_list
        // appears in the message.
        missingId: {
            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.rv_long_audio_top_list;
            RecyclerView rvLongAudioTopList = ViewBindings.findChildViewById(rootView, id);
            if (rvLongAudioTopList == null) {
                break missingId;
            }

            id = R.id.tv_top_list_info;
            TextView tvTopListInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvTopListInfo == null) {
                break missingId;
            }

            return new LongAudioTopListBinding((ConstraintLayout) rootView, ivMore,
                    rvLongAudioTopList, tvTopListInfo);
        }
        // The message holds the resource name of the missing id, not its raw integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

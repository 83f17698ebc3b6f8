/*
 * Binds each TabEntity to a tile showing its name and a background chosen by tab id. Tapping a
 * tile saves the tab as JSON in AppPrefs, opens CatalogueTabFragment with the play source tracker
 * in its arguments, and sends a module-click trace. The tracker comes from withPlaySourceTracker,
 * or is created lazily with an empty path.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.catalogue.CatalogueTabFragment;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

import me.drakeet.multitype.ItemViewBinder;

import app.ui.binding.TabItemBinding;
import app.evmedor.PlaySourceTracker2;

public class TabAdapter extends ItemViewBinder<TabEntity, TabAdapter.TabViewHolder> {

    private PlaySourceTracker2 playSourceTracker;

    /**
     * With the lazily created empty path, the click trace gets an empty page name: "".split("/")
     * is [""], whose last element is "".
     */
    public PlaySourceTracker2 getPlaySourceTracker() {
        if (this.playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2("");
        }
        return playSourceTracker;
    }

    @Override
    protected void onBindViewHolder(@NonNull TabViewHolder ViewHolder, @NonNull TabEntity data) {
        ViewHolder.bind(data);
    }

    @NonNull
    @Override
    protected TabViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TabViewHolder(TabItemBinding.inflate(layoutInflater, viewGroup, false));
    }

    /**
     * Replaces any lazily created tracker and returns this for chaining when registering the
     * binder.
     */
    public ItemViewBinder<TabEntity, TabAdapter.TabViewHolder> withPlaySourceTracker(PlaySourceTracker2 playSourceTracker) {
        this.playSourceTracker = playSourceTracker;
        return this;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        private final TabItemBinding binding;
        /**
         * Captured before any bind so a recycled holder can go back to the layout background when
         * its new tab has no dedicated image.
         */
        private final Drawable defaultTabBackground;
        /**
         * Set by bind and read on click for the saved JSON and the trace values.
         */
        private TabEntity tabEntity;

        public TabViewHolder(@NonNull TabItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.defaultTabBackground = binding.tabBackground.getBackground();
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // The tab is saved before the fragment starts so the catalogue screen can read the
            // current selection.
            AppPrefs.saveSelectedTab(GsonHelper.toJson(tabEntity));
            Bundle bundle = new Bundle();
            // This resolves to the outer adapter's tracker, the same object used for the trace
            // below.
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker());
            FragmentLauncher.startFragment(CatalogueTabFragment.class, bundle);

            // The page name is the last segment of the source path, for example "a/b" gives "b".
            String[] temp = TabAdapter.this.getPlaySourceTracker().getSourcePath().split("/");
            String sourcePageName = temp.length > 0 ? temp[temp.length - 1] : "";
            // Position is sent 1-based, so the first tile reports "1". Id and group type are sent
            // as strings.
            AutoTraceUtils.traceModuleClick(sourcePageName, "模块主推", tabEntity.name, sourcePageName, String.valueOf(tabEntity.id), String.valueOf(getLayoutPosition() + 1), String.valueOf(tabEntity.groupType), "", "");
        }

        /**
         * Only these five tab ids get a dedicated background. Any other id gets the layout's
         * original background back.
         */
        private void applyTabBackground(int id) {
            // The final else also matters for recycling: without it a holder would keep a previous
            // tab's dedicated image.
            if (id == 453) {
                binding.tabBackground.setBackgroundResource(R.drawable.ic_music_zone_dj);
            } else if (id == 275) {
                binding.tabBackground.setBackgroundResource(R.drawable.ic_music_zone_child);
            } else if (id == 335) {
                binding.tabBackground.setBackgroundResource(R.drawable.ic_music_zone_long_audio);
            } else if (id == 323) {
                binding.tabBackground.setBackgroundResource(R.drawable.ic_music_zone_hot);
            } else if (id == 321) {
                binding.tabBackground.setBackgroundResource(R.drawable.ic_music_zone_old);
            } else {
                binding.tabBackground.setBackground(defaultTabBackground);
            }
        }


        public void bind(TabEntity entity) {
            // A null entity leaves the previous name, background and tabEntity in place.
            if (entity == null) {
                return;
            }
            tabEntity = entity;
            binding.tabName.setText(entity.name);

            applyTabBackground(entity.id);
        }
    }
}

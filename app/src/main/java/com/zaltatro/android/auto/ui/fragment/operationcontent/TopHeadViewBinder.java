/*
 * Binds a single VipContactItem to a header view whose background is either a skin drawable or a
 * network image chosen by day or night mode. bind stores the item and calls refreshSkin, which
 * also runs on skin changes while the holder is attached, so both paths redraw the background the
 * same way. Taps on the VIP area forward the item's contact to the listener set through
 * setTopHeadClickListener. On some layout configurations the constructor enlarges the VIP area and
 * raises the content in a posted task.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.entity.VipContact;
import com.zaltatro.android.auto.entity.VipContactItem;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.skincore.SkinManager;
import skin.SkinResourceManager;
import config.LayoutConfig;

import me.drakeet.multitype.ItemViewBinder;

import app.ui.binding.TopHeadBinding;

public class TopHeadViewBinder extends ItemViewBinder<VipContactItem, TopHeadViewBinder.TopHeadViewHolder> {
    /**
     * May be null; clicks are ignored until a listener is set.
     */
    private TopHeadClickListener topHeadClickListener;

    @Override
    protected void onViewAttachedToWindow(@NonNull TopHeadViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.registerSkin();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull TopHeadViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterSkin();
    }

    @Override
    protected void onBindViewHolder(@NonNull TopHeadViewHolder holder, @NonNull VipContactItem item) {
        // There is no base call here; all drawing goes through the holder's bind.
        holder.bind(item);
    }

    @Override
    protected @NonNull TopHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopHeadViewHolder(
                TopHeadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void setTopHeadClickListener(TopHeadClickListener topHeadClickListener) {
        this.topHeadClickListener = topHeadClickListener;
    }

    public class TopHeadViewHolder extends SkinAwareViewHolder {

        private final TopHeadBinding binding;
        private VipContactItem item;

        public TopHeadViewHolder(@NonNull TopHeadBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The click handler is set once per holder and reads the currently bound item at click
            // time.
            binding.vipArea.setOnClickListener(this::onVipAreaClick);
            // The adjustment applies when either layout flag is set. It is posted to the view's
            // message queue, so it runs after the constructor returns.
            if (LayoutConfig.getInstance().isContentNeedMargin() || LayoutConfig.getInstance().needExpandHiResBtnHeight()) {
                binding.vipArea.post(new Runnable() {
                    @Override
                    public void run() {
                        // top head上移
                        ConstraintLayout.LayoutParams contentLayoutLayoutParams = (ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams();
                        // 63dp is converted to pixels with the application context.
                        contentLayoutLayoutParams.bottomMargin = SystemUtil.dip2px(KGCommonApplication.getContext(), 63f);
                        binding.contentLayout.setLayoutParams(contentLayoutLayoutParams);

                        ConstraintLayout.LayoutParams paramVipArea = (ConstraintLayout.LayoutParams) binding.vipArea.getLayoutParams();
                        // The VIP area is resized from its current params. The height doubles, and
                        // the width times 1.3 is narrowed back to int by the compound assignment,
                        // so 101px becomes 131px (131.3 truncated).
                        paramVipArea.height *= 2;
                        paramVipArea.width *= 1.3;
                        paramVipArea.topMargin = 0;
                        binding.vipArea.setLayoutParams(paramVipArea);
                    }
                });
            }
        }

        /**
         * Fetches the header image at immediate priority; the default drawable is shown while
         * loading or on failure, and a successful load replaces it.
         */
        private void loadBackground(Context context, Drawable defaultDrawable, String url) {
            KGLog.d("TopHeadViewBinder", "setNetBg url=" + url);
            // The CustomTarget applies each stage's drawable as the view background rather than as
            // an image source.
            ImageLoader.with(context).load(url)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .priority(Priority.IMMEDIATE)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {

                        // Left empty, so a cleared request leaves the last background in place.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            binding.background.setBackground(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            binding.background.setBackground(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            binding.background.setBackground(resource);
                        }
                    });
        }

        @Override
        protected void refreshSkin() {
            // Nothing is drawn before an item is bound.
            if (item != null) {
                // Without a contact, only the skin's default drawable is used and no network
                // request is made.
                if (item.contact == null) {
                    KGLog.d("TopHeadViewBinder", "setDefaultBg");
                    binding.background.setBackground(SkinResourceManager.getInstance()
                            .getDrawable(item.defaultBgRes));
                } else {
                    // Night mode selects picNight and otherwise pic; each skin refresh issues a
                    // new load.
                    loadBackground(binding.getRoot().getContext(),
                            SkinResourceManager.getInstance().getDrawable(item.defaultBgRes),
                            SkinManager.getInstance().isNightMode() ? item.contact.picNight : item.contact.pic);
                }
            }
        }

        public void bind(VipContactItem item) {
            this.item = item;
            refreshSkin();
        }

        private void onVipAreaClick(View v) {
            if (topHeadClickListener != null && item != null) {
                // Passes item.contact, which can be null when the item has no contact, then
                // records a click trace for the VIP area.
                topHeadClickListener.onRegionClick(item.contact);
                AutoTraceUtils.traceClick("VipArea", "", "");
            }
        }
    }

    /**
     * Implemented by the host to react to taps on the VIP area; it receives the bound item's
     * contact.
     */
    public interface TopHeadClickListener {
        void onRegionClick(VipContact.Regions regions);
    }
}

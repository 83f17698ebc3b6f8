/*
 * Shows a list of sound-effect tiles, each with a name, an image and VIP or "new" badges.
 * Selection state comes from each item, and the last-used highlight comes from the stored
 * last-effect JSON. When showHeaderFooter is true, a spacer view is placed before and after the
 * items, and every adapter position is shifted by one. A tile click first updates the stored EQ
 * effect type, which records whether type-12 and type-13 effects have been used. It then forwards
 * the item to the listener. shouldShowVipTag reads that same stored type to decide whether to show
 * the "NEW" badge.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;

import java.util.List;
import java.util.Objects;

public class SoundEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type numbers only matter when header and footer are shown; otherwise every position
     * is TYPE_ITEM.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_FOOTER = 2;
    private final int TYPE_ITEM = 5;
    private final Context context;
    /**
     * Width of each header or footer spacer, computed once in the constructor.
     */
    private int footerWidth;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(VipEffectItem item);
    }

    private List<VipEffectItem> items;
    /**
     * Private, and only ever assigned false here, so getItemCount, getItemViewType and the
     * position mapping in onBindViewHolder must change together if it is turned on.
     */
    private boolean showHeaderFooter = false;

    public SoundEffectAdapter(List<VipEffectItem> items, OnItemClickListener listener, View view, Context context) {
        // Reads the view's width once, so the view should already be laid out. Example: for a
        // 1000px-wide view where 59dp converts to 118px, each spacer is 500 - 118 = 382px wide.
        this.footerWidth = view.getWidth() / 2 - SystemUtil.dip2px(KGCommonApplication.getContext(), 59.0F);
        this.items = items;
        this.itemClickListener = listener;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no spacers, viewType is ignored and every holder is an item tile.
        if (!showHeaderFooter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_setting, parent, false);
            return new ItemViewHolder(view);
        }
        if (viewType == TYPE_HEADER) {
            // Header and footer inflate the same spacer layout and differ only in holder class.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_footer, parent, false);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = footerWidth;
            view.setLayoutParams(params);
            return new HeaderViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_footer, parent, false);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = footerWidth;
            view.setLayoutParams(params);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_setting, parent, false);
        return new ItemViewHolder(view);
    }

    public void hideHeaderFooter() {
        showHeaderFooter = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // With spacers shown, adapter position 1 is items[0], because position 0 is the
            // header.
            VipEffectItem item = showHeaderFooter ? items.get(position - 1) : items.get(position);

            // 设置文本
            itemViewHolder.titleText.setText(item.getName());

            int imageResId = item.isUsed() ? item.getChooseRes() : item.getNormalRes();
            ImageLoader.with(KGCommonApplication.getContext()).load(imageResId).into(itemViewHolder.itemImage);

            // 根据是否使用状态设置不同的样式
            if (item.isUsed()) {
                itemViewHolder.titleText.setTextColor(Color.parseColor("#ff33e5eb"));
                itemViewHolder.itemImage.setImageAlpha(255);
                bindVipState(itemViewHolder, item, true);
            } else {
                // Parses the stored last-used effect on every bind of an unselected tile. Gson
                // returns null for a null string, and that case counts as no last-used item.
                VipEffectItem lastUseItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
                // Matches by name only, so two items with the same name would both be highlighted.
                boolean isLastUse = lastUseItem != null && Objects.equals(lastUseItem.getName(), item.getName());
                // 178 and 115 are about 70% and 45% of full alpha, in line with the text colours
                // picked below.
                itemViewHolder.itemImage.setImageAlpha(isLastUse ? 178 : 115);
                int textColor = isLastUse ? R.color.white_70alpha : R.color.white_45alpha;
                itemViewHolder.titleText.setTextColor(KGCommonApplication.getContext().getResources().getColor(textColor));
                bindVipState(itemViewHolder, item, false);
            }

            // 设置点击事件
            itemViewHolder.container.setOnClickListener(view -> onItemClick(item, view));
        }
    }


    /**
     * VIP items show the VIP icon and may show a "NEW" or "限免" badge. Non-VIP items show only the
     * separate new-text label, and only when shouldShowVipTag is true.
     */
    private void bindVipState(ItemViewHolder itemViewHolder, VipEffectItem item, boolean isChooseType) {
        if (item.isVipEffect()) { // Vip效果
            itemViewHolder.getVipIcon().setVisibility(View.VISIBLE);
            itemViewHolder.getNewText().setVisibility(View.GONE);
            itemViewHolder.getVipImage().setVisibility(View.GONE);

            // A sound effect type of 8 from the player chooses the text variant of the VIP icon
            // below.
            boolean mIsHifi = PlayerManager.getInstance().getSoundEffectType() == 8;

            boolean hasSquare = false;
            // "NEW" takes priority: the free-VIP check is only made when the new tag does not
            // apply.
            if (shouldShowVipTag(item)) {
                hasSquare = true;
                itemViewHolder.getVipImage().setText("NEW");
            } else if (CarEffectManager.getInstance().isEffectVipValid(item)) {
                itemViewHolder.getVipImage().setText("限免");
                hasSquare = true;
            }

            if (hasSquare) {
                itemViewHolder.getVipImage().setVisibility(View.VISIBLE);
            }

            itemViewHolder.getVipIcon().setImageResource(
                    mIsHifi ? R.drawable.icon_eq_hifi_vip_text : R.drawable.icon_eq_hifi_vip
            );

        } else {
            itemViewHolder.getVipIcon().setVisibility(View.GONE);
            itemViewHolder.getVipImage().setVisibility(View.GONE);
            itemViewHolder.getNewText().setVisibility(shouldShowVipTag(item) ? View.VISIBLE : View.GONE);
        }
    }

    private void onItemClick(VipEffectItem item, View view) {
        int effectType = AppPrefs.getEqEffectType();
        // Any stored value other than 1, 10 or 11 is treated as 0, meaning neither type-12 nor
        // type-13 has been used yet.
        if (effectType != 1 && effectType != 10 && effectType != 11) {
            effectType = 0;
        }

        // 11 表示 1 和 10 同时生效
        if (13 == item.type) {
            // A type-13 click adds the "1" flag: 0 becomes 1 and 10 becomes 11. A stored 1 or 11
            // is left as is.
            if (effectType == 0) {
                AppPrefs.saveEqEffectType(1);
            } else if (effectType == 10) {
                AppPrefs.saveEqEffectType(11);
            }
        }

        if (12 == item.type) {
            // A type-12 click adds the "10" flag: 0 becomes 10 and 1 becomes 11. For example, a
            // stored 1 followed by a type-12 click saves 11.
            if (effectType == 0) {
                AppPrefs.saveEqEffectType(10);
            } else if (effectType == 1) {
                AppPrefs.saveEqEffectType(11);
            }
        }

        // The preference is written before the listener runs, so a listener that rebinds the list
        // already sees the tag cleared.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    /**
     * True only for items where isTypeThirteen or isTypeTwelve holds, and only until the stored EQ
     * type records that kind. For example, after a stored 1, a thirteen item returns false but a
     * twelve item still returns true; 11 hides both.
     */
    public boolean shouldShowVipTag(VipEffectItem item) {
        if (item.isTypeThirteen() || item.isTypeTwelve()) {
            if (AppPrefs.getEqEffectType() == 11)
                return false;
            if (item.isTypeThirteen() && AppPrefs.getEqEffectType() == 1)
                return false;
            if (item.isTypeTwelve() && AppPrefs.getEqEffectType() == 10)
                return false;
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with spacers gives 5 positions, 0 through 4.
        return showHeaderFooter ? items.size() + 2 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In that example, position 0 is the header, position 4 is the footer, and positions 1 to
        // 3 are item tiles.
        return showHeaderFooter ? (position == 0 ? TYPE_HEADER : (position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM)) : TYPE_ITEM;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View container;
        private TextView titleText;
        private ImageView itemImage;

        private ImageView vipIcon;
        private TextView vipImage;
        private TextView newText;

        /**
         * Child views are looked up once here and reused on every rebind of this holder.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleText = itemView.findViewById(R.id.text_use);
            itemImage = itemView.findViewById(R.id.item_img_use);
            vipIcon = itemView.findViewById(R.id.vip_icon_use);
            vipImage = itemView.findViewById(R.id.vip_img_use);
            newText = itemView.findViewById(R.id.new_text);
        }

        private TextView getNewText() {
            return newText;
        }

        private ImageView getVipIcon() {
            return vipIcon;
        }

        private TextView getVipImage() {
            return vipImage;
        }
    }
}

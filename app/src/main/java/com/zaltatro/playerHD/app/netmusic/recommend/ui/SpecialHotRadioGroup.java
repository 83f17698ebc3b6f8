/*
 * Builds a row of up to eleven radio buttons from the first group of a category entity and keeps
 * the checked button in step with a category id. Each button carries its SpecialCategory as its
 * tag, which setCategoryId reads back to find a match, and has a view id of this group's hashCode
 * plus its index. On every layout pass the buttons that do not fit the group's width are set to
 * GONE and the rest to VISIBLE. The item click listener must be set before the buttons are built,
 * because each button takes the listener when it is created.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.android.mv.CategoryEntity.Group.SpecialCategory;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.util.List;

public class SpecialHotRadioGroup extends RadioGroup{
    private View.OnClickListener itemClickListener;
    private CategoryEntity categoryEntity;

    public SpecialHotRadioGroup(Context context){
        this(context, null);
    }

    public SpecialHotRadioGroup(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Checks the first child whose tagged category id equals ident. The check is cleared only when
     * the last child is reached without a match. With no children the loop never runs, and the
     * current check stays as it was. Every child must be tagged with a SpecialCategory, as
     * createRadioButton does.
     */
    public void setCategoryId(int ident){
        int count = this.getChildCount();
        for(int i = 0, len = count; i < len; ++i){
            final View child = this.getChildAt(i);
            SpecialCategory category = (SpecialCategory)child.getTag();
            int id = category.getId();
            if(id == ident){
                this.check(getChildAt(i).getId());
                break;
            } else if(i == count - 1){
                this.clearCheck();
            }
        }
    }

    public void setCategoryEntity(CategoryEntity entity){
        // A null entity is ignored, and so is one with the same id as the current entity. The
        // buttons are rebuilt only when the id changes, even if the new entity holds different
        // categories.
        if(entity == null || (this.categoryEntity != null && this.categoryEntity.id == entity.id))
            return;

        this.categoryEntity = entity;
        // Only the categories of the first group are shown. Later groups are not read.
        List<SpecialCategory> specialCategories = ((CategoryEntity.Group) this.categoryEntity.groups.get(0)).categories;
        int idx = 0;
        this.removeAllViews();
        // at most 11 buttons are added
        for(final SpecialCategory category : specialCategories){
            final RadioButton radio = this.createRadioButton(category);
            final int hash = this.hashCode();
            // The id must be a real view id because setCategoryId checks buttons through check(),
            // which looks them up by id.
            radio.setId(hash + idx);
            this.addView(radio, createItemLayoutParams(idx));
            ++idx;
            // idx reaches 11 right after the eleventh button is added, and that ends the loop.
            if(idx > 10) break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(this.getChildCount() <= 0)
            return;

        // children from the first one that overflows the width on are hidden
        int count = this.getChildCount();
        int idx = count;
        int cursor = 0;
        for(int i = 0; i < count; ++i){
            View child = this.getChildAt(i);
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams)child.getLayoutParams();
            // Each child adds its width plus its left and right margins. For a 300 px group with
            // children taking 110 px each, the sums are 110, 220 and 330, so idx becomes 2 and the
            // third child and every child after it are hidden. A sum exactly equal to the width
            // also counts as overflow.
            cursor += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            if(cursor >= this.getMeasuredWidth()){
                idx = i;
                break;
            }
        }

        for(int i = 0; i < idx; ++i){
            View child = this.getChildAt(i);
            if(child.getVisibility() != VISIBLE){
                child.setVisibility(VISIBLE);
            }
        }

        for(int i = idx; i < count; ++i){
            View child = this.getChildAt(i);
            if(child.getVisibility() != GONE){
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * The first item gets twice the left margin (12 dp against 6 dp). Every item gets 10 dp above
     * and below. Width wraps the content and height matches the group.
     */
    private RadioGroup.LayoutParams createItemLayoutParams(int idx){
        final RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT
        );
        final int spaceLR = NetworkUtil.dipToPx(getContext(), 6.0F);
        final int spaceTB = NetworkUtil.dipToPx(getContext(), 10.0F);
        if (idx == 0) {
            layoutParams.setMargins(spaceLR * 2, spaceTB, spaceLR, spaceTB);
        } else {
            layoutParams.setMargins(spaceLR, spaceTB, spaceLR, spaceTB);
        }
        return layoutParams;
    }

    /**
     * Stores the listener for the buttons instead of registering it on the group. Only buttons
     * created after this call receive it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        this.itemClickListener = onClickListener;
    }

    /**
     * Makes every child visible. The next onLayout pass hides the overflowing ones again.
     */
    public void resetVisibility(){
        int count = this.getChildCount();
        for(int i = 0; i < count; ++i){
            this.getChildAt(i).setVisibility(VISIBLE);
        }
    }

    private RadioButton createRadioButton(SpecialCategory category){
        // The layout is inflated without a parent, so the params that setCategoryEntity passes to
        // addView are the ones used.
        RadioButton radio = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.kg_netmusic_special_hot_head_item, null);
        radio.setTag(category);
        radio.setText(category.name);
        radio.setOnClickListener(this.itemClickListener);
        return radio;
    }

}

/*
 * Builds and shows a popup list of menu rows from ActionItem objects. populateItems clears the
 * content container and inflates one row per item: a forced item layout, a divider layout or the
 * default row. It fills each row's title, its optional colors and icon padding from the item's
 * Intent extras, its icon and its indicator. It tags the row with the item's MenuItem and wires a
 * click that reports to MenuItemClickListener, adding thin dividers between rows when enabled.
 * showAtAnchor and layoutContentView measure the content, place it below the anchor and derive the
 * x offset from the anchor's right edge. Subclasses override the protected hooks to add
 * indicators, a selected row or another width.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;

import app.style.SkinColorRole;

import java.util.ArrayList;

public class ActionMenuDialog extends LongAudioViewModel {

    /**
     * Row container found by ResourceIds.Id.content in the root layout; every constructor sets it,
     * and populateItems rebuilds its children on each call.
     */
    private ViewGroup contentContainer;
    private MenuItemClickListener itemClickListener;
    private Resources resources;
    private DismissListener dismissListener;
    /**
     * Read only through shouldShowDividers, so a subclass can override that hook instead of
     * calling setShowDividers.
     */
    private boolean showDividers=true;
    Integer[] itemSelectorDrawables = {ResourceIds.Drawable.list_selector_default, ResourceIds.Drawable.list_selector_pressed};
    /**
     * A value of -1 in these resource fields means "not set": for itemLayoutRes it lets each item
     * pick its own layout, for dividerColorRes it selects the skin LINE color, and for
     * contentLayoutRes the six-argument constructor falls back to title_menu_dialog.
     */
    private int contentLayoutRes = -1;
    private int itemLayoutRes = -1;
    private int dividerColorRes = -1;
    private int itemPressedRes = -1;
	/**
	 * True only after the six-argument constructor; while false, rows that get an icon call
	 * updateSkin right after the icon is set.
	 */
	private boolean skinnable;
	/**
	 * Combined with Gravity.TOP in layoutContentView, so it must be set before the menu is laid
	 * out to have effect.
	 */
	private int horizontalGravity=Gravity.RIGHT;
    /**
     * Both padding flags are set-only; populateItems applies extraPadding first and largePadding
     * second, so when both are on the largePadding values win on the rows.
     */
    private boolean largePadding;
    private boolean extraPadding;
    
    /**
     * Makes a full-width divider 0.5dp tall, e.g. 1px at density 2, colored from dividerColorRes
     * when one was given, otherwise from the skin's LINE color.
     */
    private View createDivider() {
		View divider = new View(this.getContext());
		divider.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				SystemUtil.dip2px(getContext(), 0.5f)));
		if(dividerColorRes != -1)
			divider.setBackgroundColor(getContext().getResources().getColor(dividerColorRes));
		else
			divider.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorRole.LINE));
		return divider;
    }
    
    public void showAtAnchor(View anchor) {
    	// prepareShow runs first; the offsets below read anchorRect and the content view's
    	// measured size only after it.
    	prepareShow(anchor);
    	// extraPadding insets the whole content by 9dp on the left, top and bottom and by 6dp on
    	// the right.
    	if (extraPadding)
    		getContentView().setPadding(SystemUtil.dip2px(getContext(), 9f),SystemUtil.dip2px(getContext(), 9f),SystemUtil.dip2px(getContext(), 6f),SystemUtil.dip2px(getContext(), 9f));
    	// isFixedWidth is false unless overridden, so the default path uses getMenuWidth. Example
    	// at density 2 with anchor right edge 1000px and menu width 400px: offset = 1000 - 400 +
    	// 16 = 616; the fixed-width path with largePadding adds 33px instead of 16.
    	if (isFixedWidth()) {
    		setWidth(this.getContentView().getMeasuredWidth());
    		if (largePadding)
    			showWithOffset(anchor,anchorRect.right - this.getContentView().getMeasuredWidth() + SystemUtil.dip2px(getContext(), 16.5f));
        	else 
        		showWithOffset(anchor,anchorRect.right - this.getContentView().getMeasuredWidth() + SystemUtil.dip2px(getContext(), 8f));		
    	} else {
    		showWithOffset(anchor,anchorRect.right - this.getMenuWidth() + SystemUtil.dip2px(getContext(), 8f));
    	}
		
		
	}

	public void setHorizontalGravity(int horizontalGravity) {
		this.horizontalGravity = horizontalGravity;
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Passes a zero offset instead of one derived from the anchor's right edge.
		showWithOffset(anchor,0);
		
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void layoutContentView(Rect anchorXy, View contentView) {
		// Non-fixed menus are measured at exactly the screen width minus 50px; the vertical spec
		// is passed as the WRAP_CONTENT constant.
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		contentView.measure(isFixedWidth() ? FrameLayout.LayoutParams.WRAP_CONTENT : View.MeasureSpec.makeMeasureSpec(getScreenWidth()-50, View.MeasureSpec.EXACTLY), 
							FrameLayout.LayoutParams.WRAP_CONTENT);
		setGravity(horizontalGravity | Gravity.TOP);
	    // Using the anchor's bottom edge as the y position puts the menu directly below the
	    // anchor.
	    setAnchorY(anchorXy.bottom, false);
	}

	@Override
	protected void notifyDismiss() {
		if (dismissListener != null)
			dismissListener.onDismiss();
	}

	@Override
	protected void onContentReady() {
		
	}

	@Override
	protected void onLayoutChanged() {
		
	}
    
    protected void setShowDividers(boolean isSepatator) {
    	this.showDividers = isSepatator;
    }

    @Override
    protected void populateItems(ArrayList<ActionItem> mActionItems) {
        // Clearing first keeps repeated calls from stacking rows and dividers twice.
        contentContainer.removeAllViews();

        int size = mActionItems.size();

        Intent intent = null;
        // One shared params object gives every clickable row the fixed title_menu_item_height;
        // divider rows never receive it and keep their inflated size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, resources
				.getDimensionPixelSize(ResourceIds.Dimen.title_menu_item_height));
        LinearLayout itemContainer;
        for(int i = 0; i < size; i++) {
            ActionItem actionItem = mActionItems.get(i);

            // A set itemLayoutRes overrides the per-item choice, divider items included; otherwise
            // an item whose layout id equals action_dividing_item inflates that layout and every
            // other item inflates action_item.
            if(itemLayoutRes != -1)
            	itemContainer = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(
    					itemLayoutRes, null);
            else {
            	final int divider_layer_res = ResourceIds.Layout.action_dividing_item;
            	if (divider_layer_res == actionItem.getLayoutRes())
            		itemContainer = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(
        					divider_layer_res, null);
            	else
                    itemContainer = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(
                    		ResourceIds.Layout.action_item, null);
            }
            
            if (extraPadding) {
            	itemContainer.setPadding(SystemUtils.dip2px(getContext(), 18), 0, SystemUtils.dip2px(getContext(), 23.5f), 0);
            }
            
            if (largePadding) {
            	itemContainer.setPadding(SystemUtils.dip2px(getContext(), 28), 0, SystemUtils.dip2px(getContext(), 23), 0);
            }
            
            // Every inflated layout must contain menu_item_text; custom colors and icons cast it
            // to SkinBasicIconText, so those layouts need that widget type.
            TextView title = (TextView) itemContainer.findViewById(ResourceIds.Id.menu_item_text);
            title.setText(actionItem.getTitle());
            title.setPadding(
                    resources.getDimensionPixelSize(ResourceIds.Dimen.title_menu_item_paddingleft), 0, 0, 0);
            intent=actionItem.getIntent();
            // Colors come from the extras "MenuItem_Normal_Color" and "MenuItem_Press_Color"; when
            // only the normal color is present, the pressed state reuses its filter. Marking the
            // title as custom-colored and calling updateSkin applies the filters right away.
            if(intent!=null&&intent.getExtras()!=null){
	            if(intent.getExtras().get("MenuItem_Normal_Color")!=null){
	            	ColorFilter normalColor=null;
	            	ColorFilter pressColor=null;
	            	int _color=intent.getExtras().getInt("MenuItem_Normal_Color", -1);
					SkinManager.getInstance();
					normalColor = SkinManager.getColorFilter(_color);
	            	if(intent.getExtras().get("MenuItem_Press_Color")!=null){
	            		_color=intent.getExtras().getInt("MenuItem_Press_Color", -1);

						SkinManager.getInstance();
						pressColor = SkinManager.getColorFilter(_color);
	            	}else{
	            		pressColor=normalColor;
	            	}
	            	((SkinBasicIconText)title).setCustomColor(true);
	            	((SkinBasicIconText)title).setNormalColorFilter(normalColor);
	            	((SkinBasicIconText)title).setPressedColorFilter(pressColor);
                    ((SkinBasicIconText)title).updateSkin();
	            }
	            // "MenuItemPadding" sets the gap between the icon and the text in pixels, as
	            // setCompoundDrawablePadding expects.
	            if(intent.getExtras().get("MenuItemPadding")!=null){
	            	title.setCompoundDrawablePadding(
	            	intent.getExtras().getInt("MenuItemPadding", 0));
	            }
            }
            Drawable icon = actionItem.getIcon();
            if(icon != null) {
                // setCompoundDrawables uses the drawable's current bounds, so they are set to its
                // minimum size first; without this the icon could draw with empty bounds.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                title.setCompoundDrawables(icon, null, null, null);
                if(!skinnable)
                    ((SkinBasicIconText) title).updateSkin();
            }
            // The indicator is optional in the row layout, hence the null checks in both branches.
            SkinCommonTransBtn indicator = (SkinCommonTransBtn) itemContainer.findViewById(ResourceIds.Id.indicator);
            if(hasIndicators()) {
                if(indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setImageResource(getIndicatorIcon(i));
                }
                // getSelectedPosition returns -1 by default, so no row is marked selected unless a
                // subclass overrides it.
                if(getSelectedPosition()==i)
                	title.setSelected(true);
            } else if(indicator != null) {
                indicator.setVisibility(View.GONE);
            }

            // The click handler reads this tag back from the clicked view, which is how each row
            // reports its own MenuItem without a per-row variable.
            itemContainer.setTag(actionItem.getMenuItem());
            final int divider_layout_id = ResourceIds.Layout.action_dividing_item;
            // Divider rows get neither the fixed row height nor a click listener.
            if (divider_layout_id != actionItem.getLayoutRes()) {
            	itemContainer.setLayoutParams(lp);
            	itemContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onMenuItemClick((MenuItem) v.getTag());
                        }
                        if(isDismissOnClick())
                            dismiss();
                    }
                });
            }
            
            
            contentContainer.addView(itemContainer);
            
            // A divider follows each non-divider row except the last position; with three plain
            // items that gives two dividers, and divider items are never followed by one.
            if(shouldShowDividers() && divider_layout_id != actionItem.getLayoutRes() )
            	if ((i!=size-1) )
					contentContainer.addView(createDivider());
        }
    }

    /**
     * Hook for subclasses: the icon for the row at itemPosition, used only when hasIndicators
     * returns true.
     */
    protected int getIndicatorIcon(int itemPosition) {
        return android.R.color.transparent;
    }

    protected int getSelectedPosition() {
        return -1;
    }

    /**
     * Menu width in pixels from title_menu_width, used for the x offset when the width is not
     * fixed.
     */
    protected int getMenuWidth() {
        return resources.getDimensionPixelSize(ResourceIds.Dimen.title_menu_width);
    }

    protected boolean shouldShowDividers() {
        return showDividers;
    }

    protected boolean hasIndicators() {
        return false;
    }

    @Override
    protected void applyAnimation() {
        setAnimationStyle(ResourceIds.PopDialogResources.TitleMenuAnimation);
    }

    /**
     * Each of the first three constructors leaves skinnable false and the divider color unset;
     * this one also forces every row to inflate itemLayres.
     */
    public ActionMenuDialog(Context context, int contentLayout, int itemLayres, MenuItemClickListener clickListener) {
        super(context);
        setRootViewResource(contentLayout);
        contentContainer = (ViewGroup) findView(ResourceIds.Id.content);
        itemClickListener = clickListener;
        itemLayoutRes = itemLayres;
        resources = context.getResources();
    }

    public ActionMenuDialog(Context context, int contentLayout, MenuItemClickListener clickListener) {
        super(context);
        setRootViewResource(contentLayout);
        contentContainer = (ViewGroup) findView(ResourceIds.Id.content);
        itemClickListener = clickListener;
        resources = context.getResources();
    }

    public ActionMenuDialog(Context context, MenuItemClickListener clickListener) {
        super(context);
        setRootViewResource(ResourceIds.Layout.title_menu_dialog);
        contentContainer = (ViewGroup) findView(ResourceIds.Id.content);
        itemClickListener = clickListener;
        resources = context.getResources();
    }

    public boolean isFixedWidth() {
		return false;
	}
    
    public void setExtraPadding() {
    	extraPadding = true;
    }

	/**
	 * Each -1 argument keeps the default described on the fields; this is the only constructor
	 * that sets skinnable.
	 */
	public ActionMenuDialog(Context context, MenuItemClickListener clickListener,
			int contentLayoutResId, int itemLayoutResId, int diverColorResId, int itemPressedDrawableResId) {
        super(context);
        contentLayoutRes = contentLayoutResId;
        itemLayoutRes = itemLayoutResId;
        dividerColorRes = diverColorResId;
        itemPressedRes = itemPressedDrawableResId;
        setRootViewResource(contentLayoutRes!=-1 ? contentLayoutRes : ResourceIds.Layout.title_menu_dialog);
        skinnable=true;
        contentContainer = (ViewGroup) findView(ResourceIds.Id.content);
        itemClickListener = clickListener;
        resources = context.getResources();
	}

	public void setItemLayoutRes(int itemLayoutRes) {
		this.itemLayoutRes = itemLayoutRes;
	}
	
	public void setLargePadding() {
		largePadding = true;
	}

	public void setDismissListener(DismissListener dl) {
		dismissListener = dl;
	}
	
	public interface DismissListener {
		void onDismiss();
	}
	
	public interface MenuItemClickListener {
		void onMenuItemClick(MenuItem item);
	}

}

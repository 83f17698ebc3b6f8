/*
 * Binds text tabs in a multitype list. A title click only forwards to the OnTabClickListener given
 * at construction. The enter button is shown only for tabs whose TabEntity is not among
 * TabConfigManager's visible tabs and while the parental pattern is off. Its click posts a
 * TabChangedEvent on the default EventBus, checks visibility again and reports a click trace.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TextTabItem;
import com.zaltatro.android.auto.events.TabChangedEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.ui.fragment.main.TabConfigManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.ui.binding.ItemTabBinding;

public class TabItemBinder extends ItemViewBinder<TextTabItem, TabItemBinder.TabViewHolder> {
	public interface OnTabClickListener {
		void onTabClick();
	}

	/**
	 * May be null; title clicks then do nothing.
	 */
	private OnTabClickListener listener;
	public TabItemBinder(OnTabClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onBindViewHolder(@NonNull TabViewHolder holder, @NonNull TextTabItem item) {
		holder.bind(item);
	}

	@Override
	@NonNull
	protected TabViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		ItemTabBinding binding = ItemTabBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
		return new TabViewHolder(binding);
	}

	public class TabViewHolder extends RecyclerView.ViewHolder {
		private final ItemTabBinding binding;


		public TabViewHolder(@NonNull ItemTabBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
			// Set once per holder in the constructor, because the callback does not depend on the
			// bound item.
			binding.tvTabTitle.setOnClickListener(this::onItemClicked);
		}
		/**
		 * Visibility is checked again right after posting, so the button reflects whatever
		 * visible-tab list TabConfigManager returns at that moment. The trace path is the fixed
		 * prefix followed by the tab name, and the name is also passed as the label.
		 */
		private void onEntityClicked(TextTabItem textEntity, View v) {
			TabEntity tabEntity = textEntity.tab;
			EventBus.getDefault().post(new TabChangedEvent(tabEntity));
			updateVisibility(textEntity);
			AutoTraceUtils.reportClickEvent(AutoTraceUtils.EVENT_ID_CLICK,
					"/推荐/音乐专区/" + tabEntity.name,tabEntity.name);
		}


		private void onItemClicked(View v) {
			if(listener != null) {
				listener.onTabClick();
			}
		}

		// The entry button is only shown for tabs that are not yet visible and outside teenager mode
		private void updateVisibility(@NonNull TextTabItem textEntity) {
			List<TabEntity> visibleTabs = TabConfigManager.getInstance().getVisibleTabs();
			boolean isSelect = textEntity.tab != null && !visibleTabs.contains(textEntity.tab)
					&& !TeenagerMode.INSTANCE.isParentalPatternActive();
			binding.enterButton.setVisibility(isSelect ? View.VISIBLE : View.GONE);
		}

		public void bind(@NonNull TextTabItem textEntity) {
			binding.tvTabTitle.setText(textEntity.text);
			if (textEntity.tab != null) {
				// When tab is null the listener is not replaced, but updateVisibility then
				// computes false and hides the button, so a recycled holder's old listener cannot
				// be reached.
				binding.enterButton.setOnClickListener(v -> onEntityClicked(textEntity, v));
			}
			updateVisibility(textEntity);
		}
	}
}

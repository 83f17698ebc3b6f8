package com.zaltatro.android.common.widget;

import java.util.List;

/**
 * A list item binder whose cards are traced when shown or clicked. The binder builds the cards
 * of one adapter item; the trace reads them through the names below.
 */
public interface Exposable {

    /** Id of the module the item shows. */
    String getModuleId(Object data);

    /** Data source of the module, reported with each card. */
    String getDataSource(Object data);

    /** The cards the item shows now. */
    List<CardItem> buildChildItems(Object data, int position);

    /** The card for the item as a whole (its header), which a click reports. */
    CardItem buildHeaderItem(Object data, int position);

    /** How many cards the item holds; by default as many as it shows. */
    default int getSpanCount(Object data, int position) {
        List<CardItem> items = buildChildItems(data, position);
        return items == null ? 0 : items.size();
    }

    default String getContentId(Object data) {
        return getModuleId(data);
    }

    default List<CardItem> getCardItems(Object data, int position) {
        return buildChildItems(data, position);
    }

    default CardItem getCardItem(Object data, int position) {
        return buildHeaderItem(data, position);
    }

    default int getCardCount(Object data, int position) {
        return getSpanCount(data, position);
    }
}

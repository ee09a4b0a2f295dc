/*
 * Fixed set of date-range presets. Each preset carries a sort order and a title resource id. The
 * order equals the declaration position for every constant, from 0 to 6.
 */
package com.valritix.mbcphone.widget.fields.model;

import app.resources.ResourceIds;

public enum DatePreset {
    PERIOD(0, ResourceIds.period),
    DAY(1, ResourceIds.day),
    TODAY(2, ResourceIds.today),
    THREE_DAYS(3, ResourceIds.threeDays),
    WEEK(4, ResourceIds.week),
    MONTH(5, ResourceIds.month),
    NOT_SET(6, ResourceIds.selectDateNotSetTab);

    int order;
    int titleResId;

    private DatePreset(int order, int titleResId) {
        this.order = order;
        this.titleResId = titleResId;
    }

    public int getOrder() {
        return order;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Returns the order as a decimal string, for example WEEK gives "4"; use name() to get the
     * constant's name.
     */
    @Override
    public String toString() {
        return "" + order;
    }
}

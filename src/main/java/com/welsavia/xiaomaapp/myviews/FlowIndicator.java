/*
 * Contract for an indicator that is given its ViewFlow, receives its view-switch callbacks and
 * follows its scroll offsets.
 */
package com.welsavia.xiaomaapp.myviews;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);
}

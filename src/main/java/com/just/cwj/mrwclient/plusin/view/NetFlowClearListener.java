/*
 * Resets the traffic counters through NetUtil and redraws the statistics only when the reset
 * reports success. If the reset fails, the page keeps showing the old figures.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.utils.NetUtil;

/**
 * 流量数据刷新按钮监听器
 */

class NetFlowClearListener implements View.OnClickListener {
    
    final NetFlowActivity activity;
    
    NetFlowClearListener(NetFlowActivity netFlowActivity) {
        this.activity = netFlowActivity;
    }
    
    @Override
    public void onClick(View v) {
        if (NetUtil.resetFlowData()) {
            activity.showNetStat();
        }
    }
}

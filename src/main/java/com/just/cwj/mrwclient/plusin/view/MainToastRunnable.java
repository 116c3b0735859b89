/*
 * Shows activity.summaryText in a TipPopup near the bottom edge and keeps the popup in
 * activity.summaryTip, with a display time scaled from the text length.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;

import com.just.cwj.mrwclient.plusin.component.TipPopup;

class MainToastRunnable implements Runnable {
    final MainActivity activity;

    MainToastRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.summaryTip = TipPopup.make(activity.getApplicationContext(), activity.summaryText);
        // 显示时长随文字长度增加，至少 2000 毫秒
        final long showTime = Math.max(activity.summaryText.length() * 90, 2000);
        activity.summaryTip.showAt(Gravity.BOTTOM, 0, 60, showTime);
    }
}

/*
 * Handles a choice from the popup menu of one train row, forwarding that row's position to the
 * owner's activity. The booking and remaining-ticket items set actionType and then call
 * queryDockStation. The three dock-related items set operationType and call requestDockStation
 * with 1 as its second argument. The favourite item calls addTrainToFavor.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.listener.MenuActionListener;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class CcMenuListener implements MenuActionListener {
    /**
     * Row index of the train this menu belongs to; it is passed unchanged to every activity call
     * below.
     */
    private final int position;
    // 持有一个外部类的对象，在构造时传入。
    final CcItemClickListener owner;

    CcMenuListener(CcItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        // Item ids matched by no case are ignored.
        switch (menuItem.getItemId()) {
            case R.id.menu_ydcp:
                // When the session check reports empty, the wait dialog is dismissed and no query
                // starts; actionType is left as it was.
                if (CommonUtils.isSessionEmpty()) {
                    DialogHelper.getInstance(owner.activity).dismissWaitDialog();
                    break;
                }
                // actionType is 0 for booking and 1 for remaining tickets; it must be set
                // before queryDockStation runs.
                owner.activity.actionType = 0;
                owner.activity.queryDockStation(position);
                break;
            case R.id.menu_ypxx:
                // The remaining-ticket query runs only when AppConfig.serverDate compares at or
                // before queryDate. An earlier query date shows a short toast instead, and neither
                // actionType nor the query is touched.
                if (AppConfig.serverDate.compareTo(owner.activity.queryDate) <= 0) {
                    owner.activity.actionType = 1;
                    owner.activity.queryDockStation(position);
                } else
                    Toast.makeText(
                            owner.activity,
                            "查询余票时日期不能小于今天的日期。",
                            Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_zwd:
                // operationType is set before requestDockStation; the values 2, 3 and 4 mark the three
                // dock-related menu items.
                owner.activity.operationType = 2;
                owner.activity.requestDockStation(position, 1);
                break;
            case R.id.menu_train_dock:
                owner.activity.operationType = 3;
                owner.activity.requestDockStation(position, 1);
                break;
            case R.id.menu_corporation:
                owner.activity.operationType = 4;
                owner.activity.requestDockStation(position, 1);
                break;
            case R.id.menu_add_favor:
                owner.activity.addTrainToFavor(position);
                break;
        }
    }
}

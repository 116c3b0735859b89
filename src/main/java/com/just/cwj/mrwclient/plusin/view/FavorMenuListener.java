/*
 * Acts on the entry chosen from a favourite's popup menu. The favourite is looked up in the
 * activity's favorList by the stored position when the choice is made. Booking, station-to-station
 * query or train query is then opened through DialogHelper with that favourite's train code and
 * stations.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.listener.MenuActionListener;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

/**
 * 自定义菜单点击监听器
 */

class FavorMenuListener implements MenuActionListener {
    
    final FavorItemClickListener parent;
    
    private final int position;
    
    FavorMenuListener(FavorItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }
    
    @Override
    public void onMenuItemSelected(MenuItem item) {
        // The lookup happens at selection time, so favorList must still hold the stored position.
        FavoriteData favor = (FavoriteData) parent.activity.favorList.get(position);
        switch (item.getItemId()) {
            case R.id.menu_ydcp:// 车票预订
                // With an empty session, booking is replaced by a dialog asking the user to
                // complete their info. Its confirm and cancel listeners each receive this object
                // and the dialog, so either one can close it.
                if (CommonUtils.isSessionEmpty()) {
                    ConfirmDialog cd = new ConfirmDialog(parent.activity);
                    cd.setButtons(new PersonalInfoDialogListener(this, cd), new CancelDialogListener(
                            this, cd));
                    cd.setTextSize(18.0F);
                    cd.setMessage(parent.activity
                            .getString(R.string.complete_user_info));
                    cd.show();
                } else {
                    DialogHelper.getInstance(parent.activity).openYdcp(favor.getTrainCode(),
                            favor.getFromStation(), favor.getToStation());
                }
                break;
            case R.id.menu_zzcx:// 站站查询
                Bundle bundle = new Bundle();
                // "from" and "to" are the same keys ZzQueryActivity.initViews reads from its
                // extras to prefill its station fields.
                bundle.putString("from", favor.getFromStation());
                bundle.putString("to", favor.getToStation());
                DialogHelper.getInstance(parent.activity).openZzQuery(bundle);
                break;
            case R.id.menu_cccx:// 车次查询
                bundle = new Bundle();
                bundle.putString("trainCode", favor.getTrainCode());
                DialogHelper.getInstance(parent.activity).openCcQuery(bundle);
                break;
            default:
                break;
        }
    }
}

/*
 * Reacts to a tap on a station row of the dock-station list by building a request for that station
 * and queuing it with MainService. The tapped index is stored on the activity first.
 * activity.operationType then picks the request: 2 fills a ZwdData from the row with today's date,
 * and 4 fills a CorpData with the date taken from the activity's intent. In both cases a progress
 * dialog naming the train and station is created, stored on the activity and shown before the
 * request is added. Other operation types queue nothing.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.CorpData;
import com.just.cwj.mrwclient.plusin.model.ZwdData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

class DockStationItemListener implements AdapterView.OnItemClickListener {
    // 持有一个外部类的对象，在构造时传入。
    final DockStationActivity activity;

    DockStationItemListener(DockStationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 记录被点击的列表项索引。
        activity.stationIndex = position;
        // Stays null unless a case below builds a request, which keeps unhandled operation types
        // from reaching the service.
        ResultHolder argument = null;
        switch (activity.operationType) {
            case 2: {
                Map map = new HashMap();
                ZwdData zwd = new ZwdData();
                zwd.setLoginId("88888888");
                // Uses today's compact date, not the date extra read by case 4.
                zwd.setDate(CommonUtils.getTodayCompact());
                // 车次的完整形式。
                zwd.setFullTrainCode(activity.dockInfo.getRow(position).getValue("train_no").trim());
                // 车次的简记形式。
                zwd.setTrainCode(activity.dockInfo.getRow(position).getValue("station_train_code").trim());
                // 车站电报码。
                zwd.setTelCode(activity.dockInfo.getRow(position).getValue("station_telecode").trim());
                // 路局码。
                zwd.setBureaCode(activity.dockInfo.getRow(position).getValue("bureau_code").trim());
                // 车站名称。
                zwd.setStationName(activity.dockInfo.getRow(position).getValue("station_name").trim());
                // stationIndex equals position here, so the flag is 2 only for the first row and 1
                // for every other row.
                if(activity.stationIndex!=0)
                    zwd.setFlag("1");
                else
                    zwd.setFlag("2");
                // The map carries the request data, the activity itself and refresh_type 1. Case 4
                // uses the same layout with corpData and refresh_type 0.
                map.put("zwdData", zwd);
                map.put("which_activity", activity);
                map.put("refresh_type", 1);
                activity.progressDialog = DialogHelper
                        .getInstance(activity).createProgressDialog(
                                activity.getString(R.string.sys_prompt_title),
                                activity.getString(R.string.waitting_msg_zwd,
                                        zwd.getTrainCode(),
                                        activity.dockInfo.getRow(position)
                                                .getValue("station_name").trim()));
                // The dialog is shown before the request is queued, and it stays reachable through
                // activity.progressDialog after this method returns.
                activity.progressDialog.show();
                argument = new ResultHolder(21, map);
                break;
            }
            case 4: {
                Map map = new HashMap();
                CorpData corp = new CorpData();
                // The intent that started the activity must carry extras containing a date entry,
                // or reading the date below fails.
                corp.setLoginId("88888888");
                // 日期。
                corp.setDate(activity.getIntent()
                        .getExtras().getString("date"));
                // 完整车次。
                corp.setFullTrainCode(activity.dockInfo
                        .getRow(position).getValue("train_no"));
                // 车站电报码。
                corp.setStation(activity.dockInfo.getRow(position)
                        .getValue("station_telecode"));
                // Unlike case 2, train_no and station_telecode are stored here without trim(),
                // while the dialog text still trims its values.
                map.put("corpData", corp);
                map.put("which_activity", activity);
                map.put("refresh_type", 0);
                activity.progressDialog = DialogHelper.getInstance(activity)
                        .createProgressDialog(activity.getString(R.string.sys_prompt_title),
                                activity.getString(R.string.waitting_msg_dd,
                                        activity.dockInfo.getRow(position)
                                                .getValue("station_train_code").trim(),
                                        activity.dockInfo.getRow(position)
                                                .getValue("station_name").trim()));
                activity.progressDialog.show();
                argument = new ResultHolder(20, map);
                break;
            }
        }
        // Only cases 2 and 4 set argument, so only they reach the service.
        if (argument != null)
            MainService.addRequest(argument);
    }
}

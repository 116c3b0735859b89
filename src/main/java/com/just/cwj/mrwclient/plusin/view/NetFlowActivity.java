/*
 * Shows traffic statistics from NetUtil.getFlowData: the counting period, the request count and
 * bytes sent and received over mobile data and Wi-Fi, formatted by CommonUtils.formatFileSize.
 * initViews finds every view and fills them once through showNetStat. onCreate then hands the
 * activity to NetFlowClearListener on the clear button; showNetStat is package-visible so the
 * counters can be redrawn after a reset.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.d.NetFlow;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.NetUtil;

/**
 * 网络流量统计
 */
public class NetFlowActivity extends BaseActivity {

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView sendGprsView;
    private TextView recvGprsView;
    private TextView sendWifiView;
    private TextView recvWifiView;
    private TextView reqCountView;
    private Button clearButton;

    private void bindClearButton(){
        clearButton.setOnClickListener(new NetFlowClearListener(this));
    }

    /**
     * When getFlowData returns null the fields keep their current text; the request count gets the
     * unit "次" appended, e.g. 12 → "12次".
     */
    final void showNetStat(){
        NetFlow flow=NetUtil.getFlowData();
        if(flow!=null){
            startTimeView.setText(flow.getStartTime());
            endTimeView.setText(flow.getEndTime());
            reqCountView.setText(String.valueOf(flow.getReqCount())+"次");
            sendGprsView.setText(CommonUtils.formatFileSize(flow.getSendGprs()));
            recvGprsView.setText(CommonUtils.formatFileSize(flow.getRecvGprs()));
            sendWifiView.setText(CommonUtils.formatFileSize(flow.getSendWifi()));
            recvWifiView.setText(CommonUtils.formatFileSize(flow.getRecvWifi()));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.layout_net_stat);
        startTimeView=(TextView)findViewById(R.id.startTime);
        endTimeView=(TextView)findViewById(R.id.endTime);
        sendGprsView =(TextView)findViewById(R.id.sendGprs);
        sendWifiView =(TextView)findViewById(R.id.sendWifi);
        recvWifiView =(TextView)findViewById(R.id.recvWifi);
        recvGprsView =(TextView)findViewById(R.id.recvGprs);
        reqCountView=(TextView)findViewById(R.id.reqCount);
        clearButton=(Button)findViewById(R.id.clear);
        // Must follow all findViewById calls, since showNetStat writes to every view.
        showNetStat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clearButton is assigned in initViews, so binding must follow super.onCreate.
        bindClearButton();

    }
}

/*
 * Lets the user search for trains between two stations on a date and then act on a chosen result.
 * queryTickets validates the input, builds a price query and queues it on MainService. The answer
 * comes back through onTaskResult, which uses its second parameter to choose between filling the
 * list, opening the stop list, opening the remaining-ticket page or reporting a favourite result.
 * The stop, remaining-ticket, booking and favourite steps all read rows of queryResult, so they
 * need a successful search first. The search, stop and remaining-ticket requests each show a
 * progress dialog, which onTaskResult dismisses first.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.StationData;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.DockStationData;
import com.just.cwj.mrwclient.plusin.model.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.model.StationBetweenPriceData;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;
import com.just.cwj.mrwclient.plusin.view.common.StationListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 站站查询页面
 */
public class ZzQueryActivity extends BaseActivity {

    private AutoCompleteTextView startStationView;// 出发站
    private AutoCompleteTextView endStationView;// 到达站
    private MyDatePicker datePicker;// 乘车日期
    private ListView resultList;
    private Button queryButton;
    protected ProgressDialog progressDialog;
    /**
     * Holds the last search response. It is handed to ZzResultAdapter for the list, and the other
     * methods read its rows by the index they are given.
     */
    private ApiResponse queryResult;
    /**
     * Codes from validateInput's CommonUtils.getStationCode lookups, sent as the search's start
     * and end stations.
     */
    private String startStationCode, endStationCode; // 出发站、到达站（三字码）
    /**
     * Set only when the start station passes validation. addFavorTrain and openDockStation use it
     * as the start name.
     */
    String startStationName;
    private String endStationName;
    /**
     * Set at the start of queryTickets; onTaskResult prints the milliseconds elapsed since then.
     */
    protected long startTime;
    /**
     * This class only reads it, forwarding it to the stop-list page in openDockStation.
     */
    int operationType; // 操作类型
    /**
     * Methods whose parameter is also named selectedIndex shadow this field. openTrainResult and
     * openYdcpActivity read the field itself.
     */
    int selectedIndex; // 在查询结果中选定的记录的下标
    /**
     * Captured from the picker at search time and kept as returned, while the stop and
     * remaining-ticket requests strip '-' characters. openTrainResult and openYdcpActivity pass it
     * on.
     */
    String date; // 出发日期
    /**
     * Null until the first remaining-ticket query. openTrainResult passes the same object to the
     * result page, so the page sees the conditions the request used.
     */
    private RemainTicketBean remainTicket = null; // 余票查询条件数据


    /**
     * 查询余票
     */
    void queryRemainTickets(final int selectedIndex) {
        // Dashes are removed to get the compact form that CommonUtils.getTodayCompact is compared
        // against. Plain string comparison orders fixed-width, year-first digit strings by date.
        String currDate = datePicker.getDate().replaceAll("-", "");
        if (currDate.compareTo(CommonUtils.getTodayCompact()) < 0) {
            Toast.makeText(this, "查询日期不能在今天之前。", Toast.LENGTH_SHORT).show();
        } else {
            // This local variable shadows the field. The from code is trimmed, but the to code
            // below is passed as read.
            String startStationCode = queryResult.getRow(selectedIndex)
                    .getValue("FROM_STATION_TELECODE").trim();

            remainTicket = new RemainTicketBean();
            remainTicket.setDate(currDate);
            remainTicket.setLoginId("88888888");
            remainTicket.setFullTrainCode(queryResult.getRow(selectedIndex).getValue("train_no"));
            remainTicket.setStartStation(startStationCode);
            remainTicket.setEndStation(queryResult.getRow(selectedIndex)
                    .getValue("TO_STATION_TELECODE"));
            remainTicket.setBureaCode(queryResult.getRow(selectedIndex).getValue("from_bureau"));

            Map inParam = new HashMap();
            inParam.put("remainTicketData", remainTicket);
            inParam.put("which_activity", this);
            // refresh_type 2 matches the case 2 branch of onTaskResult, which reads an array of
            // two responses.
            inParam.put("refresh_type", 2);
            ResultHolder holder = new ResultHolder(18, inParam);
            // The dialog is shown before the request is queued and dismissed at the top of
            // onTaskResult.
            progressDialog =
                    DialogHelper.getInstance(this)
                            .createProgressDialog(getString(R.string.sys_prompt_title),
                                    getString(R.string.waitting_msg));
            progressDialog.show();

            MainService.addRequest(holder);
        }
    }

    /**
     * 打开停靠站信息页面
     *
     * @param response
     */
    private void openDockStation(ApiResponse response) {
        // Called only after onTaskResult has seen status 0. isValidResult then decides between
        // opening the stop list and showing the result message.
        if (CommonUtils.isValidResult(response)) {
            Intent intent = new Intent(this, DockStationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dockInfo", response);
            bundle.putSerializable("start", startStationName);
            bundle.putSerializable("end", endStationName);
            bundle.putInt("operationType", operationType);
            // The stop list gets the compact date, while operationType and the validated station
            // names are passed unchanged.
            bundle.putString("date", datePicker.getDate().replaceAll("-", ""));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            DialogHelper.getInstance(this).showMessage(CommonUtils.getResultMessage(response));
        }
    }

    /**
     * 打开余票查询结果页面
     *
     * @param responses
     */
    private void openTrainResult(ApiResponse[] responses) {
        // Expects responses to hold at least two entries. Entry 1 may be null, which is the case
        // onTaskResult allows.
        Intent intent = new Intent(this, YPQueryResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remainTicketCommData", responses[0]);
        bundle.putSerializable("remainTicketStudentData", responses[1]);
        // The title joins the station names looked up from the selected row's telecodes; names A
        // and B give "A-B".
        bundle.putString("start_end",
                CommonUtils.getStationName(queryResult.getRow(selectedIndex)
                        .getValue("from_station_telecode")) + "-"
                        + CommonUtils.getStationName(queryResult.getRow(selectedIndex)
                        .getValue("to_station_telecode")));
        bundle.putString("date", date);
        bundle.putSerializable("remainTicketBean", remainTicket);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 查询停靠站信息
     *
     * @param selectedIndex
     */
    final void queryDockStation(int selectedIndex) {
        DockStationData dockStationData = new DockStationData();
        // "DS" and "%" are sent as given. Only the date, station_train_code and train_no change
        // between calls.
        dockStationData.setReserveType("DS");
        dockStationData.setLoginId("88888888");
        dockStationData.setDate(datePicker.getDate().replaceAll("-", ""));
        dockStationData.setStationTrainCode(queryResult.getRow(selectedIndex)
                .getValue("station_train_code"));
        dockStationData.setFullTrainCode(queryResult.getRow(selectedIndex).getValue("train_no"));
        dockStationData.setTrainNos("%");

        Map inParam = new HashMap();
        inParam.put("dockStationData", dockStationData);
        inParam.put("which_activity", this);
        // refresh_type 1 matches the stop-list branch of onTaskResult.
        inParam.put("refresh_type", 1);
        ResultHolder holder = new ResultHolder(17, inParam);
        progressDialog =
                DialogHelper.getInstance(this)
                        .createProgressDialog(getString(R.string.sys_prompt_title),
                                getString(R.string.waitting_msg));
        progressDialog.show();

        MainService.addRequest(holder);
    }

    /**
     * 收藏所选车次
     *
     * @param position
     */
    final void addFavorTrain(int position) {
        // Reads the row at the position argument, not selectedIndex.
        StationRecord record = queryResult.getRow(position);
        String trainCode = record.getValue("station_train_code").trim();

        // The favourite takes the trimmed train code from the row but the station names last
        // accepted by validateInput, not the row's own stations.
        FavoriteData data = new FavoriteData(0, trainCode, startStationName, endStationName);
        // Type 3 matches the case 3 branch of onTaskResult, which shows the favourite result.
        CommonUtils.sendFavorRequest(data, this, 3);
    }

    private void bindListeners() {
        // Both views are assigned only in initViews, which must have run before this.
        queryButton.setOnClickListener(new ZzQueryRefreshListener(this));
        resultList.setOnItemClickListener(new ZzCcItemClickListener(this));
    }

    /**
     * 打开预订车票界面
     *
     * @param position
     */
    final void openYdcpActivity(int position) {
        Intent intent = new Intent(this, YdcpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        Bundle bundle = new Bundle();
        // Train and station codes come from the row at selectedIndex, while the seat list below is
        // built from the row at position.
        bundle.putString("trainCode", queryResult.getRow(selectedIndex)
                .getValue("station_train_code").trim());
        bundle.putString("startStationTelCode", queryResult.getRow(selectedIndex)
                .getValue("from_station_telecode"));
        bundle.putString("endStationTelCode", queryResult.getRow(selectedIndex)
                .getValue("to_station_telecode"));
        bundle.putString("date", date);
        bundle.putStringArrayList("preOrderList", buildSeatTypes(position));

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取票价不为0的席别
     *
     * @param selectedIndex
     * @return
     */
    private ArrayList buildSeatTypes(int selectedIndex) {
        // A seat class is listed when its price string is anything other than exactly "0"; a null
        // or "0.0" value counts as priced.
        ArrayList result = new ArrayList();
        StationRecord queryRecord = queryResult.getRow(selectedIndex);
        String yzPrice, rzPrice, ywSPrice, ywZPrice, ywXPrice, rwSPrice, rwXPrice; // 硬座/软座/硬卧上/硬卧中/硬卧下/软卧上/软卧下
        String zyPrice, zePrice, grsPrice, grxPrice, tzPrice, ggPrice, ybPrice; // 一等座/二等座/高软上/高软下/特等座/观光座/一等包厢
        yzPrice = queryRecord.getValue("YZ_price");
        rzPrice = queryRecord.getValue("RZ_price");
        ywSPrice = queryRecord.getValue("YW_Sprice");
        ywZPrice = queryRecord.getValue("YW_Zprice");
        ywXPrice = queryRecord.getValue("YW_Xprice");
        rwSPrice = queryRecord.getValue("RW_Sprice");
        rwXPrice = queryRecord.getValue("RW_Xprice");
        zyPrice = queryRecord.getValue("ZY_price");
        zePrice = queryRecord.getValue("ZE_price");
        grsPrice = queryRecord.getValue("GR_Sprice");
        grxPrice = queryRecord.getValue("GR_Xprice");
        tzPrice = queryRecord.getValue("TZ_price");
        ggPrice = queryRecord.getValue("GG_price");
        ybPrice = queryRecord.getValue("YB_price");

        if (!"0".equals(yzPrice)) {
            result.add("硬座");
        }
        if (!"0".equals(rzPrice)) {
            result.add("软座");
        }
        // A sleeper class is listed once if any berth has a price. For example, YW_Sprice "0",
        // YW_Zprice "0" and YW_Xprice "120" still add the 硬卧 entry.
        if (!"0".equals(ywSPrice) || !"0".equals(ywZPrice) || !"0".equals(ywXPrice)) {
            result.add("硬卧");
        }
        if (!"0".equals(rwSPrice) || !"0".equals(rwXPrice)) {
            result.add("软卧");
        }
        if (!"0".equals(zyPrice)) {
            result.add("一等座");
        }
        if (!"0".equals(zePrice)) {
            result.add("二等座");
        }
        if (!"0".equals(grsPrice) || !"0".equals(grxPrice)) {
            result.add("高级软卧");
        }
        if (!"0".equals(tzPrice)) {
            result.add("特等座");
        }
        if (!"0".equals(ggPrice)) {
            result.add("观光座");
        }
        if (!"0".equals(ybPrice)) {
            result.add("一等包厢");
        }
        // The list order follows the checks above, and a row with every price "0" gives an empty
        // list.
        return result;
    }

    /**
     * 查询车次
     */
    final void queryTickets() {
        // Timing starts before validation, so the printed elapsed time includes it.
        startTime = System.currentTimeMillis();
        CommonUtils.hideKeyboard(this); // 隐藏虚拟键盘
        // validateInput also sets the station names and codes used below. If it fails, nothing is
        // sent, date keeps its previous value and the list stays as it was.
        if (validateInput()) {
            date = datePicker.getDate();
            StationBetweenPriceData priceData = new StationBetweenPriceData();
            priceData.setLoginId("88888888");
            priceData.setStartStation(startStationCode);
            priceData.setEndStation(endStationCode);
            // The picker date is sent as returned, and the time window covers "0000" to "2400".
            priceData.setDate(datePicker.getDate());
            priceData.setStartTime("0000");
            priceData.setEndTime("2400");
            // contains is a substring test on the whole areaCodes string. The fallback takes the
            // first comma-separated entry with single quotes removed, so "'X','Y'" gives "X".
            String bureaCode = CommonUtils.getBureauCode(startStationCode);
            if (AppConfig.areaCodes.contains(bureaCode)) {
                priceData.setBureauCode(bureaCode);
            } else {
                priceData.setBureauCode(AppConfig.areaCodes.split(",")[0].replace("'", ""));
            }

            progressDialog =
                    DialogHelper.getInstance(this)
                            .createProgressDialog(getString(R.string.sys_prompt_title),
                                    getString(R.string.waitting_msg));
            progressDialog.show();

            Map inParam = new HashMap();
            inParam.put("stationBetweenPriceData", priceData);
            inParam.put("which_activity", this);
            inParam.put("refresh_type", 0);
            ResultHolder holder = new ResultHolder(19, inParam);
            MainService.addRequest(holder);
            // The list stays hidden while waiting. Case 0 of onTaskResult shows it again only when
            // rows come back.
            resultList.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onTaskResult(Object... params) {
        // Dismisses the dialog left by the last search, stop or remaining-ticket request,
        // whichever result arrives.
        progressDialog.dismiss();
        System.out.println(System.currentTimeMillis() - startTime);
        // params[0] of 0 means success, and params[1] then picks the branch. Otherwise params[2]
        // holds an error message string.
        if ((Integer) params[0] == 0) {
            switch ((Integer) params[1]) {
                case 0:// comm request(search station)
                    queryResult = (ApiResponse) params[2];

                    // Status 0 with no rows gives a no-match toast and leaves the list hidden. A
                    // non-zero status is shown to the user with the retry message.
                    if (queryResult.getStatus() == 0) {
                        if (queryResult.size() > 0) {
                            ZzResultAdapter resultAdapter = new ZzResultAdapter(this,
                                    this, R.layout.listitem_moment, queryResult);
                            resultList.setVisibility(View.VISIBLE);
                            resultList.setAdapter(resultAdapter);
                        } else {
                            Toast.makeText(this, getString(R.string.no_match_result),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogHelper.getInstance(this).showMessage(getString(R.string.please_retry)
                                + ",状态：" + queryResult.getStatus());
                    }
                    System.out.println(System.currentTimeMillis() - startTime);
                    break;
                case 1:// get dock station
                    ApiResponse response = (ApiResponse) params[2];
                    if (response.getStatus() == 0) {
                        openDockStation(response);
                    } else {
                        DialogHelper.getInstance(this).showMessage(getString(R.string.please_retry)
                                + ",状态：" + response.getStatus());
                    }
                    break;
                case 2:
                    ApiResponse[] responses = (ApiResponse[]) params[2];
                    // The second response may be null; if it is present, both statuses must be 0.
                    // The error message shows only the first status.
                    if (responses[0].getStatus() == 0
                            && (responses[1] == null || (responses[1] != null && responses[1].getStatus() == 0))) {
                        openTrainResult(responses);
                    } else {
                        DialogHelper.getInstance(this).showMessage(getString(R.string.please_retry)
                                + ",状态：" + responses[0].getStatus());
                    }
                    break;
                case 3:
                    CommonUtils.showFavorResult(params[2], this);
                    break;
                default:

                    break;
            }
        } else {
            DialogHelper.getInstance(this).showMessage((String) params[2]); // show the error message
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.zzcx_page);
        // A single adapter over StationData.stationNames serves both station fields.
        StationListAdapter stationAdapter =
                new StationListAdapter(this,
                        R.layout.listitem_station_list, StationData.stationNames,
                        StationData.stationNames);
        Bundle bundle = getIntent().getExtras();
        startStationView = (AutoCompleteTextView) findViewById(R.id.zzcx_start_station);
        // A threshold of 1 shows suggestions after the first typed character.
        startStationView.setThreshold(1);
        startStationView.setAdapter(stationAdapter);
        endStationView = (AutoCompleteTextView) findViewById(R.id.zzcx_end_station);
        endStationView.setThreshold(1);
        endStationView.setAdapter(stationAdapter);
        datePicker = (MyDatePicker) findViewById(R.id.zzcx_date);
        // The default date is four days after AppConfig.serverDate.
        datePicker.setDate(CommonUtils.shiftDays(AppConfig.serverDate, 4)); //设置默认日期
        resultList = (ListView) findViewById(R.id.zzcx_result);
        queryButton = (Button) findViewById(R.id.zzcx_query);

        // When extras are present, their "from" and "to" values prefill the fields and the search
        // runs at once.
        if (bundle != null) {
            startStationView.setText(bundle.getString("from"));
            endStationView.setText(bundle.getString("to"));
            queryTickets();   // 直接进行车票查询
        }
    }

    /**
     * Checks, in order, the start name, start code, end name, end code, date presence and
     * not-before-today. It stops at the first failure with a toast and a shake of that view, and
     * returns true only if every check passes.
     */
    protected boolean validateInput() {
        boolean valid = false;
        if ("".equals(startStationView.getText().toString().trim())) {
            Toast.makeText(this, "请输入乘车站名", Toast.LENGTH_SHORT).show();
            CommonUtils.shakeView(startStationView);
        } else {
            String start = startStationView.getText().toString().trim();
            // An empty code from getStationCode means the name is not a known station.
            String startCode = CommonUtils.getStationCode(start);
            if ("".equals(startCode)) {
                Toast.makeText(this, "请检查乘车站名是否正确", Toast.LENGTH_SHORT).show();
                CommonUtils.shakeView(startStationView);
            } else { // start station is okay
                // The start fields are set even if a later check fails.
                startStationName = start;
                startStationCode = startCode;
                if ("".equals(endStationView.getText().toString().trim())) {
                    Toast.makeText(this, "请输入到达站名", Toast.LENGTH_SHORT).show();
                    CommonUtils.shakeView(endStationView);
                } else {
                    String end = endStationView.getText().toString().trim();
                    String endCode = CommonUtils.getStationCode(end);
                    if ("".equals(endCode)) {
                        Toast.makeText(this, "请检查到达站名是否正确", Toast.LENGTH_SHORT).show();
                        CommonUtils.shakeView(endStationView);
                    } else {// end station is okay
                        endStationName = end;
                        endStationCode = endCode;
                        String currDate = datePicker.getDate();
                        if ("".equals(currDate)) {
                            Toast.makeText(this, "请输入乘车日期", Toast.LENGTH_SHORT).show();
                            CommonUtils.shakeView(datePicker);
                        } else {
                            System.out.println("currDate=" + currDate + ";Utils.getCurrDate()=" + CommonUtils.getTodayCompact() + ";Utils.getCurrTime()=" + CommonUtils.getServerTime());
                            // The picker date is compared as returned against the compact today
                            // string.
                            if (currDate.compareTo(CommonUtils.getTodayCompact()) < 0) {
                                Toast.makeText(this, "查询日期不能在今天之前。", Toast.LENGTH_SHORT).show();
                                CommonUtils.shakeView(datePicker);
                            } else {
                                valid = true;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners dereferences queryButton and resultList, which only initViews assigns, so
        // initViews must have run by this point.
        bindListeners();
    }
}

/*
 * Shows the account's ID, user name, balance and credits as a two-column list. onCreate calls
 * loadPoints, which queues a query with refresh_type 0 and shows a progress dialog. onTaskResult
 * dismisses the dialog and passes tag 0 payloads to showPointInfo, which builds the rows or shows
 * a message.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.PbData;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Created on the first loadPoints call and reused by later calls.
	 */
	private ProgressDialog progressDialog;

	/**
	 * A non-zero status and an empty response both show the generic busy message. More than two
	 * fields is treated as an account row. Two fields or fewer are treated as a result message and
	 * shown through CommonUtils.getResultMessage.
	 */
	private void showPointInfo(ApiResponse data) {
		if (data.getStatus() != 0) {
			DialogHelper.getInstance(this).showMessage(getString(R.string.sys_busy));
			return;
		}
		if (data.size() <= 0) {
			DialogHelper.getInstance(this).showMessage(getString(R.string.sys_busy));
			return;
		}
		if (data.getFieldCount() > 2) {
			List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
			StationRecord record = data.getRow(0);
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", "注  册  ID:");
			item.put("value", record.getValue("ID"));
			listData.add(item);
			item = new HashMap<String, String>();
			item.put("title", "帐  户  名:");
			item.put("value", record.getValue("USERNAME"));
			listData.add(item);
			item = new HashMap<String, String>();
			item.put("title", "帐户余额:");
			item.put("value", record.getValue("BALANCE"));
			listData.add(item);
			item = new HashMap<String, String>();
			item.put("title", "帐户积分:");
			item.put("value", record.getValue("CREDITS"));
			listData.add(item);

			// The "title" and "value" keys of each map bind to R.id.title and R.id.value in
			// listitem_point_balance.
			SimpleAdapter listAdapter = new SimpleAdapter(this, listData,
					R.layout.listitem_point_balance, new String[] { "title",
							"value" },
					new int[] { R.id.title, R.id.value });
			this.listView.setAdapter(listAdapter);

		} else {
			DialogHelper
					.getInstance(this)
					.showMessage(CommonUtils.getResultMessage(data));
		}

	}

	@Override
	public void onTaskResult(Object... resultArray) {

		// The null check covers a result that arrives before any dialog has been created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		int resultCode = ((Integer) resultArray[0]).intValue();
		if (resultCode != 0) {
			DialogHelper
					.getInstance(this)
					.showMessage((String) resultArray[2]);
			return;
		}
		switch (((Integer) resultArray[1]).intValue()) {
		case 0:
			showPointInfo((ApiResponse) resultArray[2]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_point_mgr);
		this.listView = (ListView) findViewById(R.id.list);
	}

	public void loadPoints() {

		PbData queryData = new PbData();
		queryData.setAccount(AppSession.account);
		// The password is hashed with CommonUtils.md5 of the string, unlike the md5Hex of bytes
		// used by the profile save.
		queryData.setPass(CommonUtils.md5(AppSession.password));

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("which_activity", this);
		parameters.put("refresh_type", 0);
		parameters.put("pbData", queryData);
		// Request code 54. The reply comes back through onTaskResult with tag 0.
		ResultHolder request = new ResultHolder(54, parameters);
		if (progressDialog == null) {
			progressDialog = DialogHelper.getInstance(this).createProgressDialog(
					getString(R.string.sys_prompt_title),
					getString(R.string.waitting_msg));
		}

		progressDialog.show();
		MainService.addRequest(request);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPoints();
	}
}

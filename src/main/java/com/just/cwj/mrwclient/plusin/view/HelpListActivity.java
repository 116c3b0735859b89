/*
 * Shows a fixed three-entry help menu and passes item clicks to HelpListItemClickListener, which
 * receives this activity. initViews builds the list data and adapter. onCreate attaches the click
 * listener after super.onCreate, by which point helpListView must already be assigned.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.just.cwj.mrwclient.plusin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpListActivity extends BaseActivity {

	private ListView helpListView;

	private void setItemClickListener() {
		helpListView.setOnItemClickListener(new HelpListItemClickListener(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_help_list_menu);
		helpListView = (ListView) findViewById(R.id.help_list);

		// 形成数据源
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each row is a one-key map. SimpleAdapter binds the "helpTitle" value to R.id.help_title,
		// and the add order fixes positions 0 to 2 as the click listener sees them.
		Map<String, String> map = new HashMap<String, String>();
		map.put("helpTitle", "\u6d41\u91cf\u7edf\u8ba1");
		data.add(map);

		map = new HashMap<String, String>();
		map.put("helpTitle", "\u670d\u52a1\u8bf4\u660e");
		data.add(map);

		map = new HashMap<String, String>();
		map.put("helpTitle", "\u8bb8\u53ef\u534f\u8bae");
		data.add(map);

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
				R.layout.listitem_help_list, new String[] { "helpTitle" },
				new int[] { R.id.help_title });
		helpListView.setAdapter(simpleAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setItemClickListener();
	}

}

/*
 * Hosts two tabs, orders (TicketOrderActivity) and bills (MyBillActivity), switched through a
 * RadioGroup rather than the tab indicators. setupTabs creates the tabs and the radio listener and
 * assigns myOrderRadio. onCreate then adds a double-tap detector to that button, which shows a
 * message dialog. setupGestures uses myOrderRadio, so setupTabs must have assigned it by the time
 * super.onCreate returns.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;

public class TicketOrdersMainActivity extends BaseTabActivity {
	TabHost tabHost;
	String currentTab;
	GestureDetector gestureDetector;
	private final String orderTabTag = "TAB_MYORDER";
	private final String billTabTag = "TAB_MYBILL";
	private RadioButton myOrderRadio;

	private void setupGestures() {
		// Only onDoubleTap returns true, so onTouchEvent reports true on the second tap of a
		// double tap.
		gestureDetector = new GestureDetector(this);
		gestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}
				});
		myOrderRadio.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					new MessageDialog(TicketOrdersMainActivity.this,
							"你怎么点我两下啊？").show();
				}
				// Returns false so the radio button still handles the touch and becomes checked as
				// usual.
				return false;
			}
		});
	}

	@Override
	protected void setupTabs() {
		setContentView(R.layout.layout_ticket_order_tabs);
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec(orderTabTag)
				.setIndicator(orderTabTag)
				.setContent(new Intent(this, TicketOrderActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(billTabTag)
				.setIndicator(billTabTag)
				.setContent(new Intent(this, MyBillActivity.class)));

		((RadioGroup) findViewById(R.id.main_radio))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the checked id to a tab tag and records the tag it switched to in
						// currentTab.
						String tabId= "";
						switch (checkedId) {
						case R.id.my_order:
							tabId = orderTabTag;
							break;
						case R.id.my_bill:
							tabId = billTabTag;
							break;
						default:
							break;
						}
						if (tabHost.getCurrentTabTag() != tabId) {
							tabHost.setCurrentTabByTag(tabId);
							currentTab = tabId;
						}
					}
				});

		myOrderRadio = (RadioButton) findViewById(R.id.my_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupGestures();
	}
}

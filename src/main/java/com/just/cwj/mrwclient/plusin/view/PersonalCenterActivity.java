/*
 * Hosts five child activities (personal info, favorites, ticket scan, password protection, points)
 * as tabs keyed by string tags, with a RadioGroup as the tab bar whose changes go to
 * TabCheckedListener. It also owns a trash-box frame sized to the radio bar's height, which
 * MyFavorActivity reads through getTrashBox. The first tab can be chosen through the intent extra
 * TAB_IDX, and double-tap gestures are wired to the favorites and points buttons.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseTabActivity {

    TabHost tabHost;
    String currentTabTag;
    GestureDetector gestureDetector;
    private FrameLayout trashBox;
    private RadioButton scanTicketRadio;
    private RadioButton protectedRadio;
    private RadioButton personalInfoRadio;
    private RadioButton favorRadio;
    private RadioButton pointRadio;
    private TabTouchListener touchListener = new TabTouchListener(this);

    /**
     * Passing this to GestureDetector requires this class or its base to be a
     * GestureDetector.OnGestureListener; only the favorites and points buttons get the touch
     * listener.
     */
    private void setupGesture() {
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
        favorRadio.setOnTouchListener(touchListener);
        pointRadio.setOnTouchListener(touchListener);
    }

    /**
     * Switches to the tag given in TAB_IDX, but only TAB_PASS_PROTECTED also checks its radio
     * button; other tags change the tab without updating the bar.
     */
    private void selectInitialTab() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tabTag = bundle.getString("TAB_IDX");
            if (tabTag != null) {
                tabHost.setCurrentTabByTag(tabTag);
                if ("TAB_PASS_PROTECTED".equals(tabTag)) {
                    protectedRadio.setChecked(true);
                }
            }
        }
    }

    /**
     * Only the password-protection and personal-info tags are handled; checking a button fires the
     * group's TabCheckedListener, and any other tag is ignored.
     */
    public void selectTab(String tagName) {
        if ("TAB_PASS_PROTECTED".equals(tagName)) {
            protectedRadio.setChecked(true);
        } else if ("TAB_PERSONAL_INFO".equals(tagName)) {
            personalInfoRadio.setChecked(true);
        }
    }

    /**
     * Non-null only after onCreate has found the view; MyFavorActivity reads it from its
     * initViews.
     */
    public FrameLayout getTrashBox() {
        return trashBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person_center_tabs);
        // Found before any tab is added, so child activities created by the tab host can already
        // reach it.
        trashBox = (FrameLayout) findViewById(R.id.trash_box);
        scanTicketRadio = (RadioButton) findViewById(R.id.scan_ticket);
        protectedRadio = (RadioButton) findViewById(R.id.update_pass_protected);
        personalInfoRadio = (RadioButton) findViewById(R.id.my_info);
        favorRadio = (RadioButton) findViewById(R.id.my_favor);
        pointRadio = (RadioButton) findViewById(R.id.myPoint);

        // Only the radio button is hidden; the ticket-scan tab is still added below.
        if (AppConfig.serverData.isShowQRReader()) {
            scanTicketRadio.setVisibility(View.VISIBLE);
        } else {
            scanTicketRadio.setVisibility(View.GONE);
        }

        tabHost = this.getTabHost();
        tabHost.addTab(tabHost
                .newTabSpec("TAB_PERSONAL_INFO")
                .setIndicator("TAB_PERSONAL_INFO")
                .setContent(new Intent(this, PersonalInfoActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("TAB_MY_FAVOR").setIndicator("TAB_MY_FAVOR")
                .setContent(new Intent(this, MyFavorActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("TAB_TICKET_SCAN").setIndicator("TAB_TICKET_SCAN")
                .setContent(new Intent(this, TicketScanActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("TAB_PASS_PROTECTED")
                .setIndicator("TAB_PASS_PROTECTED")
                .setContent(new Intent(this, PassProtectedActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("TAB_POINT")
                .setIndicator("TAB_POINT")
                .setContent(new Intent(this, PointActivity.class)));

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        // Measuring with fixed spec values makes getMeasuredHeight available before layout, so the
        // trash box can take the bar's height.
        radioGroup.measure(100, 100);// 使用固定值
        trashBox.getLayoutParams().height = radioGroup.getMeasuredHeight();
        // 设置标签切换事件
        radioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
        // Gestures and the initial tab come last, after the radio buttons, tabs and change
        // listener exist, so checking a button in selectInitialTab reaches the listener.
        setupGesture();
        selectInitialTab();
    }
}

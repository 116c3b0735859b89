/*
 * Builds the home screen: a menu grid pairing each icon in gridIcons with the title at the same
 * index of a string array, plus a banner web view that is loaded or hidden depending on
 * AppConfig.serverData. After super.onCreate, onCreate binds the grid click listener, prepares the
 * order notice and may prompt for security-question setup; all three use views found in initViews,
 * so that setup must have run by the time super.onCreate returns. State is shared through the
 * static AppConfig and AppSession: server data, the active order count and a needRefresh flag that
 * onResume consumes. The Back key is turned into a logout confirmation instead of closing the
 * screen.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.component.TipPopup;
import com.just.cwj.mrwclient.plusin.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    private GridView gridView;
    private WebView adWebView;
    /**
     * One icon per menu entry; its length drives the loop in initViews, so main_gridview_item must
     * have at least nine titles or gridTitles[i] throws.
     */
    private final int[] gridIcons = new int[] {R.drawable.cccx, R.drawable.ydcp, R.drawable.zzcx,
            R.drawable.qpd, R.drawable.user, R.drawable.ddcx, R.drawable.dbdz,
            R.drawable.login_setting, R.drawable.help};
    /**
     * Notice text built by loadOrderSummary; stays null when no server data is present.
     */
    String summaryText;
    TipPopup summaryTip;

    /**
     * A negative index from AppSession.getSecInfoIndex means no security question is set yet, so
     * the user is asked to set one and the confirm button is handed to MainPassProtectListener.
     */
    private void showSecInfoPrompt(){
        if(AppSession.getSecInfoIndex()<0){
            MessageDialog dialog=new MessageDialog(this);
            dialog.setTextSize(16f);
            dialog.setMessage(getString(R.string.sec_info_setting_promt));
            dialog.setOnConfirmListener(new MainPassProtectListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Starts from the server's notify message and appends the order sentence only when badgeCount
     * is positive, e.g. badgeCount 3 adds "…有效订单数：3条…"; nothing happens at all when serverData is
     * null.
     */
    private void loadOrderSummary() {
        if (AppConfig.serverData != null) {
            this.summaryText = AppConfig.serverData.getNotifyMsg();
            if (AppConfig.badgeCount > 0) {
                summaryText += "您的当前有效订单数：" + AppConfig.badgeCount + "条，请到订单管理查看并及时取票。";
            }
            // Posting to the grid defers the display until the grid's UI thread queue runs it,
            // rather than doing it inside onCreate.
            gridView.post(new MainToastRunnable(this));
        }
    }

    private void bindGridListener() {
        gridView.setOnItemClickListener(new MainMenuItemClickListener(this));
    }

    /**
     * Each menu entry is a map with keys grid_view_item_icon and grid_view_item_title, built in
     * icon order so entry i gets icon i and title i.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.main_page);
        gridView = (GridView) findViewById(R.id.gridView);
        adWebView = (WebView) findViewById(R.id.ad);
        String gridTitles[] = this.getResources().getStringArray(R.array.main_gridview_item);
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < gridIcons.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("grid_view_item_icon", gridIcons[i]);
            map.put("grid_view_item_title", gridTitles[i]);
            items.add(map);
        }
        MainGridAdapter adapter = new MainGridAdapter(this, this, items);
        gridView.setAdapter(adapter);

        // 处理大图广告
        if (!AppConfig.serverData.isAdFlagZero()) {
            WebSettings webSettings = adWebView.getSettings();
            // SINGLE_COLUMN makes the page fit its content to the view width.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            adWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            adWebView.loadUrl(AppConfig.serverData.getAdUrl());
        } else {
            // GONE also removes the banner's space from the layout.
            adWebView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener binding, notice and prompt all depend on gridView from initViews, so they must
        // stay after super.onCreate.
        bindGridListener();
        loadOrderSummary();
        showSecInfoPrompt();
    }

    /**
     * Only the first Back event (repeat count 0) opens the logout confirmation; held-key repeats
     * fall through without reaching super, so they do nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false for the handled Back and Home cases, telling the framework not to treat the
        // key as consumed.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setButtons(new MainDialogConfirmListener(this, dialog),
                    new MainDialogCancelListener(this, dialog));
            dialog.setTextSize(18f);
            dialog.setMessage(getString(R.string.confirm_logout_text));
            dialog.show();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * needRefresh is a global flag; the grid is redrawn once and the flag cleared so later resumes
     * skip the redraw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.needRefresh){
            ((MainGridAdapter)gridView.getAdapter()).notifyDataSetChanged();
            AppConfig.needRefresh=false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.getInstance(MainActivity.class).warn("onSaveInstanceState-->" + outState);
    }
}

/*
 * Lists the user's favorites in a DragListView shown as a tab inside PersonalCenterActivity.
 * initViews inflates the layout, borrows the parent's trash box and starts loading by queuing a
 * ResultHolder on MainService behind a progress dialog. MainService's answer arrives in
 * onTaskResult, which dismisses the dialog and routes by refresh type to showFavors or
 * onDeleteResult. favorList and selectedPosition hold the shown list and the entry chosen for
 * deletion, and are package-private so same-package listener classes can reach them.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.DragListView;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyFavorActivity extends BaseActivity {

	/**
	 * Sent as refresh_type with the load request and expected back in objects[1].
	 */
	private final int LOAD_FAVORS_TYPE = 0;
	/**
	 * Package-visible so other classes here can tag delete requests with the same code that
	 * onTaskResult checks.
	 */
	static final int DELETE_FAVOR_TYPE = 1;
	private ProgressDialog progressDialog;

	private DragListView dragListView;
	FrameLayout trashBox;
	ImageView trashBoxImg;

	List favorList;
	/**
	 * Index removed from favorList when a delete succeeds, so it must point into the list before
	 * the result arrives.
	 */
	int selectedPosition;

	/**
	 * Only a Boolean true counts as success; any other result, such as an error string, is shown
	 * as text via String.valueOf.
	 */
	private void onDeleteResult(Object retVal) {
		if (retVal instanceof Boolean && (Boolean) retVal) {
			favorList.remove(selectedPosition);
			Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
			// Re-rendering after removal hides the list when the last entry was deleted, e.g. size
			// 1 → 0.
			showFavors(favorList);
		} else {
			Toast.makeText(this, String.valueOf(retVal), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示收藏列表
	 */
	private void showFavors(List favors) {
		System.out.println(favors);
		// An empty result hides the list and leaves favorList unchanged; otherwise favorList is
		// replaced before a fresh FavorAdapter is created.
		if (favors.size() > 0) {
			favorList = favors;
			dragListView.setAdapter(new FavorAdapter(this, this));
			dragListView.setVisibility(View.VISIBLE);
		} else {
			dragListView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		dragListView.setDragListener(new FavorDragListener(this));
		dragListView.setOnItemClickListener(new FavorItemClickListener(this));
	}

	/**
	 * objects[0] is 0 on success, with objects[1] the refresh type and objects[2] the payload; on
	 * failure objects[2] is shown as an error message.
	 */
	@Override
	public void onTaskResult(Object... objects) {

		progressDialog.dismiss();
		int returnType = (Integer) objects[0];
		if (returnType == 0) {
			switch ((Integer) objects[1]) {
			case LOAD_FAVORS_TYPE:
				showFavors((List) objects[2]);
				break;
			case DELETE_FAVOR_TYPE:
				onDeleteResult(objects[2]);
				break;
			}
		} else {
			DialogHelper.getInstance(this).showMessage((String) objects[2]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_my_favor);
		dragListView = (DragListView) this.findViewById(R.id.my_favor_listview);
		// Throws ClassCastException unless hosted by PersonalCenterActivity, which finds its trash
		// box before adding any tabs, so getTrashBox is non-null here.
		PersonalCenterActivity parent=(PersonalCenterActivity)this.getParent();
		trashBox = parent.getTrashBox();
		trashBoxImg = (ImageView) trashBox.findViewById(R.id.trash_box_img);
		loadFavors();
		System.out.println(this.getParent());
	}
	
	/**
	 * Changes the parent's view, so the trash box is shared across all tabs.
	 */
	public void showTrashBox(){
		trashBox.setVisibility(View.VISIBLE);
	}
	
	public void hideTrashBox(){
		trashBox.setVisibility(View.GONE);
	}
	
	/**
	 * Queues request code 40 with this activity as which_activity so the result comes back to
	 * onTaskResult; the progress dialog is assigned before queuing so onTaskResult always has one
	 * to dismiss.
	 */
	public void loadFavors(){
		// 加载我的最爱
		Map params = new HashMap();
		params.put("which_activity", this);
		params.put("refresh_type", LOAD_FAVORS_TYPE);
		ResultHolder holder = new ResultHolder(
				40, params);
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));
		progressDialog.show();
		MainService.addRequest(holder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Needs dragListView from initViews, so binding must follow super.onCreate.
		super.onCreate(savedInstanceState);
		bindListeners();
	}

}

/*
 * Every page registers with MainService in onCreate and unregisters in onDestroy. Between those,
 * onCreate calls onDataPending and then initViews, and refresh hands results unchanged to
 * onTaskResult, so subclasses override only these hooks.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.Activity;
import android.os.Bundle;

import com.just.cwj.mrwclient.plusin.service.MainService;

/**
 * 所有页面的基类: 创建时登记到MainService并初始化界面, 接收MainService的处理结果.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainService.addActivity(this);
		onDataPending();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the page has already been removed from
		// MainService while the platform tears it down.
		MainService.removeActivity(this);
		super.onDestroy();
	}

	/** 初始化界面, 在onCreate中调用 */
	protected void initViews() {
	}

	/** 页面开始加载, 在initViews之前调用 */
	public void onDataPending() {
	}

	/**
	 * MainService的处理结果, 转给onTaskResult.
	 * @param result 状态(0成功), 刷新类型, 结果数据或错误信息
	 */
	public void refresh(Object... result) {
		onTaskResult(result);
	}

	public void onTaskResult(Object... result) {
	}
}

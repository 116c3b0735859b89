package com.just.cwj.mrwclient.plusin.listener;

import android.view.MotionEvent;

/**
 * 列表项拖动的回调. 事件坐标已换算到页面内容区.
 */
public interface DragListener {
	/** 长按列表项, 开始拖动 */
	void onDragStart(MotionEvent e, int position);

	/** 拖动中 */
	void onDragMove(MotionEvent e, int position);

	/** 松手放下 */
	void onDrop(MotionEvent e, int position);
}

/*
 * ListView that turns a long press on a row into a drag. On a press over a row it remembers the
 * row and a copy of the event, then posts startDrag after the long-press timeout. If the finger
 * moves farther than the touch slop before then, the drag is cancelled and the list scrolls as
 * usual. During a drag, moves go to the listener, and up or cancel ends the drag. Only an up
 * reports a drop, and the event is turned into a cancel so the list does not treat it as a click.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.just.cwj.mrwclient.plusin.listener.DragListener;

/**
 * 可拖动列表项的列表: 长按一项开始拖动, 拖动和放下交给DragListener,
 * 事件坐标换算到页面内容区(android.R.id.content), 以便与父页面中的控件比较.
 */
public class DragListView extends ListView {
	private DragListener dragListener;
	private int dragPosition = INVALID_POSITION;
	private boolean dragging;
	private MotionEvent downEvent;
	private final Runnable startDrag = new Runnable() {
		public void run() {
			dragging = true;
			dragListener.onDragStart(toContent(downEvent), dragPosition);
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener the list behaves as a plain ListView.
		if (dragListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (dragPosition != INVALID_POSITION) {
				// The event is copied because the system recycles the original after dispatch, and
				// startDrag reads it later.
				downEvent = MotionEvent.obtain(ev);
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				dragListener.onDragMove(toContent(ev), dragPosition);
				// Returning true keeps the move away from ListView, so the list does not scroll
				// while dragging.
				return true;
			} else if (downEvent != null && Math.abs(ev.getY() - downEvent.getY())
					> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// 滚动列表, 不再开始拖动
				removeCallbacks(startDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			if (dragging) {
				dragging = false;
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					dragListener.onDrop(toContent(ev), dragPosition);
				}
				// 拖动结束不再当作点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 换算到页面内容区的坐标 */
	private MotionEvent toContent(MotionEvent ev) {
		int[] list = new int[2];
		int[] content = new int[2];
		getLocationInWindow(list);
		getRootView().findViewById(android.R.id.content).getLocationInWindow(content);
		MotionEvent e = MotionEvent.obtain(ev);
		// Shifts the event by the list's offset from the content area. For example, with the list
		// at window y 300 and content at y 50, a touch at list y 20 becomes 270.
		e.offsetLocation(list[0] - content[0], list[1] - content[1]);
		return e;
	}
}

/*
 * Turns a drag of a favourite row into a delete request when the row is dropped on the activity's
 * trash box. Drag start shows the box with a closed lid. Each move swaps the lid image depending
 * on whether the touch point is inside the box. The drop hides the box and, only when the point is
 * inside, records the position and queues a delete request on MainService.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.listener.DragListener;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听收藏列表项的拖动操作
 */

class FavorDragListener implements DragListener {
    
    final MyFavorActivity activity;
    
    FavorDragListener(MyFavorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDragStart(MotionEvent e, int position) {
        System.out.println("position=" + position);
        activity.trashBoxImg.setImageResource(R.drawable.trash_closed);
        activity.showTrashBox();
    }
    
    @Override
    public void onDragMove(MotionEvent e, int position) {
        Rect rect = new Rect();
        // Event coordinates are compared directly with the hit rectangle, which getHitRect gives
        // in the trash box's parent coordinates, so both must share one coordinate space.
        activity.trashBox.getHitRect(rect);
        // 判断是否拖动到垃圾桶区域
        if (rect.contains((int) e.getX(), (int) e.getY())) {
            activity.trashBoxImg.setImageResource(R.drawable.trash_open);
        } else {
            activity.trashBoxImg.setImageResource(R.drawable.trash_closed);
        }
        
    }
    
    @Override
    public void onDrop(MotionEvent e, int position) {
        activity.hideTrashBox();
        
        // 判断是否拖动到垃圾桶区域
        Rect rect = new Rect();
        activity.trashBox.getHitRect(rect);
        
        if (rect.contains((int) e.getX(), (int) e.getY())) {
            activity.selectedPosition = position;
            System.out.println("position=" + position);
            // The request carries the activity, the delete refresh type and the favourite at the
            // dropped position.
            Map inParam = new HashMap();
            inParam.put("which_activity", activity);
            inParam.put("refresh_type", MyFavorActivity.DELETE_FAVOR_TYPE);
            inParam.put("favorData", activity.favorList.get(position));
            MainService.addRequest(new ResultHolder(41, inParam));
        }
    }
    
}

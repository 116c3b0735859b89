/*
 * Builds list items for transfer query results, one per row of an ApiResponse. getView reads the
 * row for the position and shows its train code. Station names are looked up from the from and to
 * telecodes through CommonUtils.getStationName. Times come from start_time and arrive_time, and
 * the arrival-day text comes from day_difference. The seat-price block is built with at most two
 * prices per line, or a red warning when every price is empty. Recycled views have each text and
 * the color set again on every call.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.TrainUtils;

/**
 * 中转查询结果的列表适配器。
 */
class ZzResultAdapter extends BaseAdapter {
	/** 查询结果数据。*/
	private ApiResponse trainList;
	/** 列表项的视图资源编号。*/
	private int layoutId;
	/**
	 * Created from the constructor's context; inflater.getContext() also provides the red and
	 * default text colors.
	 */
	private LayoutInflater inflater;
    // 持有一个外部类的对象，在构造时传入。
    final ZzQueryActivity activity;

	/**
	 * 创建一个 {@link ZzResultAdapter} 实例。
	 * @param layoutId 列表项的布局编号。
	 * @param trainList 表示查询结果的对象。
	 */
	public ZzResultAdapter(
            ZzQueryActivity activity,
            Context context, 
            int layoutId, 
            ApiResponse trainList) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.trainList = trainList;
		inflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE
		);
	}
	
	@Override
	public int getCount() {
		// The item count follows trainList.size(), which ties every position given to getView to
		// an existing row.
		return trainList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; rows are read in getView through trainList.getRow, never through this
		// method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift whenever the result list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; a reused view keeps its old layout and
		// has its contents replaced.
		if(convertView==null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		
		StationRecord trainObj = trainList.getRow(position);
		// 各种价格的文字描述，与下面的各价格对应。
		StringBuffer sb = new StringBuffer(10);
		((TextView)convertView.findViewById(R.id.trainCode))
		.setText(trainObj.getValue("station_train_code"));
		((TextView)convertView.findViewById(R.id.fromTo))
		.setText(CommonUtils.getStationName(trainObj.getValue("from_station_telecode")) 
			+ "-" + CommonUtils.getStationName(trainObj.getValue("to_station_telecode")));
		((TextView)convertView.findViewById(R.id.trainDetailsTime))
		.setText(CommonUtils.formatTime(trainObj.getValue("start_time")) + "-"		
			+ CommonUtils.formatTime(trainObj.getValue("arrive_time")));
		((TextView)convertView.findViewById(R.id.dayDiff))
		.setText(((String) CommonUtils.dayNames.get(trainObj.getValue("day_difference"))).replaceAll(" ", "") 
			+ "到达");
		// normalizePrice output of empty means the seat class has no price. The order of these
		// fourteen lookups is the order the prices appear in the text.
		String yz = TrainUtils.normalizePrice(trainObj.getValue("YZ_price"));
		String rz = TrainUtils.normalizePrice(trainObj.getValue("RZ_price"));
		String ysr = TrainUtils.normalizePrice(trainObj.getValue("YW_Sprice"));
		String yzr = TrainUtils.normalizePrice(trainObj.getValue("YW_Zprice"));
		String yxr = TrainUtils.normalizePrice(trainObj.getValue("YW_Xprice"));
		String rsr = TrainUtils.normalizePrice(trainObj.getValue("RW_Sprice"));
		String rxr = TrainUtils.normalizePrice(trainObj.getValue("RW_Xprice"));
		String zy = TrainUtils.normalizePrice(trainObj.getValue("ZY_price"));
		String ze = TrainUtils.normalizePrice(trainObj.getValue("ZE_price"));
		String gsr = TrainUtils.normalizePrice(trainObj.getValue("GR_Sprice"));
		String gxr = TrainUtils.normalizePrice(trainObj.getValue("GR_Xprice"));
		String tzdw = TrainUtils.normalizePrice(trainObj.getValue("TZ_price"));
		String ggz = TrainUtils.normalizePrice(trainObj.getValue("GG_price"));
		String ybq = TrainUtils.normalizePrice(trainObj.getValue("YB_price"));
		TextView priceDesr = (TextView)convertView.findViewById(R.id.priceDesr);
        // 当日不开行。
		if("".equals(yz) && "".equals(rz) &&
		   "".equals(ysr) && "".equals(yzr) && "".equals(yxr) &&
		   "".equals(rsr) && "".equals(rxr) &&  "".equals(zy) &&
		   "".equals(ze) &&  "".equals(gsr) &&  "".equals(gxr) &&
		   "".equals(tzdw) && "".equals(ggz) &&  "".equals(ybq)) {
			// Only reached when all fourteen prices are empty; the warning then is the whole text
			// and is colored red.
			sb.append("列车当日不开行，或车次重复已不可用。");
			priceDesr.setTextColor(
				inflater.getContext().getResources().getColor(R.color.red)
			);
		}
        else {
        	// Resetting the color matters because a recycled view may still carry red from an
        	// earlier row.
        	priceDesr.setTextColor(
            		inflater.getContext().getResources().getColor(R.color.default_text)
            	);
        	// n is the number of prices on the current line, and a second price ends the line and
        	// resets it. Example: soft seat, hard sleeper upper, first class and second class
        	// yield two prices, a newline, two prices and a trailing newline that is stripped
        	// below.
        	int n = 0;
        	if(!"".equals(yz)) {
        		sb.append("硬    座:").append(TrainUtils.formatPrice(yz));
        		n = 1;
        	}
        	if(!"".equals(rz)) {
        		sb.append("软    座:").append(TrainUtils.formatPrice(rz));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(ysr)) {
        		sb.append("硬卧上:").append(TrainUtils.formatPrice(ysr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(yzr)) {
        		sb.append("硬卧中:").append(TrainUtils.formatPrice(yzr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(yxr)) {
        		sb.append("硬卧下:").append(TrainUtils.formatPrice(yxr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(rsr)) {
        		sb.append("软卧上:").append(TrainUtils.formatPrice(rsr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(rxr)) {
        		sb.append("软卧下:").append(TrainUtils.formatPrice(rxr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(zy)) {
        		sb.append("一等座:").append(TrainUtils.formatPrice(zy));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(ze)) {
        		sb.append("二等座:").append(TrainUtils.formatPrice(ze));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(gsr)) {
        		sb.append("高软上:").append(TrainUtils.formatPrice(gsr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(gxr)) {
        		sb.append("高软下:").append(TrainUtils.formatPrice(gxr));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(tzdw)) {
        		sb.append("特等座:").append(TrainUtils.formatPrice(tzdw));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(ggz)) {
        		sb.append("观光座:").append(TrainUtils.formatPrice(ggz));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        	if(!"".equals(ybq)) {
        		sb.append("一等包:").append(TrainUtils.formatPrice(ybq));
        		if(++n==2) {
        			sb.append("\n");
        			n = 0;
        		}
        	}
        }
		// 删除字符串尾部的换行符。
		int index = sb.length();
		// sb always holds at least one entry at this point, so index-1 is valid; delete changes sb
		// in place, so no reassignment is needed.
		if(sb.charAt(index-1)=='\n') {
			sb.delete(index-1, index);
		}

		// The text is set after the trailing newline is removed, so the last line of a
		// two-per-line layout does not leave an empty line below it.
		priceDesr.setText(sb.toString());		
		return convertView;
	}

}

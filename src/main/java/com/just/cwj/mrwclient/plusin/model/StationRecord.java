/*
 * Holds one result row as a list of values indexed by column position, and looks up positions
 * through its owning ApiResponse by column name. Reads and writes by name both go through
 * owner.indexOf, so every row of one response shares a single column layout.
 */
package com.just.cwj.mrwclient.plusin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 结果中的一行, 按列名(不区分大小写)取值.
 */
public class StationRecord implements Serializable {
	ApiResponse owner;
	private final List<String> values = new ArrayList<String>();

	StationRecord(ApiResponse owner) {
		this.owner = owner;
	}

	/**
	 * Pads with nulls so any index can be written. For example, with two values [a, b],
	 * setValue(4, "x") gives [a, b, null, null, x].
	 */
	public void setValue(int index, String value) {
		while (values.size() <= index) {
			values.add(null);
		}
		values.set(index, value);
	}

	/** 没有该列时返回null */
	public String getValue(String column) {
		int index = owner.indexOf(column);
		// A known column past the end of this row's values also yields null, which happens when a
		// column was added after this row was filled.
		return index < 0 || index >= values.size() ? null : values.get(index);
	}

	/** 设置列的值, 没有该列时在结果中加上它 */
	public void put(String column, String value) {
		int index = owner.indexOf(column);
		if (index < 0) {
			owner.addColumn(column);
			// The column just added is assumed to be the last one, so its index is getFieldCount()
			// - 1.
			index = owner.getFieldCount() - 1;
		}
		setValue(index, value);
	}

	/**
	 * The new row shares the same owner and its column layout; only the value list is duplicated,
	 * and the String values themselves are shared.
	 */
	StationRecord copy() {
		StationRecord record = new StationRecord(owner);
		record.values.addAll(values);
		return record;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}

/*
 * Table-shaped server result: a status, ordered column names, and rows of StationRecord that each
 * point back to the response that owns them. filter builds a new response with the same status and
 * columns, holding copies of the rows that match.
 */
package com.just.cwj.mrwclient.plusin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的数据: 状态码和一张表(列名与各行的值).
 */
public class ApiResponse implements Serializable {
	private int status;
	private final List<String> columns = new ArrayList<String>();
	private final List<StationRecord> rows = new ArrayList<StationRecord>();

	public void setStatus(int status) {
		this.status = status;
	}

	/** 0表示成功, 90000/90003表示会话超时 */
	public int getStatus() {
		return status;
	}

	public void addColumn(String name) {
		columns.add(name);
	}

	public int getFieldCount() {
		return columns.size();
	}

	/** 列名不区分大小写 */
	public boolean hasField(String name) {
		return indexOf(name) >= 0;
	}

	/**
	 * Scans the columns in order, ignoring case, and returns the first match, or -1 if none.
	 */
	int indexOf(String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public StationRecord addRecord() {
		StationRecord record = new StationRecord(this);
		rows.add(record);
		return record;
	}

	public void addRecord(int index, StationRecord record) {
		// Points the row at this response before inserting it, so a row taken from another
		// response now belongs here.
		record.owner = this;
		rows.add(index, record);
	}

	public StationRecord removeRecord(int index) {
		return rows.remove(index);
	}

	public StationRecord getRow(int index) {
		return rows.get(index);
	}

	public int size() {
		return rows.size();
	}

	/**
	 * 取出列column的值与value相符的行, 组成新的结果.
	 * @param mode 0: 相等(不区分大小写); 其他: 以value开头
	 */
	public ApiResponse filter(String column, int mode, String value) {
		ApiResponse result = new ApiResponse();
		result.status = status;
		result.columns.addAll(columns);
		for (StationRecord row : rows) {
			String cell = row.getValue(column);
			// Cells are trimmed before comparing, and null cells never match. Mode 0 ignores case
			// but prefix mode does not: value "G" keeps "G12" but not "g12".
			if (cell != null && (mode == 0 ? cell.trim().equalsIgnoreCase(value) : cell.trim().startsWith(value))) {
				// Appends row.copy() at the end; addRecord sets the copy's owner to the new
				// result.
				result.addRecord(result.size(), row.copy());
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "ApiResponse [status=" + status + ", columns=" + columns + ", rows=" + rows + "]";
	}
}

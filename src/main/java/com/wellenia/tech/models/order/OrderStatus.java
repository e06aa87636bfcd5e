/*
 * Records a timestamp and a numeric status code, and folds the code into a coarse status: 4 and
 * 9–11 give 2, 1–3 and 5–8 give 1, and any other code leaves 0. setStatus() overrides the status
 * with 4 and returns this for chaining.
 */
package com.wellenia.tech.models.order;

import static com.lorrovik.uis.common.util.DateTimeUtils.toIntOrZero;

public class OrderStatus {

	private int status = 0;
	private long time = 0;
	private int code = 0;

	public OrderStatus() {
	}

	/**
	 * 
	 * @param time
	 *            时间
	 * @param code
	 *            状态码
	 */
	public OrderStatus(long time, String code) {
		this.code = toIntOrZero(code);
		this.time = time;
		// 状态码归为状态 1 或 2
		switch (this.code) {
		case 9:
		case 10:
		case 11:
			status = 2;
			break;
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
			status = 1;
			break;
		case 4:
			status = 2;
			break;
		default:
			break;
		}
	}

	public OrderStatus setStatus() {
		status = 4;
		return this;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public int getCode() {
		return code;
	}
}

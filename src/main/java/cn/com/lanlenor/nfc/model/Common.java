/*
 * Holds shared date, time, flow number and sync flag values with plain accessors and a toString
 * that lists all four.
 */
package cn.com.lanlenor.nfc.model;

public class Common {
	protected String date;// 日期

	protected String id;// 流水号

	protected String sync;// 同步标识

	protected String time;// 时间

	public Common() {
	}

	/**
	 * Takes date, time and sync in that order; id is left null until setId is called.
	 */
	public Common(String date, String time, String sync) {
		this.date = date;
		this.time = time;
		this.sync = sync;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getSync() {
		return sync;
	}

	public String getTime() {
		return time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "Common [date=" + date + ", id=" + id + ", time=" + time
				+ ", sync=" + sync + "]";
	}
}

/*
 * A filter choice whose name and value are fixed when it is built; only the checked flag changes,
 * so a list can toggle selection in place.
 */
package cn.com.lanlenor.nfc.model;

/**
 * One choice of a filter list: the name shown, the value sent; unchecked at first.
 */
public class InfoObj {

	private String name;

	private String value;

	private boolean checked;

	public InfoObj(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

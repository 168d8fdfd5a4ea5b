/*
 * Keeps a single selection among the MyRadioButton children of a linear layout.
 * setOnCheckedChangeListener is what wires the buttons: it collects them, finds the checked one,
 * and gives each a click listener and a change listener. The click listener moves the selection
 * and reports the clicked view's id, and the change listener follows setChecked calls. It must be
 * called after the buttons are added, because only children present at that moment are wired.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRadioGroup extends LinearLayout {

	private List<MyRadioButton> buttons = new ArrayList<MyRadioButton>();
	/**
	 * The button shown as selected; null until a button is checked or clicked.
	 */
	MyRadioButton checkedButton = null;
	OnCheckedChangeListener checkedListener;

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		this.checkedListener = listener;
		final int count = this.getChildCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View v = this.getChildAt(i);
				if (v instanceof MyRadioButton) {
					final MyRadioButton button = (MyRadioButton) v;
					buttons.add(button);
					// If several children are checked, the last one in layout order wins.
					if (button.isChecked()) {
						checkedButton = button;
					}
					button.setOnChangeListener(new OnChangeListener() {

						@Override
						public final void onCheckedChanged(boolean checked,
								MyRadioButton button) {
							// Any current selection is cleared on every change, checked or not; a
							// true change then records the new button, which setChecked selects
							// after this callback returns.
							if (checkedButton != null) {
								checkedButton.setSelected(false);
							}
							if (checked) {
								checkedButton = button;
							}
						}
					});
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A click on the already-selected button changes nothing but is still
							// reported.
							if (checkedButton != button) {
								if (checkedButton != null) {
									checkedButton.setSelected(false);
								}
								button.setSelected(true);
								checkedButton = button;
							}
							if(checkedListener!=null){
								// Reports the view id, so buttons need ids from the layout to be
								// told apart.
								checkedListener.onChecked(button.getId());
							}
						}
					});
				}
			}
		}
	}

	public interface OnChangeListener {
		public void onCheckedChanged(boolean checked,MyRadioButton button);
	}

	public interface OnCheckedChangeListener {
		public void onChecked(int viewId);
	}
}

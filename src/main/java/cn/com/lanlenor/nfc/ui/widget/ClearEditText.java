/*
 * An edit field that shows a clear icon at its right end while it has focus and holds text, and
 * empties the text when a touch is released over that icon. The icon is the right compound
 * drawable from the layout, or a default drawable, kept in clearIcon. Showing or hiding it swaps
 * only the right slot, and both focus changes and text changes recompute its visibility.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.lanlenor.nfc.R;

public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {

	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable; setBounds is needed because setCompoundDrawables uses the
		// bounds as given.
		clearIcon =  getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.delete);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Starts hidden; gaining focus with text, or typing, shows it.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// The left, top and bottom drawables are read back so only the right one changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text set from code on a field without focus leaves the icon hidden.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With the icon hidden, touches behave as plain edit-text touches.
		if(getCompoundDrawables()[2]==null){
			return super.onTouchEvent(event);
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {

			return super.onTouchEvent(event);
		}

		// A release over the clear icon empties the text
		if (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
				&& (event.getX() < (getWidth() - getPaddingRight()))) {
			// The hit zone is the icon's width inside the right padding: width 300, padding 10 and
			// icon 40 give x strictly between 250 and 290. Clearing fires onTextChanged, which
			// hides the icon.
			this.setText("");
		}
		// The release still goes to EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

}

/*
 * A radio-style item built in code from an icon, a label to its right and a dot image beside the
 * label's top edge, all configured from the my_radiobutton attributes. readAttributes must run
 * before initViews, because initViews reads the fields it fills. The checked state is mirrored to
 * the view's selected state, so selector drawables and colour lists follow it. Each change is also
 * reported to a MyRadioGroup.OnChangeListener when one is set, and showDot and hideDot toggle the
 * dot.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

public class MyRadioButton extends RelativeLayout {
	/**
	 * In pixels as read; used as the label's left margin.
	 */
	private int iconMargin;
	private String text;
	private ColorStateList textColor;
	/**
	 * Zero means no text_size attribute was given.
	 */
	private int textSize;
	private Drawable normalIcon, selectedIcon;
	/**
	 * Set from the checked attribute and applied by initViews through setChecked.
	 */
	private boolean checked;

	private Context context;

	private MyRadioGroup.OnChangeListener changeListener;

	private ImageView dotView;

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
		initViews();
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(attrs);
		initViews();
	}

	private void initViews() {
		ImageView iconView = new ImageView(context);
		// Fixed ids let the RelativeLayout rules below place the label right of the icon and the
		// dot right of the label.
		iconView.setId(0x100);
		if (normalIcon != null)
			iconView.setImageDrawable(normalIcon);
		TextView tv = new TextView(context);
		tv.setId(0x101);
		tv.setText(text);

		// textSize is in pixels. Without the text_size attribute the label keeps the default size.
		if (textSize > 0)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (textColor != null)
			tv.setTextColor(textColor);

		// The dot shows the selected image and stays visible unless hideDot is called.
		dotView = new ImageView(context);
		if (selectedIcon != null)
			dotView.setImageDrawable(selectedIcon);
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconView.setLayoutParams(params);
		this.addView(iconView);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params2.leftMargin = iconMargin;
		tv.setLayoutParams(params2);
		this.addView(tv);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.RIGHT_OF, tv.getId());
		params3.addRule(RelativeLayout.ALIGN_TOP, tv.getId());
		// A negative top margin lifts the dot 10 px above the label's top edge.
		params3.topMargin = -10;
		dotView.setLayoutParams(params3);
		this.addView(dotView);
		// Runs before any listener can be set, so this first call only sets the selected state.
		this.setChecked(checked);
	}

	public final void setOnChangeListener(MyRadioGroup.OnChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Reports every call, even when the value is unchanged; the listener runs before setSelected.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (changeListener != null) {
			changeListener.onCheckedChanged(this.checked, this);
		}
		this.setSelected(this.checked);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void showDot() {
		if (dotView != null) {
			dotView.setVisibility(View.VISIBLE);
		}
	}

	public final void hideDot() {
		if (dotView != null) {
			dotView.setVisibility(View.GONE);
		}
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.my_radiobutton);
		// Only attributes present in the layout are listed, so fields for missing ones keep 0,
		// null or false.
		int count = ta.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.my_radiobutton_image:
				normalIcon = ta.getDrawable(attr);
				break;
			case R.styleable.my_radiobutton_image_selected:
				selectedIcon = ta.getDrawable(attr);
				break;
			case R.styleable.my_radiobutton_image_margin:
				// Read as a plain integer rather than a dimension, so the value is used as pixels
				// with no density scaling.
				iconMargin = ta.getInteger(attr, 10);
				break;
			case R.styleable.my_radiobutton_text:
				text = ta.getString(attr);
				break;
			case R.styleable.my_radiobutton_text_size:
				textSize = ta.getDimensionPixelSize(attr, 10);
				break;
			case R.styleable.my_radiobutton_text_color:
				textColor = ta.getColorStateList(attr);
				break;
			case R.styleable.my_radiobutton_checked:
				checked = ta.getBoolean(attr, false);
				break;
			}
		}
		// The TypedArray is recycled once every value has been copied out.
		ta.recycle();
	}
}

/*
 * Shows the first recharge step: the card number and balance passed in as arguments, an amount
 * field, six preset amount buttons and a Next button. Typing in the amount field drives a watcher
 * that enables or greys out Next and highlights the preset whose label equals the text. Tapping a
 * preset writes its value into the field, which fires the same watcher. Next validates the amount
 * against the balance and, only if every check passes, posts a step-1 RechargeEvent carrying the
 * amount on the EventBus. moneyButtons, built in initListeners, is shared by the watcher and
 * highlightButton.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.event.RechargeEvent;
import cn.com.lanlenor.nfc.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 充值第一页：输入充值金额.
 */
public class RechargeFragment1 extends BaseFragment {

	private static final String TAG = RechargeFragment1.class.getSimpleName();

	TextView mTxtCardNo;

	TextView mTxtBalance;

	EditText mMoneyNum;

	Button mMoney10;

	Button mMoney20;

	Button mMoney30;

	Button mMoney50;

	Button mMoney100;

	Button mMoney300;

	Button mNext;

	TextView mTvPoint;

	/**
	 * True only while both card number and balance text are non-empty; it is recomputed on each
	 * amount change, not when those texts are set.
	 */
	public boolean cardLoaded = false;

	/**
	 * The six preset buttons in ascending value order; null until initListeners runs.
	 */
	Button[] moneyButtons;

	@Override
	protected final int getLayoutId() {
		// 布局资源
		return 2130903107;
	}

	@Override
	protected final void initViews(View mainView) {
		// Any setText on this field, including those in onMoneyClick and in this watcher, also
		// triggers afterTextChanged.
		mMoneyNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String money = s.toString();
				if (!TextUtils.isEmpty(mTxtCardNo.getText()) && !TextUtils.isEmpty(mTxtBalance.getText())) {
					cardLoaded = true;
				} else {
					cardLoaded = false;
				}

				// Next is enabled only with non-blank text and a loaded card; whitespace-only
				// input counts as empty.
				if (money.trim().length() > 0 && cardLoaded) {
					mNext.setEnabled(true);
					mNext.setTextColor(Color.WHITE);
					// 可用状态的按钮背景
					mNext.setBackgroundResource(2130837562);

					// 去掉开头的 0
					if (money.length() > 0 && "0".equals(money.substring(0, 1))) {
						// Writing the text back re-enters this watcher, so leading zeros are
						// stripped one per pass: "007" becomes "07", then "7"; a lone "0" becomes
						// empty and the next pass disables Next.
						mMoneyNum.setText(money.substring(1));
					}

				} else {
					mTvPoint.setVisibility(View.GONE);

					mNext.setTextColor(Color.GRAY);
					mNext.setEnabled(false);
					// 不可用状态的按钮背景
					mNext.setBackgroundResource(2130837574);
				}

				// 与输入金额相同的金额按钮显示为选中
				for (Button btn : moneyButtons) {
					// Every button is reset to the normal style first, so at most the one whose
					// label equals the text exactly ends up highlighted.
					btn.setBackgroundResource(2130837563);
					btn.setTextColor(getResources().getColor(2131230721));
					if (btn.getText().toString().equals(money)) {
						btn.setBackgroundResource(2130837564);
						btn.setTextColor(getResources().getColor(2131230720));
					}

				}
				if ("10".equals(money) || "20".equals(money) || "30".equals(money) || "50".equals(money) || "100".equals(money)) {
					mTvPoint.setVisibility(View.GONE);
				} else if ("300".equals(money)) {
					mTvPoint.setVisibility(View.GONE);
				} else {
					mTvPoint.setVisibility(View.GONE);
				}

			}
		});
		// Any touch on the page clears the amount field's error popup; returning false leaves the
		// event unconsumed so normal touch handling still runs.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMoneyNum.setError(null);

				return false;
			}
		});
	}

	/**
	 * Only changes the label; cardLoaded and the Next state are not recomputed until the amount
	 * changes or updateNextButton runs.
	 */
	public final void setCardNo(final String cardNo) {
		mTxtCardNo.setText(cardNo);
	}

	/**
	 * 初始化金额按钮并读取卡号和余额参数.
	 */
	@Override
	protected final void initListeners() {
		// The watcher and highlightButton iterate this array, so it must be set before the amount
		// field first changes.
		moneyButtons = new Button[] { mMoney10, mMoney20, mMoney30, mMoney50, mMoney100, mMoney300 };
		Bundle bundle = getArguments();
		if (null != bundle) {
			mTxtCardNo.setText(bundle.getString("cardNo"));
			mTxtBalance.setText(bundle.getString("balance"));
		} else {
			// Without arguments the card fields stay empty, so Next stays disabled.
			cardLoaded = false;
		}
	}

	/**
	 * 点击金额或下一步.
	 */
	public final void onMoneyClick(final View view) {
		// Clears any earlier validation error before handling the tap.
		mMoneyNum.setError(null);
		switch (view.getId()) {
		case R.id.money_10:
			// The preset value goes through the field, so the watcher updates Next and the
			// highlight; highlightButton then applies the selected style by id.
			mMoneyNum.setText("10");
			highlightButton(view.getId());

			break;
		case R.id.money_20:
			mMoneyNum.setText("20");
			highlightButton(view.getId());

			break;
		case R.id.money_30:
			mMoneyNum.setText("30");
			highlightButton(view.getId());

			break;
		case R.id.money_50:
			mMoneyNum.setText("50");
			highlightButton(view.getId());

			break;
		case R.id.money_100:
			mMoneyNum.setText("100");
			highlightButton(view.getId());

			break;
		case R.id.money_300:
			mMoneyNum.setText("300");
			highlightButton(view.getId());
			break;
		case R.id.recharge_next:// 点击"下一步"后
			boolean checked = true;
			String cardNoTxt = mTxtCardNo.getText().toString();
			String balanceTxt = mTxtBalance.getText().toString();
			String rechageMoneyTxt = mMoneyNum.getText().toString();

			// Missing card data blocks Next with a message and skips the amount checks.
			if (cardNoTxt.isEmpty() || balanceTxt.isEmpty()) {// 判断卡号和卡内金额是否已经读取
				checked = false;
				showMessage("您的示例卡卡片账户异常，请联系示例卡服务中心客服处理。");
			} else {
				float oldMoney = 0f;
				if (!balanceTxt.isEmpty()) {
					oldMoney = Float.valueOf(balanceTxt);
				}

				float rechageMoney = 0f;
				if (!rechageMoneyTxt.isEmpty()) {
					rechageMoney = Float.valueOf(rechageMoneyTxt);
				}
				// Checks stop at the first failure: zero or empty, not a multiple of 10, over 500,
				// then balance plus amount over 1000. Example: balance "950" with amount "60"
				// passes the first three, but 1010 exceeds 1000, so the error shows and the text
				// is kept; amount "25" fails the multiple check and the field is cleared.
				if (rechageMoney == 0) {// 判断充值金额
					checked = false;
					mMoneyNum.setError(StringUtil.getColoredText("您没有输入要充值的金额", Color.BLACK));
					mMoneyNum.requestFocus();
				} else if (rechageMoney % 10 != 0) {
					checked = false;
					mMoneyNum.setError(StringUtil.getColoredText("您输入的金额不是10的整数倍", Color.BLACK));
					mMoneyNum.requestFocus();
					mMoneyNum.setText("");
				} else if (rechageMoney > 500) {
					checked = false;
					mMoneyNum.setError(StringUtil.getColoredText("您的单笔充值金额不能超过500元", Color.BLACK));
					mMoneyNum.requestFocus();
					mMoneyNum.setText("");
				} else if (rechageMoney + oldMoney > 1000) {
					checked = false;
					mMoneyNum.setError(StringUtil.getColoredText("您充值后的卡片余额将超过1000元，请降低充值金额后再试。", Color.BLACK));
					mMoneyNum.requestFocus();
				}
			}

			// Posts only when no check failed; the event carries step 1 and the amount under key
			// "money", with no pay code.
			if (checked && (cardNoTxt != null || cardNoTxt.trim().length() > 1)) { // 点击下一步充值前端完全通过
				
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("money", mMoneyNum.getText().toString());
				// 第一步完成
				EventBus.getDefault().post(new RechargeEvent(1, postData, null));
				
			}
			break;
		default:
			break;
		}
		// Runs after every branch so the cursor sits after the last character, e.g. after "100"
		// when that preset was tapped.
		CharSequence text = mMoneyNum.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Compares view ids, so the tapped button gets the selected style and every other preset the
	 * normal one.
	 */
	private void highlightButton(int buttonId) {
		for (Button button : moneyButtons) {
			if (button.getId() == buttonId) {
				// 选中样式
				button.setBackgroundResource(2130837564);
				button.setTextColor(getResources().getColor(2131230720));
			} else {
				// 普通样式
				button.setBackgroundResource(2130837563);
				button.setTextColor(getResources().getColor(2131230721));
			}
		}
	}

	/**
	 * Only ever enables Next, when all three texts are non-empty; disabling is left to the
	 * watcher.
	 */
	public final void updateNextButton() {
		if (!TextUtils.isEmpty(mTxtCardNo.getText()) && !TextUtils.isEmpty(mTxtBalance.getText()) && !TextUtils.isEmpty(mMoneyNum.getText().toString())) {
			mNext.setEnabled(true);
			mNext.setTextColor(Color.WHITE);
			mNext.setBackgroundResource(2130837562);
		}
	}

	/**
	 * Like setCardNo, this leaves cardLoaded and the Next button untouched.
	 */
	public final void setBalance(String balance) {
		mTxtBalance.setText(balance);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Builds and shows modal dialogs and full-screen popups from inflated layouts. Each dialog
 * inflates a one- or two-button layout and sizes it to four fifths of the screen width. It then
 * fills in the message, makes each visible button dismiss the dialog before passing the click to
 * the caller's listener, turns off back-key cancelling and shows itself. The two popups are
 * PopupWindows over their anchor's window with a translucent dark backdrop: one shows a bitmap,
 * the other a looping waiting animation. Only showMessageDialog is static; the other methods need
 * a UIUtils instance.
 */
package cn.com.lanlenor.nfc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

public class UIUtils {
	
	/**
	 * Shows a message with the confirm button and spacer hidden and cancelling off, so nothing in
	 * the dialog closes it; the caller keeps the returned Dialog and calls dismiss() itself.
	 */
	public static Dialog showMessageDialog(Activity context, String message) {

		final Dialog dialog = new Dialog(context, R.style.cmpay_dialogStyle);
		View dialog_group = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmpay_onebuttondialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// Width is four fifths of the display width in pixels, using integer division, e.g. 1080
		// gives 864; the MATCH_PARENT height is kept.
		params.width = 4 * width / 5;
		TextView textMessage = (TextView) dialog_group
				.findViewById(R.id.message);
		textMessage.setText(message);
		TextView btnConfirm = (TextView) dialog_group
				.findViewById(R.id.confirm);
		btnConfirm.setVisibility(View.GONE);
		TextView btnSpace = (TextView) dialog_group.findViewById(R.id.space);
		btnSpace.setVisibility(View.GONE);
		dialog.addContentView(dialog_group, params);

		dialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch can cancel it.
		dialog.setCancelable(false);
		// Shown only when the dialog reports a context; the Dialog is returned either way.
		if(dialog.getContext() != null){
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same layout as showMessageDialog, but the confirm button stays visible; a tap dismisses the
	 * dialog and then passes the click on, and a null listener only dismisses.
	 */
	public final Dialog showOneButtonDialog(final Activity context, final String message,
			final OnClickListener listener) {

		final Dialog dialog = new Dialog(context, R.style.cmpay_dialogStyle);
		View dialog_group = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmpay_onebuttondialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		params.width = 4 * width / 5;
		TextView textMessage = (TextView) dialog_group
				.findViewById(R.id.message);
		textMessage.setText(message);
		TextView btnConfirm = (TextView) dialog_group
				.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null)
					listener.onClick(v);
			}
		});

		dialog.addContentView(dialog_group, params);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if(dialog.getContext() != null){
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Two-button variant on cmpay_twobuttondialog: listener1 serves R.id.ok and listener2 serves
	 * R.id.cancel; either tap dismisses first, and a null listener only dismisses.
	 */
	public final Dialog showTwoButtonDialog(final Activity context, final String message,
			final OnClickListener listener1, final OnClickListener listener2) {

		final Dialog dialog = new Dialog(context, R.style.cmpay_dialogStyle);
		View dialog_group = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmpay_twobuttondialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		params.width = 4 * width / 5;
		TextView textMessage = (TextView) dialog_group
				.findViewById(R.id.message);
		textMessage.setText(message);
		TextView btnConfirm = (TextView) dialog_group
				.findViewById(R.id.ok);
		TextView btnCancel = (TextView) dialog_group.findViewById(R.id.cancel);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener1 != null)
					listener1.onClick(v);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener2 != null)
					listener2.onClick(v);
			}
		});
		dialog.addContentView(dialog_group, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if(dialog.getContext() != null){
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Like showTwoButtonDialog but relabels the buttons: button1 labels the ok button handled by
	 * listener1, and button2 labels the cancel button handled by listener2.
	 */
	public final Dialog showTwoButtonDialogWithText(final Activity context, final String message, final String button1,
			final String button2, final OnClickListener listener1, final OnClickListener listener2) {

		final Dialog dialog = new Dialog(context, R.style.cmpay_dialogStyle);
		View dialog_group = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmpay_twobuttondialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		params.width = 4 * width / 5;
		TextView textMessage = (TextView) dialog_group
				.findViewById(R.id.message);
		textMessage.setText(message);
		TextView btnConfirm = (TextView) dialog_group
				.findViewById(R.id.ok);
		btnConfirm.setText(button1);
		TextView btnCancel = (TextView) dialog_group.findViewById(R.id.cancel);
		btnCancel.setText(button2);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener1 != null)
					listener1.onClick(v);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener2 != null)
					listener2.onClick(v);
			}
		});
		dialog.addContentView(dialog_group, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if(dialog.getContext() != null){
			dialog.show();
		}
		return dialog;
	}
	
	/*
	 * 全屏显示一张图片,点击图片时调用listener
	 */
	public final PopupWindow showImagePopup(final Context context, final Bitmap image,
									   final OnClickListener listener) {
	
		// Full-screen bitmap popup: tapping the image forwards to listener without closing the
		// popup, while the image_gone view dismisses it. The context must be an Activity, because
		// its window's decor view anchors the popup.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View popupGroup = inflater.inflate(R.layout.cmpay_imagepopup, null);
		RelativeLayout relativeLayout = (RelativeLayout) popupGroup
				.findViewById(R.id.layout_popupwindow);
		// The last constructor argument makes the popup start unfocusable; focus is turned on
		// after it is shown.
		final PopupWindow popWindow = new PopupWindow(popupGroup,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// PopupWindow handles outside touches through its background, so an empty BitmapDrawable
		// is set alongside setOutsideTouchable(true).
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
	
		// Shown over the calling screen's window: the popup's own views have no window token yet.
		popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popWindow.setFocusable(true);
		final ImageView btnImage = (ImageView) popupGroup.findViewById(R.id.image);
		final ImageView btnGone = (ImageView) popupGroup
				.findViewById(R.id.image_gone);
		btnImage.setImageBitmap(image);
		// The listener is attached as given; a null listener leaves the image with no click
		// action.
		btnImage.setOnClickListener(listener);
	
		btnGone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.showAsDropDown(relativeLayout);
		// Alpha A0 over black gives the translucent dark backdrop behind the image.
		relativeLayout.setBackgroundColor(Color.parseColor("#A0000000"));
		return popWindow;
	}
	
	public final PopupWindow showAnimatedPopup(final Context context,
										  View parent, final View.OnClickListener listener, boolean needClose) {
		// Full-screen waiting popup anchored on parent: a rotating logo and three pairs of text
		// views sliding in a loop, plus an optional close button and a pay-mode switch whose
		// clicks go to listener.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View popupGroup = inflater.inflate(R.layout.cmpay_waitingpopup, null);
		final PopupWindow popWindow = new PopupWindow(popupGroup,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
	
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	
		popWindow.setOutsideTouchable(true);
	
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popWindow.setFocusable(true);
	
	
		ImageView logo = (ImageView) popupGroup.findViewById(R.id.logo_perspect);			//图像
		TextView title = (TextView) popupGroup.findViewById(R.id.title);					//标题
	
		final TextView oneB = (TextView) popupGroup.findViewById(R.id.perspect_onebefore); 	//左前
		final TextView oneA = (TextView) popupGroup.findViewById(R.id.perspect_oneafter);	//左后
		final TextView twoB = (TextView) popupGroup.findViewById(R.id.perspect_twobefore);	//中前
		final TextView twoA = (TextView) popupGroup.findViewById(R.id.perspect_twoafter);	//中后
		final TextView threeB = (TextView) popupGroup.findViewById(R.id.perspect_threebefore);  //右前
		final TextView threeA = (TextView) popupGroup.findViewById(R.id.perspect_threeafter);  //右后
	
		// The cast needs the cmpay_perspect_anim1 resource to be a set; a single animation there
		// would throw ClassCastException.
		final AnimationSet oneAnimationSet =
				(AnimationSet) AnimationUtils.loadAnimation(context, R.anim.cmpay_perspect_anim1); //1方块旋转
	
		// Each slide animation is shared by a left, middle or right pair, so both views of a pair
		// move together.
		final Animation twoAnimationSet1 = AnimationUtils.loadAnimation(context, R.anim.cmpay_move_10dp1);		//2方块滑动
		final Animation twoAnimationSet2 = AnimationUtils.loadAnimation(context, R.anim.cmpay_move_10dp2);		//2方块滑动
		final Animation twoAnimationSet3 = AnimationUtils.loadAnimation(context, R.anim.cmpay_move_10dp3);		//2方块滑动
	
		logo.setAnimation(oneAnimationSet);
		oneAnimationSet.start();		//第1方块旋转
		oneB.startAnimation(twoAnimationSet1);	//左前
		oneA.startAnimation(twoAnimationSet1);	//左后
	
		twoB.startAnimation(twoAnimationSet2); 	//中前
		twoA.startAnimation(twoAnimationSet2);  //中后
		threeB.startAnimation(twoAnimationSet3); //右前
		threeA.startAnimation(twoAnimationSet3); //右后
	
		// Only the right pair's animation has a listener; each time it ends, all three pairs
		// restart together, which loops the whole sequence.
		twoAnimationSet3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
	
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
	
				oneB.startAnimation(twoAnimationSet1);
				oneA.startAnimation(twoAnimationSet1);
	
				twoB.startAnimation(twoAnimationSet2);
				twoA.startAnimation(twoAnimationSet2);
	
				threeB.startAnimation(twoAnimationSet3);
				threeA.startAnimation(twoAnimationSet3);
	
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
	
			}
		});
	
		popWindow.showAsDropDown(parent);
	
		RelativeLayout relativeLayout = (RelativeLayout) popupGroup.findViewById(R.id.layout_popupwindow);
	
		// Same translucent dark backdrop as the image popup.
		relativeLayout.setBackgroundColor(Color.parseColor("#A0000000"));
	
		// The close view keeps its layout state unless needClose is set; in that case it is made
		// visible and dismisses the popup.
		if (needClose) {
			final ImageView popClose = (ImageView) popupGroup.findViewById(R.id.close_pop);
			popClose.setVisibility(View.VISIBLE);
			popClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
		}
	
		// Utils.isPayModeSwitchable decides whether the title and the switch view show; listener
		// is attached only in this branch, so otherwise it is never called.
		if (Utils.isPayModeSwitchable(context)) {
			final View switchButton = popupGroup.findViewById(R.id.pay_mode_owner);
			title.setVisibility(View.VISIBLE);
			switchButton.setVisibility(View.VISIBLE);
			switchButton.setOnClickListener(listener);
		} else {
			final View switchButton = popupGroup.findViewById(R.id.pay_mode_owner);
			switchButton.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}
	
		return popWindow;
	}
	
	/**
	 * 显示一个不可取消的Dialog
	 */
	public final void showNonCancelableDialog(final Activity context, String message,
										 final OnClickListener onClickListener) {
		// Returns nothing, so with cancelling off, the confirm button is the one way the shown
		// code closes it; it dismisses first, then calls onClickListener when that is non-null.
		final Dialog dialog = new Dialog(context, R.style.cmpay_dialogStyle);
		// Set before the content is built; unlike the other dialogs, setCanceledOnTouchOutside is
		// not called here.
		dialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_group = inflater.inflate(R.layout.cmpay_onebuttondialog,
				null);
	
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Same four-fifths width rule as the other dialogs.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		params.width = 4 * width / 5;
		// The message goes in R.id.message, as in the other one-button dialogs of this layout.
		TextView textView = (TextView) dialog_group.findViewById(R.id.message);
		textView.setText(message);
		TextView btnOK = (TextView) dialog_group.findViewById(R.id.confirm);
	
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});
		textView.setText(message);
	
		dialog.addContentView(dialog_group, params);
	
		if (dialog.getContext() != null) {
			dialog.show();
		}
	}

}

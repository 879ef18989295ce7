package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.utils.GetPacketRunning;

/**
 * 提示对话框
 */
public class MessageDialog {

	private Context mContext;
	private String mMessage = "";
	/**
	 * Shared by all instances, so a new message replaces the visible one instead of stacking.
	 */
	private static Toast sToast;
	private Handler mHandler;
	/**
	 * 0 equals Toast.LENGTH_SHORT.
	 */
	private int mDuration = 0;
	private int mGravity = Gravity.CENTER;

	public MessageDialog(Context con, String mess) {
		mMessage = mess;
		mContext = con;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public MessageDialog(Context con, String mess, int duration) {
		mDuration = duration;
		mMessage = mess;
		mContext = con;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 设置提示时间
	 */
	public MessageDialog setDuration(int duration) {
		mDuration = duration;
		return this;
	}

	/**
	 * 设置显示位置gravity
	 */
	public MessageDialog setGravity(int gravity) {
		mGravity = gravity;
		return this;
	}

	/**
	 * 根据资源id获得消息内容
	 */
	public MessageDialog setMessage(int resId) {
		if (mContext != null) {
			mMessage = mContext.getResources().getString(resId);
		}
		return this;
	}

	/**
	 * 设置消息内容
	 */
	public MessageDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	public void show() {
		if (mContext == null) {
			return;
		}
		// Nothing is shown when GetPacketRunning.isRunningForeground returns false.
		if (GetPacketRunning.isRunningForeground(mContext)) {
			// Posted to the main looper so show() can be called from any thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (sToast == null) {
							// The application context is only taken when the shared toast is first
							// created. Later instances change the text, duration and gravity.
							sToast = Toast.makeText(mContext.getApplicationContext(), mMessage, mDuration);
						}
						// 设置消息
						sToast.setText(mMessage);
						sToast.setDuration(mDuration);
						// 设置显示的位置gravity
                        sToast.setGravity(mGravity, 0, 0);
						// Looks up the system toast TextView to centre multi-line text. Centring is
						// skipped when there is no such view; any other failure here is swallowed
						// and that toast is not shown.
						int toastMessageID = Resources.getSystem().getIdentifier("message", "id", "android");
						TextView tvMsg = sToast.getView() == null ? null
								: (TextView) sToast.getView().findViewById(toastMessageID);
						if (tvMsg != null) {
							tvMsg.setGravity(Gravity.CENTER);
						}
						sToast.show();
					} catch (Exception e) {

					}

				}
			});

		}

	}
}

/*
 * Implements a press-and-hold voice recording button. A press shows a prompt dialog, starts the
 * injected RecordStrategy and runs a thread that counts time and polls the amplitude, posting
 * messages that recordHandler turns into level images on the UI thread. Sliding up marks the take
 * as cancelled. On release, or when the time limit makes the handler call stop, the file is
 * deleted if cancelled or too short, else its path goes to the RecordListener. setAudioRecord must
 * be called first, or no recording starts.
 */
package com.day.likecrm.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.RecordStrategy;

public class RecordButton extends Button {

	private static final int MAX_RECORD_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	private static final int MIN_RECORD_TIME = 1; // 最短录制时间，单位秒

	private static final int RECORD_OFF = 0; // 不在录音
	private static final int RECORD_ON = 1; // 正在录音

	private Dialog mRecordDialog;
	private ImageView dialogImg;
	private TextView dialogTextView;

	private RecordStrategy mAudioRecorder;
	private Thread mRecordThread;

	private Context mContext;
	/**
	 * Written on the UI thread and read by the timer thread, whose loop runs only while this
	 * equals RECORD_ON; switching it to RECORD_OFF is what ends that loop.
	 */
	private int recordState = 0; // 录音状态
	private float recodeTime = 0.0f; // 录音的时间

	private double voiceValue = 0.0; // 录音的音量值
	private boolean isCanceled = false;// 是否在取消录制
	private boolean IsEnable = true;
	/**
	 * Set once the time limit has stopped a take, so DOWN and MOVE are ignored until the next UP
	 * or CANCEL clears it.
	 */
	private boolean isFlg = false;

	private RecordListener listener;

	private float downY;

	// 录音的线程
	private Runnable recordThread = new Runnable() {
		public void run() {
			// Time is counted from ticks, not read from a clock: each 100 ms sleep adds 0.1, so
			// ten ticks make about one second.
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(100);
					recodeTime += 0.1;
					if (recodeTime >= MAX_RECORD_TIME && MAX_RECORD_TIME != 0) {
						// The loop keeps ticking until the handler's stop turns recordState off,
						// so 100 may be sent more than once; stop's guard makes the repeats do
						// nothing.
						recordHandler.sendEmptyMessage(100);

					} else {
						// While the cancel prompt is up, no amplitude is read and no message is
						// sent, so the cancel image stays.
						if (!isCanceled) {
							voiceValue = mAudioRecorder.getAmplitude();
							recordHandler.sendEmptyMessage(1);
						}
					}
				} catch (InterruptedException e) {
					// stop interrupts this sleep; the loop then ends because recordState is
					// already RECORD_OFF.
					e.printStackTrace();
				}
			}
		}
	};

	// 录音的handle
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Limit reached: stop delivers or discards the file, and isFlg turns the coming UP
			// into a no-op.
			case 100:
				stop();

				isFlg = true;
				break;
			}
			setDialogImage();
		};
	};

	/**
	 * @param context
	 */
	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	/**
	 * 给定录音录制类
	 * 
	 * @param record
	 */
	public void setAudioRecord(RecordStrategy record) {
		mAudioRecorder = record;
	}

	/**
	 * 给定录音监听
	 * 
	 * @param listener
	 */
	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示录音对话框，flag为1时显示取消提示
	 */
	private void showVoiceDialog(int flag) {
		// The dialog and its views are built once and reused; setDialogImage needs dialogImg,
		// which exists only after this first runs.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
			mRecordDialog.setContentView(R.layout.dialog_record);
			dialogImg = (ImageView) mRecordDialog
					.findViewById(R.id.record_dialog_img);
			dialogTextView = (TextView) mRecordDialog
					.findViewById(R.id.record_dialog_txt);
		}
		switch (flag) {
		case 1:
			dialogImg.setImageResource(R.drawable.record_cancel);
			dialogTextView.setText("松开手指可取消录音");
			break;
		default:
			dialogImg.setImageResource(R.drawable.record_animate_01);
			dialogTextView.setText("向上滑动可取消录音");
			break;
		}
		dialogTextView.setTextSize(14);
		mRecordDialog.show();
	}

	/**
	 * 显示一个toast
	 * 
	 * @param toastText
	 */
	private void showWarnToast(String toastText) {
		Toast toast = new Toast(mContext);
		View warnView = LayoutInflater.from(mContext).inflate(
				R.layout.toast_warn, null);
		toast.setView(warnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 开始录音计时线程
	 */
	private void callRecordTimeThread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	/**
	 * 根据音量值设置圖片
	 */
	private void setDialogImage() {
		// Maps amplitude to one of fourteen frames, e.g. 15.0 gives frame 05 and 45.0 gives frame
		// 10; a value exactly on a boundary such as 10.0 matches no branch and leaves the image
		// unchanged.
		if (voiceValue < 6.0) {
			dialogImg.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 6.0 && voiceValue < 10.0) {
			dialogImg.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 10.0 && voiceValue < 12.0) {
			dialogImg.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 12.0 && voiceValue < 14.0) {
			dialogImg.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 14.0 && voiceValue < 16.0) {
			dialogImg.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 16.0 && voiceValue < 18.0) {
			dialogImg.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 18.0 && voiceValue < 20.0) {
			dialogImg.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 20.0 && voiceValue < 30.0) {
			dialogImg.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 30.0 && voiceValue < 40.0) {
			dialogImg.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 40.0 && voiceValue < 60.0) {
			dialogImg.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 60.0 && voiceValue < 70.0) {
			dialogImg.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 70.0 && voiceValue < 80.0) {
			dialogImg.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 80.0 && voiceValue < 90.0) {
			dialogImg.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 90.0) {
			dialogImg.setImageResource(R.drawable.record_animate_14);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, every event is consumed with no effect, since true is returned
		// regardless.
		if (IsEnable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (!isFlg) {
					if (recordState != RECORD_ON) {
						// The dialog appears even without a recorder; only with one do ready,
						// start and the timer thread follow, and a failed start leaves the state
						// off.
						showVoiceDialog(0);
						this.downY = event.getY();
						if (mAudioRecorder != null) {
							mAudioRecorder.ready();
							recordState = RECORD_ON;
							try {
								mAudioRecorder.start();
							} catch (Exception e) {
								recordState = RECORD_OFF;
								break;
							}
							callRecordTimeThread();
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (isFlg) {
					isFlg = false;
					break;
				}
				// Mirrors stop: cancellation is checked before duration, so a cancelled take is
				// deleted at any length; a release after 0.7 s without cancelling shows the toast
				// and deletes the file.
				if (recordState == RECORD_ON) {
					recordState = RECORD_OFF;
					if (mRecordDialog.isShowing()) {
						mRecordDialog.dismiss();
					}
					mAudioRecorder.stop();
					mRecordThread.interrupt();
					voiceValue = 0.0;
					if (isCanceled) {
						mAudioRecorder.deleteOldFile();
					} else if (recodeTime < MIN_RECORD_TIME) {
						showWarnToast("时间太短  录音失败");
						mAudioRecorder.deleteOldFile();
					} else if (listener != null) {
						listener.recordEnd(mAudioRecorder.getFilePath());
					}
					isCanceled = false;
				} else {
					if (mRecordDialog.isShowing()) {
						mRecordDialog.dismiss();
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:

				if (!isFlg) {
					float zX = event.getY();
					// An upward drag over 80 px cancels and one under 50 px restores; between them
					// the previous choice stays, so small jitter does not flip it.
					if ((downY - zX) > 80) {
						isCanceled = true;
						showVoiceDialog(1);
					}
					if (((downY - zX) < 50)) {
						isCanceled = false;
						showVoiceDialog(0);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isFlg) {
					isFlg = false;
				}
				// An interrupted gesture still finishes the take through stop.
				stop();
				break;
			}
		}
		return true;
	}

	/**
	 * 停止录制
	 */
	private void stop() {
		// The guard makes stop act once per take, so a later CANCEL or repeated limit message does
		// nothing; state is cleared before the interrupt so the timer loop exits.
		if (recordState == RECORD_ON) {
			recordState = RECORD_OFF;
			if (mRecordDialog.isShowing()) {
				mRecordDialog.dismiss();
			}
			mAudioRecorder.stop();
			mRecordThread.interrupt();
			voiceValue = 0.0;
			if (isCanceled) {
				mAudioRecorder.deleteOldFile();
			} else if (recodeTime < MIN_RECORD_TIME) {
				showWarnToast("时间太短  录音失败");
				mAudioRecorder.deleteOldFile();
			} else if (listener != null) {
				listener.recordEnd(mAudioRecorder.getFilePath());
			}
			isCanceled = false;
		}
	}

	public float getRecodeTime() {
		return recodeTime;
	}

	public boolean isIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(boolean isEnable) {
		IsEnable = isEnable;
	}

	/**
	 * 录音监听
	 */
	public interface RecordListener {

		/**
		 * 录音结束
		 */
		void recordEnd(String filepath);
	}
}

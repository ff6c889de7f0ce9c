/*
 * Records a short back-camera video with sound into a timestamped .mp4 in a jade_box folder on
 * external storage, with a live preview on a SurfaceView. While idle, the surface callbacks open
 * the camera and run its preview. recorder() releases that preview camera, reopens it for a
 * MediaRecorder and starts the timeRun tick, which shows a countdown once a second. Recording ends
 * after 15 ticks or when stop is pressed; it then releases the recorder, publishes the path in the
 * static filepath, shows a thumbnail and sets result 111. The recording flag, the counters and the
 * recorder field are shared by the buttons, the timer and onDestroy, and each of them resets these
 * after stopping.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.util.ToastUtils;
import android.content.pm.ActivityInfo;
import android.framework.utils.DensityUtils;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;

import java.io.File;
import java.io.IOException;

public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Static so the caller can read the finished file's path after this activity returns; cleared
	 * in onCreate and set to fileName only when a recording is stopped.
	 */
	public static String filepath;

	private ImageView video_iv;
	private TextView tvTime;
	private TextView tvSize;
	private Button btnCancel;
	private Button btnStart;
	private Button btnStop;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder recorder;
	private Camera camera;
	private File myRecVideoFile;
	private String fileName;

	private Handler handler;
	/**
	 * Elapsed minutes and seconds of the current recording, advanced by timeRun and reset to 0
	 * whenever recording stops.
	 */
	private int minute = 0;
	private int second = 0;

	/**
	 * True from a successful recorder.start() until stop, cancel or the 15-second limit; while it
	 * is set, recorder() refuses to start a second recording.
	 */
	private boolean recording;
	private String time = "";
	private String size = "";

	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordvideo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mSurfaceView = (SurfaceView) findViewById(R.id.videoView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);
		handler = new Handler();

		tvTime = (TextView) findViewById(R.id.tv_video_time);
		tvSize = (TextView) findViewById(R.id.tv_video_size);
		btnStop = (Button) findViewById(R.id.btn_video_stop);
		btnStart = (Button) findViewById(R.id.btn_video_start);
		btnCancel = (Button) findViewById(R.id.btn_video_cancel);
		video_iv = (ImageView) findViewById(R.id.video_iv);
		btnCancel.setOnClickListener(listener);
		btnStart.setOnClickListener(listener);
		btnStop.setOnClickListener(listener);
		fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The name is fixed once per activity instance, so recording again reuses the same path,
		// e.g. .../jade_box/video_<millis>.mp4.
		name = "video_" + System.currentTimeMillis() + ".mp4";
		fileName = fileName + File.separator + "jade_box" + File.separator
				+ name;
		// Stays empty until a recording finishes; the cancel handler checks this to decide whether
		// to report a result.
		filepath = "";

	}

	/**
	 * 查找后置摄像头
	 *
	 * @return 后置摄像头ID
	 */
	private int FindBackCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		// Camera IDs are checked in order and the first back-facing one is returned; the result is
		// -1 if no camera faces back.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return camIdx;
			}
		}
		return -1;
	}

	/**
	 * stop() has to come before release(). Nulling the field lets the buttons, the timer and
	 * onDestroy treat the recorder as already gone, so a second call does nothing.
	 */
	private void releaseMediaRecorder() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	// 当SurfaceView创建后执行该方法
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened for preview only when none is held; if attaching the surface fails,
		// the camera is released so surfaceChanged skips startPreview.
		if (camera == null) {
			Toast.makeText(getApplicationContext(), "您的手机不支持前置摄像头", Toast.LENGTH_SHORT);
			int CammeraIndex = FindBackCamera();
			// 获得Camera对象
			camera = Camera.open(CammeraIndex);
			try {
				// 给Camera对象设置参数
				// SurfaceView预览
				camera.setPreviewDisplay(mSurfaceHolder);
				// Rotates the preview 90 degrees to match the portrait lock set in onCreate.
				camera.setDisplayOrientation(90);
			} catch (IOException e) {
				e.printStackTrace();
				// 释放Camera对象
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Preview starts only once the surface has a size; camera is null here if surfaceCreated
		// failed.
		if (camera != null) {
			camera.startPreview(); // 开始预览
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the surface goes away, so a later Camera.open can get it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Requires mounted external storage with at least 20 MB free (getAvailaleSize returns MB),
	 * then starts a new recording unless one is already running.
	 */
	public void recorder() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { // 手机判断是否sd卡存在
			if (getAvailaleSize() < 20) {
				ToastUtils.showToastOnUIThread("手机SD卡空间不足");
			} else {

				if (!recording) {
					try {
						// 初始化Camera对象
						if (camera != null) {
							camera.stopPreview();
							camera.release();
							camera = null;
						}
						recorder = new MediaRecorder();
						myRecVideoFile = new File(fileName);
						// Creates the jade_box folder and an empty file on first use.
						if (!myRecVideoFile.exists()) {
							myRecVideoFile.getParentFile().mkdirs();
							myRecVideoFile.createNewFile();
						}
						recorder.reset();
						int CammeraIndex = FindBackCamera();
						// 获得Camera对象
						camera = Camera.open(CammeraIndex);
						camera.setDisplayOrientation(90);
						// unlock() hands the camera over to MediaRecorder, which needs it unlocked
						// before setCamera.
						camera.unlock();

						recorder.setCamera(camera);
						// Both sources must be set before setProfile, which then applies the 480p
						// profile's output format, frame size and encoders.
						recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 从照相机采集视频
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // mic作为声音采集源
						// 设置视频的采集格式，用该方法内部已经默认设置音频/视频编码方式了。
						recorder.setProfile(CamcorderProfile
								.get(CamcorderProfile.QUALITY_480P));
						// 向MediaRecorder对象告知保存的文件名
						recorder.setOutputFile(myRecVideoFile
								.getAbsolutePath());
						// 预览缩放显示
						recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
						// Caps the output at 6 MB (6 * 1048576 = 6291456 bytes) and at 15 seconds;
						// the 15-second cap matches the timer's auto-stop.
						recorder.setMaxFileSize(1024 * 1024 * 6);
						recorder.setMaxDuration(1000 * 15);
						// Marks the file so that players rotate it to portrait, matching the
						// 90-degree preview.
						recorder.setOrientationHint(90);
						// 准备、开始
						recorder.prepare();
						recorder.start();
						// The tick is posted at once, so its first run counts second 1 right away.
						handler.post(timeRun);
						recording = true;
					} catch (IOException | IllegalStateException e) {
						// On failure, every resource is released and the state is reset so the
						// start button works again.
						if (recorder != null) {
							recorder.release();
							recorder = null;
						}
						if (camera != null) {
							camera.release();
							camera = null;
						}
						handler.removeCallbacks(timeRun);
						minute = 0;
						second = 0;
						recording = false;
						btnStart.setEnabled(true);
					}
				} else {
					ToastUtils.showToastOnUIThread("视频录制中...");
				}

			}
		} else {
			ToastUtils.showToastOnUIThread("检测到手机没有存储卡,无法录制视频,请检查SD卡是否插入或SD卡已经损坏");
		}
	}

	// 每秒刷新倒计时，满15秒自动结束录制
	private Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			// Size text uses whole bytes below 1 KB, whole KB below 1 MB and whole MB above 1 MB;
			// e.g. 2500000 bytes / 1024 / 1024 gives "2M/15M".
			long file_size = myRecVideoFile.length();
			if (file_size < 1024 && file_size > 0) {
				size = String.format("%dB/15M", file_size);
			}
			if (file_size >= 1024 && file_size < 1024 * 1024) {
				file_size = file_size / 1024;
				size = String.format("%dK/15M", file_size);
			}
			if (file_size > 1024 * 1024) {
				file_size = file_size / 1024 / 1024;
				size = String.format("%dM/15M", file_size);
			}

			second++;
			if (second == 60) {
				minute++;
				second = 0;
			}

			// Counts down the seconds left; e.g. after 4 ticks, 15 - 4 shows "00:11".
			time = String.format("%02d:%02d", minute, 15 - second);

			tvTime.setText(time);

			// The tick reschedules itself before the limit check; removeCallbacks below cancels
			// that post once the limit is hit.
			handler.postDelayed(timeRun, 1000);
			// On the 15th tick, the recording finishes through the same steps as the stop button,
			// but with thumbnail kind 1 instead of 2.
			if (second == 15) {
				if (recorder != null) {
					releaseMediaRecorder();
					minute = 0;
					second = 0;
					handler.removeCallbacks(timeRun);
					recording = false;
					ToastUtils.showToast("视频 录制完成!", 3, Gravity.CENTER,
							0, 0);
					btnStart.setText("重新录制");
					btnCancel.setText("完成");
					
					// Publishing the path marks the recording as finished, both for the cancel
					// button and for the caller.
					filepath = fileName;
					
					Bitmap vBitmap = getVideoThumbnail(
							new File(filepath).getAbsolutePath(),
							DensityUtils.getScreenW(getApplicationContext()),
							DensityUtils.getScreenH(getApplicationContext()),
							1);
					video_iv.setVisibility(View.VISIBLE);
					video_iv.setImageBitmap(vBitmap);

					
					if(!TextUtils.isEmpty(fileName)){
						// Result code 111 tells the caller that a video path is in filepath.
						setResult(111);
					}
					
				}
				btnStart.setEnabled(true);
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video_start:
				btnStart.setText("录制");
				btnCancel.setText("取消");
				// Start first stops any running recording and resets the counters; then recorder()
				// begins a fresh one.
				if (recorder != null) {
					releaseMediaRecorder();
					minute = 0;
					second = 0;
					handler.removeCallbacks(timeRun);
					recording = false;
				}
				recorder();

				video_iv.setVisibility(View.GONE);
				// The button stays disabled only if recorder() actually started recording.
				btnStart.setEnabled(!recording);
				break;
			case R.id.btn_video_stop:
				if (recorder != null) {
					releaseMediaRecorder();
					minute = 0;
					second = 0;
					handler.removeCallbacks(timeRun);
					recording = false;
					ToastUtils.showToast("视频 录制完成!", 3, Gravity.CENTER,
							0, 0);
					btnStart.setText("重新录制");
					btnCancel.setText("完成");

					// Uses the same finishing steps as the timer's 15-second path.
					filepath = fileName;
					Bitmap vBitmap = getVideoThumbnail(
							new File(filepath).getAbsolutePath(),
							DensityUtils.getScreenW(getApplicationContext()),
							DensityUtils.getScreenH(getApplicationContext()),
							2);
					video_iv.setVisibility(View.VISIBLE);
					video_iv.setImageBitmap(vBitmap);

					if(!TextUtils.isEmpty(fileName)){
						setResult(111);
					}
					
				}
				
				btnStart.setEnabled(true);
				break;
			case R.id.btn_video_cancel:
				// Cancel stops everything but reports result 111 only if a recording had already
				// finished (filepath non-empty).
				releaseMediaRecorder();
				handler.removeCallbacks(timeRun);
				minute = 0;
				second = 0;
				recording = false;
				
				
				if (!TextUtils.isEmpty(filepath)) {
					filepath = fileName;
					setResult(111);
				}

				finish();

				break;
			}
		}
	};

	/**
	 * Returns null when no frame can be read from the file. With OPTIONS_RECYCLE_INPUT the source
	 * bitmap may be recycled, so only the returned one is used.
	 */
	private Bitmap getVideoThumbnail(String filePath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		if (bitmap == null) {
			return null;
		}
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),
				bitmap.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// Stops the tick first so it cannot run against a released recorder after the activity is
		// gone.
		handler.removeCallbacks(timeRun);
		releaseMediaRecorder();
		recording = false;
		super.onDestroy();
		 
	}

	/**
	 * 获取手机Sdcard的可用空间
	 *
	 * @return 返回大小的单位为M
	 */
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		// Free space is available blocks times block size, in whole MB; e.g. 5000 blocks of 4096
		// bytes = 20480000 bytes = 19 MB, just under recorder()'s 20 MB minimum.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;// 返回M
	}

}

/*
 * An Activity that picks or captures a photo and lets the user crop it in a fixed-aspect
 * CropImageView. The incoming intent's "action" extra picks the source: "clip" opens the system
 * content picker, and "camera" opens the camera, writing to a DCIM file. onActivityResult decodes
 * the returned image into the crop view, or finishes on cancel. Zoom and rotate buttons adjust the
 * view. The confirm button puts the cropped image in the static bitmap field, sets result code 2
 * with the launching intent and finishes, so the caller reads PhotoClipTool.bitmap after the
 * result arrives.
 */
package com.valroto.foxlearnm.view.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.marshalchen.common.uimodule.cropperimage.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 裁剪工具
 * 
 */
public class PhotoClipTool extends Activity implements View.OnClickListener {

	/**
	 * Camera output file name in the public DCIM directory; onCreate and onActivityResult must
	 * build the same path from it.
	 */
	private final String IMAGE_FILE_NAME = "clipShall.jpg";

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Static hand-off point: it holds the decoded source image while cropping and is replaced by
	 * the cropped image on confirm.
	 */
	public static Bitmap bitmap = null;
	/* 相关控件 */
	private CropImageView cropImageView = null;// 切图View控件
	private Button commitBut = null;// 提交按钮
	private Button rotateBut = null;// 旋转按钮
	private Button fangdaBut = null;// 放大按钮
	private Button suoxiaoBut = null;// 缩小按钮

	/* 相关属性 */
	private Intent intent = null;// 意图
	/**
	 * Cumulative zoom factor applied to the view, not the bitmap: each zoom-in multiplies it by
	 * 1.1 and each zoom-out by 0.9, e.g. 1.0 → 0.9 → 0.81.
	 */
	private float scale = (float) 1.0;//倍数大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_photoclip);

		cropImageView = (CropImageView) findViewById(R.id.crop_imageview);
		cropImageView.setFixedAspectRatio(true);

		commitBut = (Button) findViewById(R.id.clip_photo_okbut);
		rotateBut = (Button) findViewById(R.id.clip_photo_rotate);
		fangdaBut = (Button) findViewById(R.id.clip_photo_fangda);
		suoxiaoBut = (Button) findViewById(R.id.clip_photo_suoxiao);

		// The field keeps the launching intent, which is handed back in setResult; the local
		// intents below shadow it only inside their branches. With any other action value, no
		// source is launched.
		intent = getIntent();
		if ("clip".equals(intent.getStringExtra("action"))) {

			// 调用系统的相册
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, IMAGE_REQUEST_CODE);

		} else if ("camera".equals(intent.getStringExtra("action"))) {

			// 调用系统的照相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 1);// 摄像头类型
			intent.putExtra("autofocus", true);// 自动对焦
			// The output file is set only when external storage is mounted; the result handler
			// checks the same condition before reading the file back.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, IMAGE_FILE_NAME)));
			}
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		}
		setonclickListen();

	}

	/**
	 * 处理点击事件
	 */
	private void setonclickListen() {
		commitBut.setOnClickListener(this);
		fangdaBut.setOnClickListener(this);
		suoxiaoBut.setOnClickListener(this);
		rotateBut.setOnClickListener(this);

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		int v_id = v.getId();
		switch (v_id) {
		case R.id.clip_photo_suoxiao://如果点击缩小图片按钮
			scale*=0.9;
			cropImageView.setScaleX(scale);
			cropImageView.setScaleY(scale);
			break;
		case R.id.clip_photo_fangda://如果点击放大图片按钮
			scale*=1.1;
			cropImageView.setScaleX(scale);
			cropImageView.setScaleY(scale);
			break;
		case R.id.clip_photo_rotate://如果点击旋转按钮
			cropImageView.rotateImage(90);
			break;
		case R.id.clip_photo_okbut://如果点击确定按钮
			// RESULT_REQUEST_CODE is passed as the result code, so the caller must compare against
			// 2 rather than RESULT_OK.
			bitmap = cropImageView.getCroppedImage();
			setResult(RESULT_REQUEST_CODE, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode=" + resultCode);
		// Any result other than a cancel is dispatched by request code; cancelling either picker
		// closes this screen.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(data.getData());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap = BitmapFactory.decodeStream(in);
				cropImageView.setImageBitmap(bitmap);

				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					// 拿到临时的照片存储位置
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					// Rebuilds the path of the file the camera was told to write in onCreate.
					String pathString = dir.getAbsolutePath() + "/" + IMAGE_FILE_NAME;

					// 读取照片
					InputStream fis = null;
					try {
						fis = new FileInputStream(pathString);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bitmap = BitmapFactory.decodeStream(fis);
					cropImageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}else{//如果取消了选择或拍照
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

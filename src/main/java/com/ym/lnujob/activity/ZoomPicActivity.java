/*
 * Shows the image passed as bytes in the "zoomBit" extra, scaled to fill the screen, and closes
 * when the user taps anywhere on it.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ym.lnujob.R;

/**
 * 全屏查看图片（extra "zoomBit" 为 JPEG 字节），点击关闭
 */
public class ZoomPicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is set to full screen before setContentView so the layout is sized without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home_main_zoompic);
		LinearLayout ll_pic_bg = (LinearLayout) findViewById(R.id.ll_pic_bg);
		byte[] bitmapByte = getIntent().getByteArrayExtra("zoomBit");
		ImageView imageView = new ImageView(this);
		// The extra must be present, because its length is read for the decode.
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));
		ll_pic_bg.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The listener sits on the background layout that contains the image, so a tap on the
		// picture or around it finishes the activity.
		ll_pic_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

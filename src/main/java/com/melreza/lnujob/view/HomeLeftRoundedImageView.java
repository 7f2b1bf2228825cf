/*
 * Draws exactly as CircleImageView and adds nothing.
 */
package com.melreza.lnujob.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 青年课堂列表中的头像, 与 CircleImageView 相同
 */
public class HomeLeftRoundedImageView extends CircleImageView {

	public HomeLeftRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

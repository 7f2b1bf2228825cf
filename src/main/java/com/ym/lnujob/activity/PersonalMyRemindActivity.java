/*
 * Puts a FragmentAlert into the remind container. When the activity is launched with the boolean
 * LOGIN extra set to true, it finishes right after doing so.
 */
package com.ym.lnujob.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentAlert;

public class PersonalMyRemindActivity extends BaseFragmentActivity{
	private RelativeLayout rl_personal_center_remind_back;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_remind);
		
		FragmentAlert fa = FragmentAlert.newInstance();
		replaceFragmentToStack(R.id.fl_personal_center_remind, fa, false);
		if (getIntent().getBooleanExtra("LOGIN", false)) {
			this.finish();
		}
	}
	
}

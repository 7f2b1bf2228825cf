/*
 * Shows a static school-history page whose only behaviour is closing itself when the back row is
 * tapped.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ym.lnujob.R;

public class SchoolHistoryActivity extends Activity{

	private RelativeLayout rl_school_history_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_school_history);
		
		rl_school_history_back = (RelativeLayout) findViewById(R.id.rl_school_history_back);
		rl_school_history_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// finish() closes this screen and returns to whichever activity opened it.
				finish();
			}
		});
		
	}
	
}

/*
 * Base for fragment screens, with helpers that build a FragmentTransaction and commit it right
 * away, plus a reading of the signed-in user id from App and a login gate.
 */
package com.ym.lnujob.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.view.CustomToast;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * replace swaps out any fragment already in the container. With isAddToBackStack true, the
	 * change is stacked with no name, so Back undoes it.
	 */
	public void replaceFragmentToStack(int containerId, Fragment fragment, boolean isAddToBackStack) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void addFragmentToStack(int containerId, Fragment fragment, boolean isAddToBackStack) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.add(containerId, fragment);
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void removeFragmentFromStack(Fragment fragment) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}
	
	public int getUserId(){
		App application=(App) getApplication();
		return application.userId;
	}
	
	/**
	 * An id of zero or below counts as not signed in: a toast is shown, LoginActivity is started,
	 * and false is returned. The calling screen stays open, so callers must stop their own action
	 * when this returns false.
	 */
	public boolean isLogin(){
		boolean isLogin=true;
	 if(getUserId()<=0){
		 CustomToast.CustomFragmentToast(this,"请登录", -80);
		 Intent i = new Intent(this, LoginActivity.class);
		 startActivity(i);
		 isLogin=false;
	 }
	 return isLogin;
	}
	
}

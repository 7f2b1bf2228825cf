/*
 * Checks the home screen: push setup from the saved group, the screen each tile opens, the sign-in
 * gate and the transports' path to the Backend. start() builds MainActivity and idles once. tap()
 * clicks a view and returns the intent it recorded, which is never built into an activity.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.ym.lnujob.activity.ActivityJobExp;
import com.ym.lnujob.activity.ActivityJobInfo;
import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.activity.ActivityNews;
import com.ym.lnujob.activity.ActivityNotify;
import com.ym.lnujob.activity.ActivityStartBusiness;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.activity.MySchoolActivity;
import com.ym.lnujob.activity.SchoolIntroduceActivity;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.InternetFormLoader;
import com.ym.lnujob.util.InternetJsonLoader;

public class StartTest extends ServerTest {
	private MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		return main;
	}

	private Intent tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startsToHomeWithPushTagsOfTheSavedGroup() throws Exception {
		App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit()
				.putString("userGroup", "xinxi,2011ji")
				.putString("allGroup", "{\"allGroup\":[\"wenxue,2011ji\",\"xinxi\"]}").commit();
		PushManager.tags.clear();
		// A tag not in the saved group is preset so the test can see it removed.
		PushManager.tags.add("wenxue");
		MainActivity main = start();
		assertTrue(main.findViewById(R.id.btnCareerTalk).isShown());
		assertTrue(main.findViewById(R.id.txtSchool).isShown());
		assertEquals("lnujob-push-key", PushManager.apiKey);
		// Only the saved group's tags remain after start; the preset one is gone.
		assertEquals(new HashSet<String>(Arrays.asList("xinxi", "2011ji")), PushManager.tags);
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		MainActivity main = start();
		assertEquals(ActivityJobInfo.class.getName(), tap(main, R.id.btnCareerTalk).getComponent().getClassName());
		assertEquals(ActivityNotify.class.getName(), tap(main, R.id.btnNotification).getComponent().getClassName());
		assertEquals(ActivityJobExp.class.getName(), tap(main, R.id.btnJobExp).getComponent().getClassName());
		assertEquals(SchoolIntroduceActivity.class.getName(), tap(main, R.id.btnYoung).getComponent().getClassName());
		// While signed out the favorites tile leads to login; after signIn below it opens the
		// favorites screen.
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.btnFavorite).getComponent().getClassName());
		assertEquals(ActivityNews.class.getName(), tap(main, R.id.txtNews).getComponent().getClassName());
		Intent jobInfo = tap(main, R.id.txtJobInfo);
		assertEquals(ActivityJobInfo.class.getName(), jobInfo.getComponent().getClassName());
		// The default 0 in getIntExtra means a missing extra fails this check.
		assertEquals(5, jobInfo.getIntExtra("timeIndex", 0));
		assertEquals(ActivityStartBusiness.class.getName(), tap(main, R.id.createJob).getComponent().getClassName());
		assertEquals(MySchoolActivity.class.getName(), tap(main, R.id.txtSchool).getComponent().getClassName());
		signIn("1");
		assertEquals(ActivityMyFavorites.class.getName(), tap(main, R.id.btnFavorite).getComponent().getClassName());
	}

	@Test
	public void tabsAskForSignInWhileSignedOut() throws Exception {
		MainActivity main = start();
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.btnAlert).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.btnPersonalCenter).getComponent().getClassName());
	}

	@Test
	public void transportsReachTheBackendThroughTheSetting() throws Exception {
		// startsWith lets ServerAddr carry a path after the backend's base.
		assertTrue(Constants.ServerAddr.startsWith(backend.base()));
		Bundle form = new Bundle();
		form.putString("method", "noSuchMethod");
		Object reply = new InternetJsonLoader(RuntimeEnvironment.getApplication(), form).loadInBackground();
		// An unknown method gets status "1", through the JSON loader here and through the raw post
		// below.
		assertEquals("1", ((JSONObject) reply).getString("status"));
		String text = HttpPostService.PostJsonString(Constants.ServerAddr, "{\"method\":\"noSuchMethod\"}");
		assertEquals("1", new JSONObject(text).getString("status"));
	}

	@Test
	public void anUnreachableServerIsANetworkError() throws Exception {
		Bundle form = new Bundle();
		// The URL points at loopback port 1, and the loader answers with a network-error message
		// instead of throwing.
		form.putString("url", "http://127.0.0.1:1/Httppostmessage");
		form.putString("method", "publish");
		assertEquals("网络异常", new InternetFormLoader(RuntimeEnvironment.getApplication(), form).loadInBackground());
		// a loader made without a form answers with a message too
		assertEquals("请求参数异常", new InternetJsonLoader(RuntimeEnvironment.getApplication()).loadInBackground());
	}
}

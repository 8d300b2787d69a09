/*
 * Starts the game the way the home screen does: it resolves the launcher activity from the
 * manifest and runs it through resume. It then checks the view the activity shows, the service it
 * starts and its analytics calls. The other tests reuse launch() to get a started game.
 */
package com.bellerio.tkdz2015.egame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the host does: the launcher activity from the manifest, then the service it starts. */
@RunWith(RobolectricTestRunner.class)
public class robotTest {
	/** Launches the manifest's launcher activity, as the home screen does. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest's launcher entry, so the test follows the manifest rather
		// than naming robot directly.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so a resumed activity comes back.
		return Robolectric.buildActivity(type, launch).setup();
	}

	@Test
	public void start() throws Exception {
		Activity game = launch().get();
		assertTrue(game instanceof robot);
		ViewGroup content = game.findViewById(android.R.id.content);
		// The stub view records the last constructed instance, and it must be the content's first
		// child.
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		Intent started = shadowOf(game).getNextStartedService();
		assertEquals(robotService.class.getName(), started.getComponent().getClassName());
		// The started intent must be enough to create and start the service.
		assertNotNull(Robolectric.buildService(robotService.class, started).create().startCommand(0, 1).get());
		System.out.println("started " + game.getClass().getName() + " showing " + content.getChildAt(0).getClass().getName()
				+ ", " + started.getComponent().getShortClassName() + " running");
	}

	@Test
	public void resumeAndPauseReachAnalytics() throws Exception {
		ActivityController<? extends Activity> game = launch();
		// Entry 0 exists because setup() already resumed the activity.
		assertTrue(ShadowLog.getLogsForTag("EgameAgent").get(0).msg.startsWith("onResume"));
		// Pausing adds the second analytics entry.
		game.pause();
		assertTrue(ShadowLog.getLogsForTag("EgameAgent").get(1).msg.startsWith("onPause"));
	}
}

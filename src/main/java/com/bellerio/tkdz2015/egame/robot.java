/*
 * Main game activity. A static block loads the native library, and onCreate sets up billing with
 * this activity so payment and exit calls have a context. It also starts robotService and binds to
 * it, unbinding in onDestroy. Resume and pause are forwarded to EgameAgent, and the GL view is
 * built with a stencil buffer.
 */
package com.bellerio.tkdz2015.egame;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import cn.egame.terminal.sdk.log.EgameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class robot extends Cocos2dxActivity {
	private robotService.robotBinder	myBinder;
	static	{
	    System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new billing(this);
		Intent startIntent = new Intent(this, robotService.class);
		startService(startIntent);
		// Starting the service before binding keeps it running after the unbind in onDestroy.
		bindService(startIntent,connection,	BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EgameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EgameAgent.onPause(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(connection);
	}

	private	ServiceConnection connection	=	new	ServiceConnection()	{
		@Override
		public	void	onServiceConnected(ComponentName name,	IBinder	service){
			myBinder	=	(robotService.robotBinder)service;
		}
		@Override
		public	void	onServiceDisconnected(ComponentName name)	{
		}
	};
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Asks for 5/6/5 RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	public void dismissProgressDialog() {
	}

}

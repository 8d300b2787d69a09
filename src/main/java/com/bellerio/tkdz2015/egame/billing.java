/*
 * Bridges the native game to the payment SDK. Native code calls show_java_dialog with a product
 * index, which stores it in index and posts a "pay" message; mHandler then sends the payCode and
 * payName entries at that index to pay. When a payment succeeds, the listener queues the matching
 * native successN call on the GL thread; failure and cancel only clear payShow. All state is
 * static, so the constructor must run first to set mContext. exitGame uses exit_bool to keep a
 * second exit dialog from opening.
 */
package com.bellerio.tkdz2015.egame;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class billing {
	public static Activity mContext;
	static boolean exit_bool;
	/**
	 * Written by show_java_dialog and read twice: once by the handler to build the request and
	 * again in paySuccess to pick the callback. A later call that lands before the result arrives
	 * changes which callback runs.
	 */
	public static int index;
	private String mPaycode;
	/**
	 * Set to true by show_java_dialog and cleared by each of paySuccess, payFailed and payCancel;
	 * showPay reports it.
	 */
	static boolean payShow;
	public final static String payTpye = "0000";

	// 产品编码名称
	public final static String[] _payName = { "vip", "vip1", "10000金币", "20000金币",
			"30000金币", "80000金币", "200000金币", "特惠礼包", "全部获取" };
	/**
	 * Read at the same index as payCode. For example, index 1 sends TOOL7 as toolsAlias and the
	 * second name here as toolsDesc.
	 */
	public final static String[] payName = { "vip", "复活", "10000金币", "30000金币",
			"70000金币", "220000金币", "解锁关卡", "特惠礼包" };
	// 产品编码价格
	public static final int[] payPrice = { 2900, 2000, 200, 400, 600, 800, 2000,
			1, 1200 };
	public static final String ext = null;
	public static final String[] payCode = { "TOOL1", "TOOL7", "TOOL2",
			"TOOL3", "TOOL4", "TOOL5", "TOOL9", "TOOL6" };
	/**
	 * Every static method dereferences mContext, so this must run before any of them;
	 * robot.onCreate does it.
	 */
	public billing(Activity pContext) {
		mContext = pContext;
		EgamePay.init(mContext);
		exit_bool=false;
	}
	public static void	pay	(HashMap payParams){
		EgamePay.pay	(mContext, payParams, new	EgamePayListener()	{
			@Override
			public	void	paySuccess(Map	payParams){
				// Native callbacks must touch game state on the renderer thread, so the switch
				// runs in queueEvent and not on the SDK's callback thread.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		            @Override
		            public void run() {
		            	payShow = false;
						// Indexes 0 to 9 map to success0 to success9; any other value reaches
						// default and calls nothing.
						switch (index) {
						case 0:
							success0();
							break;
						case 1:
							success1();
							break;
						case 2:
							success2();
							break;
						case 3:
							success3();
							break;
						case 4:
							success4();
							break;
						case 5:
							success5();
							break;
						case 6:
							success6();
							break;
						case 7:
							success7();
							break;
						case 8:
							success8();
							break;
						case 9:
							success9();
						default:
							break;
						}}});
			}
			@Override
			public	void	payFailed(Map	payParams,	int	errorInt){
				System.out.println("==============payFailed"+index);
				payShow = false;
			}
			@Override
			public	void	payCancel(Map	payParams){
				payShow = false;
				System.out.println("==============payCancel"+index);
			}
		});
	}
	public static native void success0();

	public static native void success1();

	public static native void success2();

	public static native void success3();

	public static native void success4();

	public static native void success5();

	public static native void success6();

	public static native void success7();

	public static native void success8();

	public static native void success9();

	public static native void fail0();

	public static native void fail1();

	public static native void fail2();

	public static native void fail3();

	public static native void fail4();

	public static native void fail5();

	public static native void fail6();

	public static native void fail7();

	public static native void fail8();

	public static native void fail9();

	public static boolean showPay() {
		return payShow;
	}

	public static void moreGame() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheckTool.more(mContext);
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class, so
	 * pay runs there whichever thread calls show_java_dialog.
	 */
	static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the index, but the static index is read instead.
			if (msg.obj != null && msg.obj.equals("pay")) {
				final HashMap	<String, String>	payParams	=	new	HashMap<String,
						String>();
				payParams.put("toolsAlias", payCode[index]);
				payParams.put("toolsDesc", payName[index]);
				pay(payParams);
			}
		}
	};
	
	private static final String PRODUCTNUM = "ProductNUM";
	private static final String PAYCODE = "Paycode";

	public static int show_java_dialog(int idx) {
		payShow = true;
		System.out.println("-------------------mouseMobile:"+idx);

		// Set before sending so that the handler and the later callback both see it.
		index = idx;
		Message msg = Message.obtain();
		msg.what = idx;
		msg.obj = "pay";
		mHandler.sendMessage(msg);
		System.out.println("-------------------=mouseMobile:"+index);
		
		// Always returns 1; the payment result comes back later through the native callbacks.
		return 1;
	}

	/** 退出游戏 */
	public static void exitGame() {
		/** 如果当前没有退出界面 则弹出退出界面 */
		if (!exit_bool) {
			// Set before posting, so calls made while the dialog is queued or showing do nothing;
			// only cancel clears it, while exit finishes and kills the process.
			exit_bool = true;
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					CheckTool.exit(mContext, new ExitCallBack() {
						public void cancel() {
							exit_bool = false;
						}
						public void exit() {
							mContext.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
				}
			});
		}

	}
}

// Stand-in for the carrier SDK's exit dialog callback.
package cn.play.dserv;

public interface ExitCallBack {
	void cancel();

	void exit();
}

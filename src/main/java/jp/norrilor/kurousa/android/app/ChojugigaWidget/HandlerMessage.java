/*
 * Redraws an attached view once a second. Each message invalidates the view and schedules the next
 * one, and sleep keeps at most one pending.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class HandlerMessage extends Handler {
	private View mView = null;
	
	public void setView(View view) {
		mView = view;
	}
	
	@Override
    public void handleMessage(Message aMessage) {
    	if (mView != null) {
			mView.invalidate();
			sleep(1000);
		}
    }

    public void sleep(long delayMills) {
    	removeMessages(0);
    	sendMessageDelayed(obtainMessage(0), delayMills);
    }
}

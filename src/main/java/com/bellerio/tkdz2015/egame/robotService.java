/*
 * Background service that posts reminder notifications at fixed times. onCreate records the
 * current day and hour in the "data" preferences. Each onStartCommand starts a thread that checks
 * the clock every second. During hour 12, or at 19:30 or 21:30, it posts notification 10 if the
 * stored hour differs, then stores the hour so each slot fires once. The stored day picks the
 * text: the first notification on a new day gets the first message and saves the day, and later
 * ones get the second.
 */
package com.bellerio.tkdz2015.egame;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class robotService extends Service {

    public static final String TAG = "robotService";
    private NotificationManager nManager;
    /**
     * The polling thread; onStartCommand replaces it and onDestroy interrupts it.
     */
    private Thread poll;

    private robotBinder  mBinder = new robotBinder();
    /**
     * Returned to robot's bindService; startDownload only logs.
     */
    class robotBinder extends Binder{

        public void startDownload(){
            Log.d("TAG",	"startDownload() executed");
        }
    }
    @Override
    public IBinder onBind(Intent intent){
        return mBinder;
    }
    
	private	DialogInterface.OnClickListener	cancelClickListener	=	new	DialogInterface.OnClickListener(){
		@Override
		public	void	onClick(DialogInterface	dialog,	int which){
		}
	};
    /**
     * Seeding the hour means a service created at 12:05 stores 12, so the noon slot does not fire
     * until the next day. Seeding the day means the first slot fired on the creation day uses the
     * second message.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        Calendar c = Calendar.getInstance();
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	int hour = c.get(Calendar.HOUR_OF_DAY);
        saveInt("hour",hour);
        saveInt("day",day);
        Log.d(TAG,	"onCreate() executed");
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        Log.d(TAG,	"onStartCommand() executed");

        // Each onStartCommand starts a polling thread in place of the previous one. Interrupting
        // it, here or in onDestroy, ends the loop, as does any exception.
        if(poll != null) poll.interrupt();
        poll = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while(true){
                        // An interrupt during sleep throws InterruptedException, which the outer
                        // catch turns into the end of the loop.
                        Thread.sleep(1000);
                        Calendar c = Calendar.getInstance();
                    	int day = c.get(Calendar.DAY_OF_MONTH);
                    	int hour = c.get(Calendar.HOUR_OF_DAY);
                    	int min = c.get(Calendar.MINUTE);  
                    	Log.d(TAG,"zhour:"+hour);
                        // Noon is eligible for the whole hour. For example, with 21 stored from
                        // the previous evening, 12:00 fires, stores 12, and skips the rest of the
                        // hour.
                        if(hour == 12){
                        	if(readInt("hour")!=hour){
                        	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        	Notification notification = new Notification(R.drawable.icon, "有通知到来", System.currentTimeMillis());
                        	notification.sound = alarmSound;
                        	notification.flags |=Notification.FLAG_AUTO_CANCEL;
                        	Intent it = new Intent(getApplicationContext(), robot.class);		
                            // Tapping the notification opens robot.
                            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, it, 0);
                            // Days are 1 to 31, so a changed day of the month marks the first
                            // notification since the previous day's.
                            if(readInt("day")!=day){
                            	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "获得了免费的抽奖机会，快来抽取超级坦克吧！", pi);  
                            	saveInt("day",day);
                            }else{
                            	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "你的手速够快吗？快来驾驶坦克消灭敌人吧！", pi);  
                            }
                            nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
                            // The fixed id 10 makes each notification replace any earlier one
                            // still shown.
                            nManager.notify(10,notification);
                            saveInt("hour",hour);
                        	}
                        }
                        else if(hour == 19){
                        	// Only minute 30 qualifies. Polling every second catches that minute,
                        	// and the stored hour 19 blocks repeats within it.
                        	if(min==30){
                        		if(readInt("hour")!=hour){                        	
                    			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            	Notification notification = new Notification(R.drawable.icon, "有通知到来", System.currentTimeMillis());
                            	notification.sound = alarmSound;
                            	notification.flags |=Notification.FLAG_AUTO_CANCEL;

                            	Intent it = new Intent(getApplicationContext(), robot.class);		
                                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, it, 0);
                                if(readInt("day")!=day){
                                	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "获得了免费的抽奖机会，快来抽取超级坦克吧！", pi);  
                                	saveInt("day",day);
                                }else{
                                	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "你的手速够快吗？快来驾驶坦克消灭敌人吧！", pi);  
                                }
                                nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
                                nManager.notify(10,notification);
                                saveInt("hour",hour);
                        	}
                        	}
                        }
                        else if(hour == 21){                     	
                        	// Same logic as the 19:30 slot, keyed to hour 21.
                        	if(min==30){
                        		if(readInt("hour")!=hour){
                			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        	Notification notification = new Notification(R.drawable.icon, "有通知到来", System.currentTimeMillis());
                        	notification.sound = alarmSound;
                        	notification.flags |=Notification.FLAG_AUTO_CANCEL;
                        	

                        	Intent it = new Intent(getApplicationContext(), robot.class);		
                            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, it, 0);
                            if(readInt("day")!=day){
                            	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "获得了免费的抽奖机会，快来抽取超级坦克吧！", pi);  
                            	saveInt("day",day);
                            }else{
                            	notification.setLatestEventInfo(getApplicationContext(), "坦克大作战2015", "你的手速够快吗？快来驾驶坦克消灭敌人吧！", pi);  
                            }
                            nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
                            nManager.notify(10,notification);
                            saveInt("hour",hour);
                        	}
                        	}
                        }
                    }
                }
                catch (Exception e){
                    // Any exception, interruption included, ends this thread; nothing polls again
                    // until the next onStartCommand.
                    Log.d(TAG, "run:"+e.getMessage());
                	e.printStackTrace();
                }
                
            }
        });
        poll.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(poll != null) poll.interrupt();
        Log.d(TAG,	"onDestroy() executed");
    }
    public	void	saveInt(String name, int num){
		SharedPreferences	mySharedPreferences	=	
			getSharedPreferences("data", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor sharedata = mySharedPreferences.edit(); 
		sharedata.putInt(name, num); 
		// commit writes synchronously and its boolean result is ignored; callers here run on the
		// poll thread or in onCreate.
		sharedata.commit(); 
	}
	public	int	readInt(String	name){
		SharedPreferences	sharedata	=	
			getSharedPreferences("data", Activity.MODE_PRIVATE); 
		// Returns 0 for a missing key; onCreate writes both keys before any thread reads them.
		return	sharedata.getInt(name,	0); 
	}
}

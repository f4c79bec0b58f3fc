/*
 * Receives GCM callbacks and handles two of them. On registration it keeps the token and posts the
 * device id, package name and token to a remote endpoint on a background task. On each message it
 * builds a notification that opens either a web URL or a market listing, vibrates, and briefly
 * wakes the screen. DEVICE_ID and PACKAGE_NAME are static and are not set anywhere in this class,
 * so they must be assigned before onRegistered runs for the upload to carry them. Notification ids
 * come from a counter kept in the "PUSH" shared preferences.
 */
package com.belvalix.manchester81.keyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.connect.service.HttpParameter;
import com.connect.service.HttpRequest;
import com.connect.service.ServiceListener;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

	//PROJECT NUMBER
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String TAG = "GCM Tutorial::Service";
	public static String DEVICE_ID;
	public static String PACKAGE_NAME;
	/**
	 * Written by onRegistered and read by serviceUpdate; being static, it is shared across
	 * instances of this service.
	 */
	private static String DEVICETOKEN;
	Vibrator vibrator;
	/**
	 * Captured in onRegistered and used by UpdateDeviceAccessToken to build the ServiceListener;
	 * it stays null until a registration has happened.
	 */
	private Context context;

	public GCMIntentService() {
		// Passes the sender id to the base class, which uses it when registering with GCM.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered: registrationId=" + registrationId);
		Log.i(TAG, "onRegistered: DEVICE_ID=" + DEVICE_ID);
		Log.i(TAG, "onRegistered: PACKAGE_NAME=" + PACKAGE_NAME);
		// The token and context must be stored before the update starts, since serviceUpdate reads
		// DEVICETOKEN and the listener is built from context.
		DEVICETOKEN = registrationId;
		this.context = context;
		// Service 업데이트
		UpdateDeviceAccessToken();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
	}

	//푸시가 왔다.
	@SuppressLint("NewApi") @TargetApi(11)
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The "packageApp" extra decides what a tap on the notification opens.
		Bundle bundle = intent.getExtras();
		String message = bundle.getString("message");
		String title = bundle.getString("title");
		String packageApp = bundle.getString("packageApp");
		
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String packageName = taskInfo.get(0).topActivity.getPackageName();
		PendingIntent pIntent;
		Intent rateIntent;
		if(packageApp.startsWith("http")){
			rateIntent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse(packageApp));
		}else{
			rateIntent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("market://details?id=" + packageApp));
		}
		
		// 어플이 켜져있는지 꺼져있는지 체크.
		if (!"com.belvalix.manchester81.keyboard".equals(packageName)) {
			pIntent = PendingIntent.getActivity(this, 0, rateIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pIntent = PendingIntent.getActivity(this, 0,
					rateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		Notification notification = new Notification.Builder(this)
        .setSmallIcon(R.drawable.ic_push)
        .setWhen(System.currentTimeMillis())
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pIntent).getNotification() ;
		
		// Flags are OR'd in so that flags already set by the builder are kept.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR ;
		notification.defaults |= Notification.DEFAULT_SOUND;
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 
		vibrator.vibrate(1000); 
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Read, increment, write: the first push gets id 1 (the default 0 plus one), and each
		// later push gets a new id, so earlier notifications under the "test" tag are not
		// replaced.
		int id = getId();
		setId(++id);
		notificationManager.notify("test", id , notification);
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
		// The lock wakes the screen and is held for 5000 ms, after which the timer task releases
		// it and cancels the timer so its thread ends.
		final PowerManager.WakeLock mWakelock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP ), "GCM_PUSH"); 
		mWakelock.acquire();
        Timer timer = new Timer();  
        TimerTask task = new TimerTask() {  
            @Override  
            public void run() {  
                        mWakelock.release();  
                        timer.cancel();
            }  
        };  
        timer.schedule(task, 5000); 
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "onError: errorId=" + errorId);
	}

	private void UpdateDeviceAccessToken() {
		// No progress dialog is shown; only onTaskProcess does work, by calling serviceUpdate,
		// while the start and complete callbacks are empty.
		ServiceListener<Void> mServiceListener = new ServiceListener<Void>(context);
    	mServiceListener.setDialog(false);
    	mServiceListener.setTaskListener(new ServiceListener.OnTaskExecute<Void>() {

			//Process를 수행하기전에 실행되는 부분
			@Override
			public void onTaskStart() {
			}

			@Override
			public Void onTaskProcess() {
				return serviceUpdate();
			}

			@Override
			public void onTaskComplete(Void param) {
			}
		});
    	
    	//실행부
    	mServiceListener.connect(null);
	}
	// Service 업데이트
	public Void serviceUpdate() {
		// The three values are sent as POST parameters, and the reply is only logged; a null,
		// "null" or empty reply is logged as "NULL".
		HttpParameter mParam = new HttpParameter();
		mParam.setParam("deviceId", DEVICE_ID);
		mParam.setParam("packageApp", PACKAGE_NAME);
		mParam.setParam("deviceToken", DEVICETOKEN);
		String json = HttpRequest.Request("https://push.example/api/updateDeviceDetail.php", mParam, HttpRequest.POST);
		
		if(json != null && !json.equals("null") && !json.equals("")){
	   		try{
	   			Log.e(TAG, json);
	   			
	   		}catch(Exception e) {
	   			e.printStackTrace();
	   		}
	   	}else{
	   		Log.e(TAG, "NULL");
	   	}
		return null;
	}

	/**
	 * commit writes synchronously, so the next getId already sees the new value.
	 */
	private void setId(int id){
		SharedPreferences pref = getSharedPreferences("PUSH",
                Activity.MODE_PRIVATE);
		
		//값 저장
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id", id);
		editor.commit();
	}
	
	private int getId(){
		// id 불러오기
		SharedPreferences pref = getSharedPreferences("PUSH",
                Activity.MODE_PRIVATE);
		// Returns 0 when no id has been stored yet.
		return pref.getInt("id",0);
	}
}

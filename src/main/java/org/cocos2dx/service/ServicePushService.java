/*
 * Runs a background Android service that raises status-bar notifications from two sources: server
 * messages fetched by polling an HTTP endpoint, and local reminders built on a clock schedule.
 * onStartCommand takes the user id, server address, fill-power time and game play counts from the
 * starting intent. onCreate starts one thread that polls the server every 100 seconds and another
 * that checks the clock every 103 seconds. Both threads and the start path read and update one
 * JSON object, m_jsonObject, which mirrors a private file and is rewritten in full after each
 * change, so throttle times, seen message IDs and stored ranking or LiuShi messages survive
 * restarts. Before any notification, allowNotification requires a known user id and that no
 * running task belongs to this package.
 */
package org.cocos2dx.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.excelliance.open.KXQP;
import com.qianqi.oversea.fingertennis.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lua.MyAppActivity;

/**
 * The static fields below are shared by every instance and by both worker threads; m_jsonObject is
 * per instance and is loaded lazily by whichever method first finds it null.
 */
public class ServicePushService extends Service {
	//用来控制消息跳转，类型1，跳转游戏，类型2，跳转网页
	private static final int PushMsgTypeText = 1;
	private static final int PushMsgTypeURL = 2;
	/**
	 * Types 3 to 6 are handled only in the player-message loop of handleResponseString: 3 is
	 * notified under a four-hour throttle, while 4, 5 and 6 are stored in the log and later shown
	 * by sendFixTimeNotification.
	 */
	private static final int PushMsgTypeUserMessage = 3;
	private static final int PushMsgTypeUserPaiMingMessage = 4;

	//两种LiuShi消息
	private static final int PushMsgTypeUserLiuShiMessage1 = 5;
	private static final int PushMsgTypeUserLiuShiMessage2 = 6;
	
	/**
	 * Arguments to sendFixTimeNotification: kind 1 is sent from the midday and evening windows,
	 * kind 2 when the clock matches m_fillPowerTime.
	 */
	private static final int LocalMsgKindMidDay = 1;
	private static final int LocalMsgKindFillPower = 2;

	//用来记录已经推送过的消息，其作用是避免重复推送
	private static final String LogFileName="log.SCL";  

	//推送服务器的接口
	private static final String PushMessageREQ="11012";//请求
	/**
	 * sendNotification posts the request opcode; a reply is acted on only when its opcode equals
	 * the ACK value and its PID equals m_userId.
	 */
	private static final String PushMessageACK="11013";//回应

	/**
	 * Zero or negative means unknown; allowNotification then tries the user_Id saved in the log
	 * before refusing to notify.
	 */
	private static int m_userId=0;
	/**
	 * When this is null or empty, sendNotification falls back to a built-in default address and
	 * stores it here.
	 */
	private static String m_url="";
	/**
	 * Filled from the fillTime extra; FixTimeSchedule skips the fill-power check while isEmpty
	 * reports true.
	 */
	public static SelfDefineTime m_fillPowerTime = new SelfDefineTime();
	
	//m_gameInfoList用于存放用户的游戏列表，用于为用户智能推荐游戏
	public static ConcurrentHashMap<String,HashMap<String,String>> m_gameInfoList = new ConcurrentHashMap<String, HashMap<String, String>>();
	
	//专门为中午12点设置一个时间段，避免过期没有检测到
	// Each window is 103 s long, as FixTimeSchedule's sleep, so exactly one check lands in it.
	private final SelfDefineTime MidDayMsgTime = new SelfDefineTime(11, 58, 17);
	private final SelfDefineTime MidDayMsgTime2 = new SelfDefineTime(11, 59, 59);
	
	private final SelfDefineTime DayNightMsgTime1 = new SelfDefineTime(20, 58, 17);
	private final SelfDefineTime DayNightMsgTime2 = new SelfDefineTime(20, 59, 59);
	
	/**
	 * In-memory copy of the log file. Keys used here: user_Id, user_playCount, lastLoginDay,
	 * enablePushServerUserLevelMsg, lastRecivisecType1 and 3, logs, LiuShi_5, LiuShi_6, onceMsgs,
	 * and one "<ID>_4" entry per ranking message.
	 */
	public  JSONObject m_jsonObject=null;

	/**
	 * Both are created and started in onCreate and interrupted in onDestroy.
	 */
	private MessageSchedule messageSc;
	private FixTimeSchedule fixTimeSc;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each start request may carry three JSON string extras, userInfo, fillTime and gameInfoList;
	 * each is applied only if present, so a later start can update one without clearing the
	 * others.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no data, so nothing is read, saved or cancelled in that case.
		if (intent != null) {
			
			// Re-enables the player-message flag on every start; handleResponseString stores false
			// in it after showing a player notification.
			enablePushServerUserLevelMsg(true);
			
			String userInfo = intent.getStringExtra("userInfo");
			if (userInfo != null) {
				JSONObject jsonObject=JSONObject.parseObject(userInfo);
				m_userId=jsonObject.getIntValue("userId");
				m_url=jsonObject.getString("url");
				
				// Records today's day of year as lastLoginDay, which the midday reminder compares
				// against to detect more than three days away.
				loginToday();
				
				// A zero id is kept in memory but not saved, so a user_Id stored by an earlier
				// start stays in the log.
				if (m_userId!=0) {
					if (m_jsonObject==null) {
						m_jsonObject=readDataFromLog();
					}
					// Removing and then putting acts as a plain overwrite of the key; the same
					// pattern recurs throughout.
					if(m_jsonObject.containsKey("user_Id")){
				    	m_jsonObject.remove("user_Id");
				    }
					m_jsonObject.put("user_Id", m_userId);
					writeDataToLog(m_jsonObject.toJSONString());
				}
				
				Log.d("PushService", "set userInfo" + jsonObject.toJSONString());
			}
			
			Log.d("PushService", "Start " + m_userId);
			Log.d("PushService", "Start " + m_url);
			String fillTime = intent.getStringExtra("fillTime");
			if (fillTime != null) {
				JSONObject jsonObject=JSONObject.parseObject(fillTime);
				m_fillPowerTime.hour = jsonObject.getIntValue("hour");
				m_fillPowerTime.min = jsonObject.getIntValue("min");
				m_fillPowerTime.sec = jsonObject.getIntValue("sec");
				
				Log.d("PushService", "set fillTime" + jsonObject.toJSONString());
			}
			String gameInfoList = intent.getStringExtra("gameInfoList");
			System.out.println("gameInfoList " + gameInfoList);
			// Entries are merged into the static map by key and never cleared, so a game left out
			// of a later list keeps its old play count, while user_playCount is replaced by the
			// total of this list alone. Example: {"a":{"playCount":"3"},"b":{"playCount":"0"}}
			// stores a total of 3.
			if (gameInfoList != null) {
				int nplaycount=0;
				JSONObject jsonObject=JSONObject.parseObject(gameInfoList);
				for(String key: jsonObject.keySet()){
					HashMap<String,String> map = new HashMap<String,String>();  
					JSONObject jsonObject2=jsonObject.getJSONObject(key);
					map.put("gameName", jsonObject2.getString("gameName"));
					map.put("playCount", jsonObject2.getString("playCount"));
					String stcount = jsonObject2.getString("playCount");
					// playCount must be a decimal integer string; anything else throws
					// NumberFormatException out of onStartCommand.
					int ncount = Integer.parseInt(stcount);
					nplaycount+=ncount;
					m_gameInfoList.put(key, map);
				}
				if (m_jsonObject==null) {
					m_jsonObject=readDataFromLog();
				}
				
				if(m_jsonObject.containsKey("user_playCount")){
			    	m_jsonObject.remove("user_playCount");
			    }
				m_jsonObject.put("user_playCount", nplaycount);
				writeDataToLog(m_jsonObject.toJSONString());

				Log.d("PushService", "set gameInfoList" + gameInfoList);
			}
			
			System.out.println("gameInfoList1 " + m_gameInfoList);
			
	        // 移除通知栏消息
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the notifications this app has posted, including those raised by this
            // service.
            notificationManager.cancelAll();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The result is discarded; the call matters because a missing or unparseable log is reset
		// to "{}" here.
		readDataFromLog();
		
		messageSc = new MessageSchedule();
		// Started after the log exists; MessageSchedule first sleeps 100 s, while FixTimeSchedule
		// checks the clock at once.
		messageSc.start();
		
		fixTimeSc = new FixTimeSchedule();
		fixTimeSc.start();
		
		Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);


		Log.d("PushService", "today " + today);
		Log.d("PushService", "hour " + hour);
		Log.d("PushService", "min " + min);
		Log.d("PushService", "sec " + sec);
	}

	@Override
	public void onDestroy() {
		// Ends both threads at their next sleep; a new onCreate starts new ones.
		messageSc.interrupt();
		fixTimeSc.interrupt();
		super.onDestroy();
	}

	// 返回没玩的游戏个数
	public int getCountByNotPlay() {
		// Counts entries whose playCount parses to exactly 0; an empty map gives 0.
		int nnotplaycount = 0;
		for(String key: m_gameInfoList.keySet()){
			HashMap<String,String> map = m_gameInfoList.get(key);
        	System.out.println("key= "+ key + " and value= " + m_gameInfoList.get(key));
        	String stcount=map.get("playCount");
			int ncount=Integer.parseInt(stcount);
			if (ncount == 0) {
				nnotplaycount++;
			}
		}

		return nnotplaycount;
	}

	// 返回没玩的游戏名
	public String getNameByNotPlay() {
		String nnotplayName = "";
		int nNotCount = 0;
		// Collects the names of unplayed games, then picks one uniformly at random.
		List<String> list = new ArrayList<String>();
		for(String key: m_gameInfoList.keySet()){
			HashMap<String,String> map = m_gameInfoList.get(key);
        	System.out.println("key= "+ key + " and value= " + m_gameInfoList.get(key));
        	String stName=map.get("gameName");
        	String stcount=map.get("playCount");
			int ncount=Integer.parseInt(stcount);
			if (ncount == 0) {
				list.add(stName);
				nNotCount++;
			}
		}
		
		Random random=new Random();
        // nextInt throws for a bound of 0, so this must only be called when at least one game has
        // playCount 0; sendFixTimeNotification checks getCountByNotPlay first. nNotCount always
        // equals list.size(), so the bounds check below always passes.
        int s=random.nextInt(nNotCount);
        if (s<list.size()) {
        	nnotplayName = list.get(s);
		}
        System.out.println("random= "+ s + "random name"+ nnotplayName + "random list" + list);
		return nnotplayName;
	}
	
	public void writeDataToLog(String log) {
	      try
	        {
	        // MODE_PRIVATE replaces the whole file with the given text rather than appending.
	        FileOutputStream fos = openFileOutput(LogFileName, MODE_PRIVATE);
	        // Every caller passes the whole serialized m_jsonObject, so the file always holds a
	        // complete snapshot; a write failure is only printed, and the in-memory state stays
	        // ahead of the file.
	        fos.write(log.getBytes());
	        fos.close();
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	}
	
	public JSONObject readDataFromLog(){
    	JSONObject jsonObject;
		try {
			// Reads the whole file into memory in 10 KB chunks and parses it as one JSON object.
			FileInputStream fis = openFileInput(LogFileName);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[] buffer = new byte[10 * 1024];
	        int len = 0;
	        while ((len = fis.read(buffer)) != -1) {
	          baos.write(buffer, 0, len);
	        }
	        String log = baos.toString();
	        baos.close();
	        fis.close();
	        
	        jsonObject = JSONObject.parseObject(log);
		} catch (Exception e) {
			// Any failure, such as a missing file or invalid JSON, rewrites the file as "{}" and
			// returns an empty object, so previously stored state is dropped.
			try {
				FileOutputStream fos = openFileOutput(LogFileName, MODE_PRIVATE);
				String log = "{}";
		        fos.write(log.getBytes());
		        fos.close();
		        
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			jsonObject=new JSONObject();
		} 
    	return jsonObject;
    }
   
	private boolean allowNotification(){
		// Falls back to the persisted user_Id when the static id is unset, and caches it in
		// m_userId for later checks.
		if (m_userId<=0) {
			if (m_jsonObject==null) {
				m_jsonObject=readDataFromLog();
			}
			m_userId=m_jsonObject.getIntValue("user_Id");
			if(m_userId<=0){
				Log.d("push test", "userid" + m_userId);
				return false;
			}
		}
		
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Looks at up to 200 running tasks; if any has this package as its top or base activity,
        // the app counts as open and no notification is sent.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(200);
        String MY_PKG_NAME = this.getPackageName();
        Log.d("push test ", "pack " + MY_PKG_NAME);
        for(ActivityManager.RunningTaskInfo info : list){
            if(info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)){
                Log.d("push test", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                return false;
            }
        }
        return true;
	}
	
	/**
	 * Unlike isLoginToday, this overwrites lastLoginDay unconditionally and persists it.
	 */
	private void loginToday(){
		if (m_jsonObject==null) {
			m_jsonObject=readDataFromLog();
		}
		Calendar calendar = Calendar.getInstance();
		int today=calendar.get(Calendar.DAY_OF_YEAR);
		
		if(m_jsonObject.containsKey("lastLoginDay")){
	    	m_jsonObject.remove("lastLoginDay");
	    }
		m_jsonObject.put("lastLoginDay", today);
		writeDataToLog(m_jsonObject.toJSONString());
		return;
	}
	
	/**
	 * Returns true when lastLoginDay already equals today's day of year; otherwise it stores today
	 * and returns false, so only the first call on a new day returns false.
	 */
	private boolean isLoginToday(){
		if (m_jsonObject==null) {
			m_jsonObject=readDataFromLog();
		}
		int lastLoginDay=m_jsonObject.getIntValue("lastLoginDay");
		Calendar calendar = Calendar.getInstance();
		int today=calendar.get(Calendar.DAY_OF_YEAR);
		if (today!=lastLoginDay) {
			lastLoginDay=today;
			if(m_jsonObject.containsKey("lastLoginDay")){
				m_jsonObject.remove("lastLoginDay");
			}
			m_jsonObject.put("lastLoginDay", lastLoginDay);
			writeDataToLog(m_jsonObject.toJSONString());
			return false;
		}
		return true;
	}
	
	private boolean isOnceMsgSended(int msgKind){
		if (m_jsonObject==null) {
			m_jsonObject=readDataFromLog();
		}
		JSONObject onceMsgs=m_jsonObject.getJSONObject("onceMsgs");
		if(onceMsgs==null) onceMsgs=new JSONObject();
		
		Calendar calendar = Calendar.getInstance();
		int today=calendar.get(Calendar.DAY_OF_YEAR);
		int lastSendDay=onceMsgs.getIntValue(String.valueOf(msgKind));
		if (today!=lastSendDay) {
			lastSendDay=today;
			if(m_jsonObject.containsKey(String.valueOf(msgKind))){
				onceMsgs.remove(String.valueOf(msgKind));
			}

			onceMsgs.put(String.valueOf(msgKind), lastSendDay);
			writeDataToLog(m_jsonObject.toJSONString());
			return false;
		}
		return true;
	}
	
	/**
	 * Persists the flag at once, whereas the false value set in handleResponseString reaches the
	 * file only with that method's final write.
	 */
	private void enablePushServerUserLevelMsg(boolean enable){
		if (m_jsonObject==null) {
			m_jsonObject=readDataFromLog();
		}
		if(m_jsonObject.containsKey("enablePushServerUserLevelMsg")){
	    	m_jsonObject.remove("enablePushServerUserLevelMsg");
	    }
		m_jsonObject.put("enablePushServerUserLevelMsg", enable);
		writeDataToLog(m_jsonObject.toJSONString());
		return;
	}
	
	/**
	 * Loads the log if needed and returns true; the stored enablePushServerUserLevelMsg value is
	 * not consulted, so the player-message loop runs for every accepted reply.
	 */
	private boolean isAllowPushServerUserLevelMsg(){
		if (m_jsonObject==null) {
			m_jsonObject=readDataFromLog();
		}
		return true;
	}
	//{"opcode":"11013","errcode":0,"errstr":"ok","PlayerPushMes":[],"SysPushMes":[]}
    public void handleResponseString(String str) {
    	// Handles a server reply of the form shown above. Player messages are processed first and
    	// at most one of them is shown; then system messages are processed and at most one unseen
    	// one is shown. The updated logs map and other state are saved in one final write.
    	JSONObject responseObject=JSON.parseObject(str);
    	String opcode=responseObject.getString("opcode");

    	int userId=responseObject.getIntValue("PID");
    	Log.d("PushServices", "ResponseString:" + str);
    	// A reply with another opcode or for a different PID is ignored without touching the saved
    	// state.
    	if(opcode.equals(PushMessageACK) && userId==m_userId){
    		if (m_jsonObject==null) {
    			m_jsonObject=readDataFromLog();
    		}
	    	// Holds the system message IDs already shown; its keys serve as the set of seen
	    	// messages.
	    	JSONObject logsObject=m_jsonObject.getJSONObject("logs");
	    	if (logsObject==null) {
	    		logsObject=new JSONObject();
			}
	    	
	    	JSONArray userMsgObject=responseObject.getJSONArray("PlayerPushMes");
	    	JSONArray sysMsgObject=responseObject.getJSONArray("SysPushMes");	
	    	int showid=0;
	    	Log.d("PushServices", "1" + isAllowPushServerUserLevelMsg());
	    	if(isAllowPushServerUserLevelMsg()){
		    	for(Object ob:userMsgObject){
		    		if (ob instanceof JSONObject) {
						JSONObject msgObject=(JSONObject)ob;
							int msgType=msgObject.getIntValue("Type");
							String msgTitle=msgObject.getString("Title");
							String msgContent=msgObject.getString("Message");
							
							Log.d("Message service ", String.valueOf(msgType));
							Log.d("Message service ", msgTitle);
							Log.d("Message service ", msgContent);
							PendingIntent pendingIntent=null;
							if (msgType==PushMsgTypeText) {
								Log.d("Message service ", "sendMsg2");
								// 距上次同类消息不足4小时则不发送
								boolean isCanSend=false;
								Calendar calendar = Calendar.getInstance();
								int toHour = calendar.get(Calendar.HOUR_OF_DAY);
								int toMinute = calendar.get(Calendar.MINUTE);
								int toSec = calendar.get(Calendar.SECOND);
								// Seconds since local midnight, e.g. 13:05:20 gives
								// 13*3600+5*60+20 = 47120.
								int totaltime = toHour * 3600 + toMinute * 60 + toSec;
								int lastReceiveSec=m_jsonObject.getIntValue("lastRecivisecType1");
								// A stored 0 means none has been sent yet. When the last send is
								// later in the day than now, it happened yesterday and the gap
								// wraps past midnight: last 22:00 (79200) and now 01:00 (3600)
								// give 86400-79200+3600 = 10800 s, which is 3 hours, so this
								// message is skipped. Only whole hours count, so a gap of 3 h 59
								// min is also skipped.
								if (lastReceiveSec==0) {
									isCanSend=true;
								} else if (lastReceiveSec>totaltime){
									int secDiff=24*60*60-lastReceiveSec+totaltime;
									int hourDiff=secDiff/3600;
									if(hourDiff>=4){
										isCanSend=true;
									}
								} else {
									int secDiff=totaltime-lastReceiveSec;
									int hourDiff=secDiff/3600;
									if(hourDiff>=4){
										isCanSend=true;
									}
								}
								if (!isCanSend) {
									// continue moves on to the next player message, so a later
									// message of another type in the same reply can still be
									// shown.
									continue;
								}
								if(m_jsonObject.containsKey("lastRecivisecType1")){
									m_jsonObject.remove("lastRecivisecType1");
								}
								
								m_jsonObject.put("lastRecivisecType1", totaltime);
								writeDataToLog(m_jsonObject.toJSONString());
								showid=1;
								// Tapping the notification opens the KXQP activity.
								pendingIntent = PendingIntent.getActivity(this, 0, new Intent(ServicePushService.this, KXQP.class), 0);
							} else if (msgType==PushMsgTypeURL) {
								Log.d("Message service ", "sendMsg3");
								// For URL messages the Message text itself is the link; it becomes
								// a browser intent only if its scheme is http or https.
								pendingIntent = PendingIntent.getActivity(this, 0, buildViewIntent(msgContent, KXQP.class), 0);
								showid=2;
							} else if (msgType == PushMsgTypeUserMessage) {
								Log.d("Message service ", "sendMsgUesrMessage");
								
								// 距上次同类消息不足4小时则不发送
								boolean isCanSend=false;
								Calendar calendar = Calendar.getInstance();
								int toHour = calendar.get(Calendar.HOUR_OF_DAY);
								int toMinute = calendar.get(Calendar.MINUTE);
								int toSec = calendar.get(Calendar.SECOND);
								int totaltime = toHour * 3600 + toMinute * 60 + toSec;
								// Same four-hour check as type 1 but with its own timestamp key,
								// so types 1 and 3 are throttled independently.
								int lastReceiveSec=m_jsonObject.getIntValue("lastRecivisecType3");
								if (lastReceiveSec==0) {
									isCanSend=true;
								} else if (lastReceiveSec>totaltime){
									int secDiff=24*60*60-lastReceiveSec+totaltime;
									int hourDiff=secDiff/3600;
									if(hourDiff>=4){
										isCanSend=true;
									}
								} else {
									int secDiff=totaltime-lastReceiveSec;
									int hourDiff=secDiff/3600;
									if(hourDiff>=4){
										isCanSend=true;
									}
								}
								if (!isCanSend) {
									continue;
								}
								if(m_jsonObject.containsKey("lastRecivisecType3")){
									m_jsonObject.remove("lastRecivisecType3");
								}
								
								m_jsonObject.put("lastRecivisecType3", totaltime);
								writeDataToLog(m_jsonObject.toJSONString());
								
								showid=3;
								pendingIntent = PendingIntent.getActivity(this, 0, new Intent(ServicePushService.this, KXQP.class), 0); 
							} else if (msgType == PushMsgTypeUserPaiMingMessage) {
								Log.d("Message service ", "PushMsgTypeUserPaiMingMessage");
								// Ranking messages are saved under their ID plus "_4", replacing
								// any earlier one; sendFixTimeNotification later matches these
								// keys against m_gameInfoList keys, so only an ID equal to a game
								// key is ever shown.
								String stGameName = msgObject.getString("ID");
								String stKey = stGameName + "_4";
								if(m_jsonObject.containsKey(stKey)){
									m_jsonObject.remove(stKey);
								}
								m_jsonObject.put(stKey, msgObject.toJSONString());
								writeDataToLog(m_jsonObject.toJSONString());
								continue;
							} else if (msgType == PushMsgTypeUserLiuShiMessage1) {
								Log.d("Message service ", "PushMsgTypeUserLiuShiMessage1");
								// The latest LiuShi message of each type is kept for the
								// three-days-away reminder, which picks type 5 or 6 at random.
								String stKey = "LiuShi_5";
								if(m_jsonObject.containsKey(stKey)){
									m_jsonObject.remove(stKey);
								}
								m_jsonObject.put(stKey, msgObject.toJSONString());
								writeDataToLog(m_jsonObject.toJSONString());
								Log.d("Message service ", "PushMsgTypeUserLiuShiMessage1" + msgObject.toJSONString());
								continue;
							} else if (msgType == PushMsgTypeUserLiuShiMessage2) {
								Log.d("Message service ", "PushMsgTypeUserLiuShiMessage2");
								String stKey = "LiuShi_6";
								if(m_jsonObject.containsKey(stKey)){
									m_jsonObject.remove(stKey);
								}
								m_jsonObject.put(stKey, msgObject.toJSONString());
								writeDataToLog(m_jsonObject.toJSONString());
								Log.d("Message service ", "PushMsgTypeUserLiuShiMessage2" + msgObject.toJSONString());
								Log.d("Message service ", "PushMsgTypeUserLiuShiMessage2" + m_jsonObject.toJSONString());
								String stJson = m_jsonObject.getString(stKey);
								Log.d("Message1 ", "sendNotification: " + stJson);
								continue;
							}
							
							NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.icon = R.drawable.icon;
							notification.tickerText = "TickerText:您有新短消息，请注意查收！";
							notification.when = System.currentTimeMillis();
							notification.setLatestEventInfo(ServicePushService.this, msgTitle, msgContent, pendingIntent);
							notification.number = 1;
							notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后，消息通知栏的消息自动取消
							
							// showid is the notification id, so a repeated send with the same id
							// replaces the earlier notification rather than stacking. Player ids
							// are 1 to 3, system ids 7 and 8, and local ids 10 to 16.
							notificationManager.notify(showid, notification);
					
							// Set in memory only and saved by the final write; onStartCommand sets
							// it back to true.
							if(m_jsonObject.containsKey("enablePushServerUserLevelMsg")){
						    	m_jsonObject.remove("enablePushServerUserLevelMsg");
						    }
							m_jsonObject.put("enablePushServerUserLevelMsg", false);
							// break ends the player loop after the first shown message, so later
							// player messages in the same reply are not processed.
							break;
					}
				
		    	}
	    	}
	    	for(Object ob:sysMsgObject){
	    		if (ob instanceof JSONObject) {
					JSONObject msgObject=(JSONObject)ob;
					String msgId=msgObject.getString("ID");
					// A message ID already in logs is skipped, so each system message is shown at
					// most once, across restarts too, as long as the log survives.
					if(!logsObject.containsKey(msgId)){
						Log.d("Message service ", "sendMsg1");
						int msgType=msgObject.getIntValue("Type");
						String msgTitle=msgObject.getString("Title");
						String msgContent=msgObject.getString("Message");
						
						Log.d("Message service ", String.valueOf(msgType));
						Log.d("Message service ", msgTitle);
						Log.d("Message service ", msgContent);
						PendingIntent pendingIntent=null;
						if (msgType==PushMsgTypeText) {
							showid=7;
							Log.d("Message service ", "sendMsg2");
							pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, KXQP.class), 0);
							
						} else if (msgType==PushMsgTypeURL) {
							Log.d("Message service ", "sendMsg3");
							pendingIntent = PendingIntent.getActivity(this, 0, buildViewIntent(msgContent, KXQP.class), 0);
							showid=8;
						} 
						
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.icon;
						notification.tickerText = "TickerText:您有新短消息，请注意查收！";
						notification.when = System.currentTimeMillis();
						notification.setLatestEventInfo(ServicePushService.this, msgTitle, msgContent, pendingIntent);
						notification.number = 1;
						notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后，消息通知栏的消息自动取消
						
						notificationManager.notify(showid, notification);
						
						logsObject.put(msgId, msgId);
						// Marks the ID as seen and stops after one shown system message; any
						// remaining unseen ones are shown on later polls, one per poll.
						break;
		    		}
				}
	    	}
	        
	    	// Reattaches logsObject, which is a new object when the log had no logs key.
	    	m_jsonObject.remove("logs");
	    	m_jsonObject.put("logs", logsObject);
	    	
	    	writeDataToLog(m_jsonObject.toJSONString());
	    }
	}
    
    // 网页消息只打开http/https地址，其他内容打开游戏
    private Intent buildViewIntent(String url, Class<?> fallback) {
    	// Only an http or https scheme, matched case-insensitively, yields a browsable VIEW
    	// intent; null, or text without a scheme such as a reminder sentence, yields an explicit
    	// intent for fallback.
    	Uri uri = (url == null) ? null : Uri.parse(url);
    	String scheme = (uri == null) ? null : uri.getScheme();
    	if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		return intent;
    	}
    	return new Intent(this, fallback);
    }

    //发送本地消息
    public void handleLocalMsg(JSONObject msgObject, int showid){
    	// Builds and posts one notification from the Type, Title and Message fields. Only Type
    	// decides the tap target; the fill-power and play reminders use the URL type with plain
    	// text, so buildViewIntent falls back to MyAppActivity for them too.
    	int msgType=msgObject.getIntValue("Type");
		String msgTitle=msgObject.getString("Title");
		String msgContent=msgObject.getString("Message");
		
		Log.d("Message service ", String.valueOf(msgType));
		Log.d("Message service ", msgTitle);
		Log.d("Message service ", msgContent);
		PendingIntent pendingIntent=null;
		if (msgType!=PushMsgTypeURL) {
			Log.d("Message service ", "sendMsg2");
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MyAppActivity.class), 0);
			
		} else {
			Log.d("Message service ", "sendMsg3");
			pendingIntent = PendingIntent.getActivity(this, 0, buildViewIntent(msgContent, MyAppActivity.class), 0);
		} 
		
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = "TickerText:您有新短消息，请注意查收！";
		notification.when = System.currentTimeMillis();
		notification.setLatestEventInfo(ServicePushService.this, msgTitle, msgContent, pendingIntent);
		notification.number = 1;
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后，消息通知栏的消息自动取消
		
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(showid, notification);
		
    }
        

    //发送定时消息
  	public void sendFixTimeNotification(int localMsgKind){
  		// Returns early when allowNotification fails, so no kind is sent while the app is open or
  		// the user id is unknown.
  		if (!allowNotification()) {
			return;
		}
  		System.out.println("sendFixTimeNotification " + localMsgKind);
  		if (localMsgKind == LocalMsgKindMidDay) {
  			if (m_jsonObject==null) {
  				m_jsonObject=readDataFromLog();
  			}
  			int lastLoginDay=m_jsonObject.getIntValue("lastLoginDay");
  			Calendar calendar = Calendar.getInstance();
  			int today=calendar.get(Calendar.DAY_OF_YEAR);
  			
  			JSONObject jsonObject=new JSONObject();
			
  			// 超过三天未登录，随机发一条LiuShi消息
  			System.out.println("sendFixTimeNotification1 " + lastLoginDay + String.valueOf(3));
  			// Compares days of the year: with lastLoginDay 100, day 104 selects a LiuShi message
  			// while day 103 does not. A missing lastLoginDay reads as 0, so any day after the
  			// third qualifies.
  			if (today > lastLoginDay + 3) {
  				Random random=new Random();
  				// nextInt(2)+1 gives 1 or 2 with equal odds; if the chosen LiuShi message was
  				// never stored, nothing is sent, even when the other one exists.
  				int s=random.nextInt(2)+1;
  				if (s == 1) {
  					String stKey5 = "LiuShi_5";
  					int showid = 15;
  					String stJson = m_jsonObject.getString(stKey5);
  					Log.d("Message1 ", "sendNotification: " + stJson);
  					JSONObject jsonObject5 = JSONObject.parseObject(stJson);
  					if (jsonObject5 != null) {
  					System.out.println("local LiuShi_5 " + stJson);
	  					int msgType=jsonObject5.getIntValue("Type");
						String msgTitle=jsonObject5.getString("Title");
						String msgContent=jsonObject5.getString("Message");
						jsonObject.put("Type", msgType);
						jsonObject.put("Title", msgTitle);
						jsonObject.put("Message", msgContent);
						
						handleLocalMsg(jsonObject, showid);
  					}
				} else {
					String stKey6 = "LiuShi_6";
					int showid = 16;
  					String stJson = m_jsonObject.getString(stKey6);
  					Log.d("Message1 ", "sendNotification: " + stJson);
  					JSONObject jsonObject6 = JSONObject.parseObject(stJson);
  					if (jsonObject6 != null) {
  					System.out.println("local LiuShi_5 " + stJson);
	  					int msgType=jsonObject6.getIntValue("Type");
						String msgTitle=jsonObject6.getString("Title");
						String msgContent=jsonObject6.getString("Message");
						jsonObject.put("Type", msgType);
						jsonObject.put("Title", msgTitle);
						jsonObject.put("Message", msgContent);
						
						handleLocalMsg(jsonObject, showid);
  					}
				}
			} else {
				int nPlayNum = m_jsonObject.getIntValue("user_playCount");
				// With fewer than 12 total plays the reminder recommends unplayed games; when none
				// is unplayed (nnum 0) nothing is sent.
				if (nPlayNum < 12) {
					Random random=new Random();
	  				int s=random.nextInt(2)+1;
	  				System.out.println("sendFixTimeNotification2 " + s);
	  				jsonObject.put("Type", PushMsgTypeURL);
					jsonObject.put("Title", "提醒");
					int showid;
					String stmessage;
				  	int nnum = getCountByNotPlay();
				  	if (nnum != 0) {
					  	if (s == 1) {
					  		showid = 11;
							stmessage = String.format("您还有%d种玩法没玩过，其中一定有你喜欢的。", nnum);
						} else {
							// Reached only when nnum is nonzero, which the random pick inside
							// getNameByNotPlay needs.
							String stgamename = getNameByNotPlay();
							showid = 12;
							stmessage = String.format("%s玩法玩家好评率100%%，快来试试吧。", stgamename);
						}
						jsonObject.put("Message", stmessage);
		
						System.out.println("sendFixTimeNotification3 " + m_gameInfoList);
						
						handleLocalMsg(jsonObject, showid);
				  	}
				} else {
					String stJsonString="";
					int nplayNum=0;
					// 取玩得最多且有排名消息的游戏
					for(String key: m_gameInfoList.keySet()){
						// Finds the most-played game that has a stored "_4" ranking message; only
						// a strictly higher count replaces the choice, so a tie keeps the game met
						// first in map order.
						HashMap<String,String> map = m_gameInfoList.get(key);
		            	System.out.println("key= "+ key + " and value= " + m_gameInfoList.get(key));
		            	String stKey = key + "_4";
		            	if(m_jsonObject.containsKey(stKey)){
		            		
		            		String stcount=map.get("playCount");
		        			int ncount=Integer.parseInt(stcount);
		        			if (ncount>nplayNum) {
		        				nplayNum=ncount;
		        				stJsonString = m_jsonObject.getString(stKey);
		        			}
		            	}
					}
					
					System.out.println("local data " + stJsonString);

					// nplayNum stays 0 when no game has a ranking message or every such game has 0
					// plays, and then nothing is sent.
					if (nplayNum != 0) {
						JSONObject jsonObject2 = JSONObject.parseObject(stJsonString);
						if (jsonObject2 != null) {
		  					int showid = 14;
		  					int msgType=jsonObject2.getIntValue("Type");
							String msgTitle=jsonObject2.getString("Title");
							String msgContent=jsonObject2.getString("Message");
							jsonObject.put("Type", msgType);
							jsonObject.put("Title", msgTitle);
							jsonObject.put("Message", msgContent);
		  					handleLocalMsg(jsonObject, showid);
	  					}
					}
				}
  			}
  		} else if (localMsgKind == LocalMsgKindFillPower){
  			// The fill-power reminder uses fixed text and id 10, so it replaces its own earlier
  			// notification.
  			int showid=10;
  			JSONObject jsonObject=new JSONObject();
			jsonObject.put("Type", PushMsgTypeURL);
			jsonObject.put("Title", "提醒");
			jsonObject.put("Message", "高手，体内的洪荒之力快要控制不住了，快来爽一下。");
			
			handleLocalMsg(jsonObject, showid);
  		}
  		
  	}
    
    //发送远程消息
    public void sendNotification(){
    	// Polls the server once: it checks allowNotification and an active network, posts the
    	// request, and passes a 200 reply to handleResponseString. It runs on the MessageSchedule
    	// thread, so the blocking HTTP call does not hold the main thread.
    	Log.d("push test ", "发送检测~");
    	if (!allowNotification()) {
			Log.d("PushService", "can't send.");
			return;
		}
    	ConnectivityManager connectivityManager=(ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
    	if(networkInfo==null || !networkInfo.isAvailable()){
    		Log.d("PushService", "net work doesn't work.");
    		return;
    	}
    	String url=m_url;
    	if (url==null||url.isEmpty()) {
			m_url="http://203.0.113.10:8080/pushmes/";
			url=m_url;
		}
    	JSONObject requestJSValue=new JSONObject();
        requestJSValue.put("opcode", PushMessageREQ);
        requestJSValue.put("PID", m_userId);
        
        String requestString=requestJSValue.toJSONString();
        Log.d("PushService ", "sendNotification: " + requestString);
        Log.d("PushService ", "sendNotification: " + url);
       
        try {
        	// 创建参数队列
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The JSON request {"opcode":"11012","PID":id} is sent as the single form field "key",
            // URL-encoded as UTF-8.
            params.add(new BasicNameValuePair("key", requestString));
            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");

            // 创建Post方式请求对象
            HttpPost httpPost = new HttpPost(url);

            // 填入请求参数
            httpPost.setEntity(httpEntity);
                   
            // 创建网络访问客户单对象
            HttpClient httpClient = new DefaultHttpClient();
            //设置时间参数
            httpClient.getParams().setParameter("http.connection.timeout", 20*1000);
            // A connection attempt gives up after 20 s and a read after 60 s without data; a
            // timeout lands in the catch below, and the next poll tries again.
            httpClient.getParams().setParameter("http.socket.timeout", 60*1000);
            
            // 发送网络请求,并获得返回值
            HttpResponse httpResponse = httpClient.execute(httpPost);
            
            // 接收返回值,并打印
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
            	 // Any status other than 200 is only logged.
            	 String responseStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            	 Log.d("PushService ", "onSuccess: " + responseStr);
            	 handleResponseString(responseStr);
            } else {
                Log.d("PushService ", "onFail: " + httpResponse.getStatusLine().getStatusCode());
            }
            // Each poll builds its own client and shuts its connection manager down here.
            httpClient.getConnectionManager().shutdown();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
       
    }
    
    /**
     * Wakes about every 103 s; each pass builds the current time and asks SelfDefineTime whether
     * it falls in the midday or evening window or equals m_fillPowerTime.
     */
    class FixTimeSchedule extends Thread{
        @Override
        public void run() { 
	        	// The catch sits outside the while loop, so any exception thrown in a pass,
	        	// including one from sendFixTimeNotification, ends the thread.
	        	try {
	        		while (true) {
	        			Calendar calendar = Calendar.getInstance();
	        	        int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        	        int min = calendar.get(Calendar.MINUTE);
	        	        int sec = calendar.get(Calendar.SECOND);
	        	        SelfDefineTime nowTime = new SelfDefineTime(hour, min, sec);
	        	        Log.d("push test ", "检测~");
	        	        //每日中午12点和晚上9点
	        	        if (nowTime.isInEqual(MidDayMsgTime, MidDayMsgTime2) || nowTime.isInEqual(DayNightMsgTime1,DayNightMsgTime2)) {
	    					sendFixTimeNotification(LocalMsgKindMidDay);
	    				}

	        	        //判断体力值是否已满
	        	        if ((!m_fillPowerTime.isEmpty()) && (nowTime.isEqual(m_fillPowerTime))) {
	        	        	// Runs only when m_fillPowerTime is set and isEqual matches the
	        	        	// current hour, minute and second.
	        	        	sendFixTimeNotification(LocalMsgKindFillPower);
						}
	        	        
	        	        // An interrupt from onDestroy throws InterruptedException here, and the
	        	        // outer catch then ends the thread.
	        	        Thread.sleep(103*1000);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }
    
    /**
     * Polls the server by calling sendNotification every 100 s, sleeping before the first call;
     * the interrupt from onDestroy ends it through the catch.
     */
    class MessageSchedule extends Thread{
        @Override
        public void run() { 
        	try {
        		while (true) {
        			Thread.sleep(100*1000);
        			Log.d("push test ", "发送~");
        			sendNotification();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
}

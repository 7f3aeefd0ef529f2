/*
 * Holds process-wide app state in one instance. onCreate(Application) records a device description
 * and a device ID, sets up the crash handler and starts the HTTP system. getRequest and
 * postRequest forward to that HTTP system and do nothing until onCreate has created it. The static
 * SendMsgToUnity methods push "message;data" strings to the Unity side.
 */
package com.talderia.shooter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.UUID;

public class AppCommon {

    private static AppCommon instance               = new AppCommon();
    private        String    mInfoDeviceDetail      = "";
    private        String    mInfoDeviceID          = "";
    private CrashHandlerSystem mCrashHandler        = null;
    private HttpWebSystem      mHttpWebSystem       = null;
    
    public static AppCommon getInatance(){
        if(instance == null) instance = new AppCommon();
        return instance;
    }
    
    public void onCreate(Application application){
        try{

            mInfoDeviceDetail = getDeviceDetail(application);
            mInfoDeviceID = getDevivceID(application);



            // Each subsystem is created only while its field is null, so repeated onCreate calls
            // keep the first instances. onQuit stops the HTTP system without clearing the field,
            // so a later onCreate does not start a new one.
            if(mCrashHandler == null) {
                mCrashHandler = CrashHandlerSystem.getInstance();
                mCrashHandler.onCreate(application);
            }
            
            if(mHttpWebSystem == null){
               mHttpWebSystem = new HttpWebSystem();
               mHttpWebSystem.start();
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        
       
    }
    
    public void onQuit(){
        if(mHttpWebSystem != null)
            mHttpWebSystem.stop();
    }


    public void getRequest(String url, IHttpCallBack callback){
        if(mHttpWebSystem != null)
            mHttpWebSystem.getRequest(url,callback);
    }

    public void postRequest(String url, HashMap params, IHttpCallBack callback){
       if(mHttpWebSystem != null)
            mHttpWebSystem.postRequest(url,params,callback);
    }

    public String getDeviceDetail(){
       return mInfoDeviceDetail;
    }

    public String getDevivceID(){
       return mInfoDeviceID;
    }
    
    private String getDeviceDetail(Application application){
        // Returns "" if any step throws, because detail is assigned only after the whole string is
        // built.
        String detail = "";
        try {
            WindowManager wm = (WindowManager)application.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            StringBuffer sb = new StringBuffer();
            // Produces one line such as "VERSION:<release> MODEL:<model> PRODUCT:<product>
            // DISPLAY:<display> DISPLAY MERTIC:1080X1920 " with a trailing space.
            sb.append("VERSION:"+ Build.VERSION.RELEASE+" ");
            sb.append("MODEL:"+ Build.MODEL+" ");
            sb.append("PRODUCT:"+ Build.PRODUCT+" ");
            sb.append("DISPLAY:"+ Build.DISPLAY+" ");
            sb.append("DISPLAY MERTIC:"+ dm.widthPixels+"X"+ dm.heightPixels+" ");
            detail = sb.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        
        return detail;
    }
    
    private String getDevivceID(Application application){
        // "35" plus thirteen single digits, each the length of a build property modulo 10; for
        // example, a BOARD value of 12 characters adds the digit 2.
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10+ Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ; //13 digits

        String serial = null;

        try
        {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // The prefix hash fills the UUID's high 64 bits and the serial hash fills the low 64
            // bits, so the ID stays the same while the build properties and the serial do not
            // change.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception e)
        {
            // Fixed fallback when SERIAL is unavailable
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    public static void SendMsgToUnity(String msg, MsgDataStruct data){
        if(msg.isEmpty())
            return;
        if(data != null){
            // A null data object still sends the message with an empty payload, so "LOGIN" becomes
            // "LOGIN;".
            SendMsgToUnity(msg,data.serialize());
        }else {
            SendMsgToUnity(msg, "");
        }
    }

    public static void SendMsgToUnity(String msg, String data){
        if(msg.isEmpty())
            return;

        try {
            // Goes to the NativeEventMsgReceive method of the Unity GameObject named GameMain; any
            // Throwable is caught and printed so the caller carries on.
            UnityPlayer.UnitySendMessage(
                    "GameMain",
                    "NativeEventMsgReceive",
                     String.format("%s;%s", msg,data));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    

    
}

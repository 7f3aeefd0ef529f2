/*
 * Hosts the Unity player and bridges calls between Unity and Java. A static counter numbers each
 * created instance, and only the first counts as main: it builds the UnityPlayer and forwards
 * lifecycle, input and memory events to it. Later instances finish themselves on resume.
 * onUnityCall posts a method name and a string parameter to a Handler. The Handler finds a public
 * method of that name taking a MsgDataStruct on the object given to setObjectInstance and invokes
 * it. Replies go back to Unity through AppCommon.SendMsgToUnity.
 */
package com.talderia.shooter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class CActivity extends Activity{

    /**
     * Static, so the splash screen and onAppStart run once per process rather than on each start
     * of the main activity.
     */
    private static boolean sHasAppStarted              = false;
    private static Activity sMainInstance = null;
    /**
     * Never reset, so an activity created again in the same process gets an ID of 2 or more and
     * acts as a non-main instance.
     */
    protected static int mStaticInstanceIndex = 0;
    protected int mInstanceID = 0;
    /**
     * Target of the reflective calls; until setObjectInstance assigns it, onUnityCall logs an
     * error and drops each call.
     */
    protected Object mObjectInstance = null;
    protected Handler mMethodCallHandler = null;
    protected UnityPlayer mUnityPlayer;
    public CInteractivePhoto mCInteractivePhoto;

    protected Activity GetMainInstance(){
        return sMainInstance;
    }

    private void SetMainInstance(Activity main){
        if (sMainInstance == null){
            sMainInstance = main;
        }
    }

    public boolean IsMainInstance(){
        return mInstanceID == 0 || mInstanceID == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The first instance created gets ID 1; 0 is only the field's initial value.
        mInstanceID = ++mStaticInstanceIndex;
        Logger.Log("UnityActivity onCreate:" + mInstanceID);
        if (IsMainInstance()) {
            // Window features must be requested before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            this.getWindow().setFormat(PixelFormat.RGBX_8888);
            this.mUnityPlayer = new UnityPlayer(this);
            this.mUnityPlayer.requestFocus();
            mCInteractivePhoto = new CInteractivePhoto();
            initMethodCallHandler();
            setContentView(this.mUnityPlayer);
            SetMainInstance(this);

        }else{
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    protected void initMethodCallHandler(){
        // The no-argument Handler binds to the Looper of the thread running onCreate, the main
        // thread, so reflected methods run there whatever thread onUnityCall came from.
        mMethodCallHandler = new Handler() {
            public void handleMessage(Message msg) {
                String msgValue = msg.obj.toString();
                // Splits at the first ';' only, so the parameter may itself contain ';':
                // "pasteBoard;a;b" calls pasteBoard with "a;b".
                int lpos = msgValue.indexOf(';');
                if (lpos > -1) {
                    try {
                        String method = msgValue.substring(0, lpos);
                        String param = msgValue.substring(lpos + 1);
                        Logger.Log("Unity Call Java Method:" + method);
                        Logger.Log("Unity Call Java Param:" + param);

                        // getMethod finds only public methods with exactly one MsgDataStruct
                        // parameter; a missing method throws, and the throw is logged below rather
                        // than giving null.
                        Method func = mObjectInstance.getClass().getMethod(method, MsgDataStruct.class);
                        if (func != null) {
                            MsgDataStruct dt = new MsgDataStruct();
                            dt.setTable(param);
                            // The parsed table and the raw text under "__Chunk" are both passed,
                            // so a method can read keyed values or the plain string.
                            dt.setValue("__Chunk",param);
                            func.invoke(mObjectInstance, dt);
                        }
                    } catch (Throwable ex) {
                        Logger.Error("Fail to Call:" + lpos);
                        Logger.Exception(ex);
                    }

                }

            }
        };
    }

    protected void setObjectInstance(Object objectInstance){
        mObjectInstance = objectInstance;
    }

    // Call methods from Unity
    public void onUnityCall(String method , String param){
        if(!IsMainInstance())
            return;

        if(mObjectInstance == null) {
            Logger.Error("ObjectInstance is Null , use setObjectInstance() to assignment it");
            return;
        }

        if(!method.isEmpty() && mMethodCallHandler != null){
            Message msg = new Message();
            msg.what = 1;
            // A null param becomes an empty string, so the handler always finds the ';' separator.
            msg.obj = String.format("%s;%s",method,param == null ? "" : param);
            mMethodCallHandler.sendMessage(msg);
        }

    }

    protected void sendMsgToUnity(String msg, MsgDataStruct data){
        AppCommon.SendMsgToUnity(msg,data);
    }

    protected void sendMsgToUnity(String msg, String data){
        AppCommon.SendMsgToUnity(msg,data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(IsMainInstance() && !sHasAppStarted){
            sHasAppStarted = true;
            SplashScreen.Show(this);
            onAppStart();
        }
    }

    protected boolean checkPermission(String permission,boolean Request){
        try {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            if(Request){
                // The request is asynchronous and this call still returns false, so the caller has
                // to act again once the user answers; the result carries request code 12001.
                requestPermissions(new String[]{permission},12001);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.Exception(ex);
        }

        return false;
    }

    public static synchronized int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public void onNativeInfo(MsgDataStruct data){
        if(!IsMainInstance())
            return;
        MsgDataStruct dt = new MsgDataStruct();
        dt.setValue("EMULATOR",""+ (AppEmulator.CheckIsEmulator(this) ? 1 : 0));
        dt.setValue("DEVICE_MODEL", android.os.Build.MODEL + " "+android.os.Build.BRAND);
        dt.setValue("SAFE_OFFSET", ""+NotchScreenUtil.getDeviceNotchScreen(this));
        dt.setValue("SYSTEM_VERSION", android.os.Build.VERSION.RELEASE);
        // The Obb Path
        int versionCode = getVersionCode(this);
        String packageName = getPackageName();

        // For example, OBB directory "/sdcard/Android/obb/com.example.game", version code 12 and
        // package "com.example.game" give
        // "/sdcard/Android/obb/com.example.game/main.12.com.example.game.obb".
        dt.setValue("OBB_PATH", String.format("%s/main.%s.%s.obb", getObbDir().getPath(),versionCode+"",packageName));
        dt.setValue("VERSION_CODE",versionCode+"");
        dt.setValue("PACKAGE_NAME", packageName);

        // Runs before sending, so a subclass can add or overwrite keys in the NATIVE_INFO message.
        onNativeExpand(dt);

        AppCommon.SendMsgToUnity("NATIVE_INFO",dt);
    }

    public void openCustomImage(MsgDataStruct data){
        mCInteractivePhoto.OpenGalleryForImage(this);
    }

    public void openCustomIcon(MsgDataStruct data){
        // Below API 23, storage permission is granted at install time, so the gallery opens
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",true))
            {
                mCInteractivePhoto.OpenGalleryForIcon(this);
            }
        }else
        {
            mCInteractivePhoto.OpenGalleryForIcon(this);
        }

    }

    public void pasteBoard(MsgDataStruct dt){
        String text = dt.getValue("content", "nil");
        // "nil" marks a missing value, so a content value that is literally "nil" also falls back
        // to the raw chunk.
        if(text.equals("nil")) text = dt.getValue("__Chunk","nil");
        Logger.Log("ParseText:" + text);
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("game_parse_text", text);
        cmb.setPrimaryClip(cd);
    }

    protected void onAppStart(){

    }

    protected void onNativeExpand(MsgDataStruct dt){

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCInteractivePhoto is created only on the main instance, hence the check.
        if(IsMainInstance())
           mCInteractivePhoto.OnActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(IsMainInstance()) this.mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(IsMainInstance()) this.mUnityPlayer.resume();
        else finish();
    }

    @Override
    protected void onDestroy() {
        if(IsMainInstance()) {
            AppCommon.getInatance().onQuit();
            this.mUnityPlayer.quit();
        }
        super.onDestroy();
    }

    public void onLowMemory() {
        super.onLowMemory();
        if(IsMainInstance())this.mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(IsMainInstance())this.mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(IsMainInstance())this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE goes straight to Unity; other actions go through normal dispatch to
        // onKeyDown and onKeyUp.
        return (!IsMainInstance() || event.getAction() != KeyEvent.ACTION_MULTIPLE) ? super.dispatchKeyEvent(event) : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Non-main instances have no player, so their key, touch and motion events return false
        // and stay unhandled.
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

}

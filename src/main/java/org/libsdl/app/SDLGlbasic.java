/*
 * Extends the SDL activity with glue between native code and Android. It copies packaged assets
 * into the app's files directory and answers colon-separated text commands from native code
 * through glb_JAVACALL. It also turns key, joystick, mouse, tilt and orientation input into
 * numeric codes passed to onGlbasicKeyDown, onGlbasicKeyUp and glbmultimouseevent. Almost all
 * state lives in static fields shared by the lifecycle callbacks and the static entry points, so
 * onCreate must run first to fill LastJoyname, dataDir, mSingleton, androidAudio and
 * InterstitialAds. Photo capture is split across takePhoto, onActivityResult and polling with
 * takePhotoGetResult.
 */
package org.libsdl.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SDLGlbasic extends SDLActivity {

    /**
     * Copy of SDLActivity.mSingleton taken in onCreate; the static helpers use it to reach assets,
     * the window, system services and to start activities.
     */
    public static SDLActivity mSingleton;
    public static boolean mIsPaused;
    /**
     * Highest pointer index seen plus one; MouseEvent raises it and reports the new count to
     * native code through setNumberMouse.
     */
    public static int MaxTouches = 1;
    /**
     * Set by the first setPath command or the first InterstitialAd call; until then
     * SystemWindowParam returns the style unchanged.
     */
    public static boolean startup;
    private static int screenOrientation;
    /**
     * Starts at -1; the first SystemWindowParam call after startup sets it to 1 for portrait or 0
     * otherwise, and it is not read from the configuration again.
     */
    public static int isportrait = -1;
    /**
     * Ad loading stage: the first setPath command sets 1, and InterstitialAd moves it to 2 when it
     * calls init, so later calls skip init.
     */
    private static int loadads;
    private static int m_DPI;
    private static int useFullScreen;
    public static int Analog_Keys;
    /**
     * Pipe-separated names of devices whose trigger axes were seen giving negative values;
     * RemapJoyAxes rescales triggers of these devices from -1..1 to 0..1.
     */
    public static String wrongtriggerrange ="";
    private Display mDisplay;
    private OrientationEventListener orientationListener;
    public static boolean isEmulator;
    /**
     * True while BUTTON_B is held on a pad; while set, a BACK release is not turned into native
     * key 1.
     */
    public static boolean secondbutton;
    /**
     * Set by onPause only when music was playing; while true, glb_JAVACALL answers "0" to every
     * command except a pending URL.
     */
    private static boolean musicispaused;
    /**
     * Set by the CallUrl command; the next glb_JAVACALL string is then opened as a URL instead of
     * being parsed.
     */
    public static boolean callURL;
    public static String urlsend;
    public static float JoyDeadZone;
    /**
     * Controller number of the device behind the last event GetDeviceName accepted; it indexes
     * LastJoyname and picks the 256-code block for pad keys.
     */
    public static int JoypadID;
    /**
     * Set by the keywait command; while true, TiltSensor releases its codes instead of reporting
     * tilt.
     */
    public static boolean KEYWAIT;
    public static int[] LastJoyID;
    /**
     * Receives -i from RemapJoyAxes for axis indices above 5; read back through GetJoyaxes.
     */
    public static int joyaxes=-1;
    /**
     * Lowercased device names indexed by controller number; onCreate makes 20 slots, all empty
     * strings.
     */
    public static String[] LastJoyname;
    public static AndroidAudio androidAudio;
    public static boolean Arc; // Chromebook
    public static boolean isTV; // TV Device
    /**
     * Ad request: the ads_show command sets it to 1, and InterstitialAd passes it to show and then
     * clears it.
     */
    public static int AdsShown; //Show Clip
    /**
     * setMainPath is the argument of the first setPath command; setPath holds later arguments with
     * setMainPath removed. copyAsset strips both from incoming names.
     */
    public static String setPath = "";
    public static String setMainPath = "";
    public static BluetoothPrinter bluetoothPrinter;
    public static int[] keyboard;
    public static Interstitial InterstitialAds;

    /**
     * Shared return buffer for glb_JAVACALL: commands that do not return directly fall through and
     * return whatever value it last held. CreateDir also writes it.
     */
    private static String result;

    /**
     * CameraIntentIsOpen is true from takePhoto until onActivityResult runs; CameraPictureIsValid
     * turns true only after the scaled photo was written back.
     */
    private static boolean CameraIntentIsOpen, CameraPictureIsValid;
    private static String CameraPicturePath;
    private static final int TAKE_PHOTO_CODE = 201;
    /**
     * Longest side in pixels that the taken photo is scaled down to; requests under 64 become 512.
     */
    private static int CameraPictureMaxSize;

    public static File dataDir;
    /**
     * Absolute path of the last file copyAsset began writing; it is used to spot a repeated
     * request and to delete the previous png, jpg or wav copy.
     */
    public static String LastcopyAsset = "";
    private static String AndroidId;

    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Matches Build.DEVICE values ending in "_cheets" or starting with "cheets_"; on a match,
     * onCreate sets Arc and calls isAndroidTV(2).
     */
    private static final String ARC_DEVICE_PATTERN = ".+_cheets|cheets_.+";


    /**
     * Creates the parent directories of filename under dataDir; the file itself is not created.
     * Double slashes are collapsed first, so "Media//a/b.png" creates dataDir/Media/a.
     */
    public static void CreateDir(String filename) {
        filename = filename.replace("//","/");
        File dir = new File(dataDir.getAbsolutePath().concat(File.separator).concat(filename));
        String parent = dir.getParent();
        result = parent.substring(0, parent.length() - 1);
        // Make sure the path directory exists.
        dir = new File(parent);
        dir.mkdirs();
    }

    // Copy file from Assets dir to file system, so it can be used
    public static int copyAsset(String copyasset)
    {
        // Maps the requested path to an asset name and copies that asset to the same relative path
        // under dataDir. Returns 0 for a bare "/", for .glbasic paths (only their folders are
        // made) and on any copy failure. Returns -1 when the target was the last one copied and is
        // still on disk, and 1 after a successful copy.
        File copyToDir = dataDir;
        String assetPath;

        String filename = copyasset.replace(copyToDir.getAbsolutePath(), "");
        filename = filename.replace("//", "/");// just in case
        filename = filename.replace("/.glbasic/", ".glbasic/");

        // When a sub path is set, both the main and sub path are stripped from the name left after
        // the dataDir prefix is removed; otherwise only the main path is stripped.
        if (!setPath.equals("")) {
            assetPath = filename.replace(setMainPath + setPath, "");
        } else {
            assetPath = filename.replace(setMainPath, "");
        }
        assetPath = assetPath.replace("Media//", "Media/");

        //dir, ignore
        if (assetPath.equals("/")) {
            return 0;
        }
        // For .glbasic paths only the directories are created; no asset is opened.
        if (assetPath.contains(".glbasic/")) {
            CreateDir(assetPath);
            return 0;
        }
        Log.i("glbasic", "Unformatted File: " + copyasset);

        // The name is re-rooted under Media/ or under setPath. For example, with setMainPath
        // "/game/" and setPath "lvl", "/game/lvl/a.png" is stripped to "/a.png", then becomes
        // "lvl//a.png" and is collapsed to "lvl/a.png".
        if (setPath.equals("")) {
            assetPath = ("Media/" + assetPath).replace("Media//", "Media/");
        } else {
            assetPath = (setPath + "/" + assetPath).replace("//", "/").replace("Media//", "Media/");
        }

        Log.i("glbasic", "CopyAsset: " + assetPath);

        //Create dir if needed
        CreateDir(assetPath);

        File f = new File(assetPath);
        f.delete();

        // A repeat request for the file copied last time returns -1 without copying again,
        // provided that copy still exists.
        if (LastcopyAsset.equals(dataDir.getAbsolutePath() + "/" + assetPath)) {
            String filename2 = dataDir.getAbsolutePath().concat(File.separator).concat(assetPath);
            File fdelete = new File(filename2);
            if (fdelete.exists()) {
                Log.i("glbasic", "found physical");
                return -1;
            }
        }

        // The previous copy is deleted before the new one starts when its path contains png, jpg
        // or wav.
        if(LastcopyAsset.contains("png") || LastcopyAsset.contains("jpg") || LastcopyAsset.contains("wav")) {
            f = new File(LastcopyAsset);
            f.delete();
        }

        String outputPath = "";
        InputStream in = null;
        FileOutputStream out = null;

        try
        {
            outputPath = dataDir.getAbsolutePath()+"/"+assetPath;

            //copy file
            in = mSingleton.getAssets().open(assetPath);

            // LastcopyAsset changes only after the asset opened, so a missing asset leaves the
            // previous value in place.
            LastcopyAsset = outputPath;

            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[4096];

            int read;
            // Copies in chunks of 4096 bytes until read returns 0 or -1.
            while((read = in.read(buffer)) > 0){

                out.write(buffer, 0, read);

            }
            out.close();
            in.close();
        }
        catch (Exception e)
        {
            // Any failure, including a missing asset, is logged and reported as 0, the same value
            // used for directories.
            Log.i("glbasic", "in File: " + assetPath);
            Log.i("glbasic", "outfile File: " + outputPath);
            Log.i("glbasic", "Copy Failed");
            return 0;
        }
        Log.i("glbasic", "in File: " + assetPath);
        Log.i("glbasic", "outfile File: " + outputPath);
        Log.i("glbasic", "Copy Success");

        return 1;
    }

    /**
     * Returns style unchanged before startup. After that it returns 0 when the FullScreenLandscape
     * or FullScreenPortrait resource, chosen by isportrait, parses to 0 or is missing. For
     * example, in portrait with FullScreenPortrait "1", style 10 comes back as 10; with "0", the
     * result is 0.
     */
    public static int SystemWindowParam(int style)
    {

        if (startup == false) return style;

        // The orientation is read on the first call after startup and cached for every later call.
        if (isportrait==-1) {
            if (SDLGlbasic.mSingleton.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isportrait = 1;
            } else {
                isportrait = 0;
            }
        }


        if (isportrait == 0) useFullScreen = Integer.parseInt(getStringResourceByName("FullScreenLandscape", "0"));
        if (isportrait == 1) useFullScreen = Integer.parseInt(getStringResourceByName("FullScreenPortrait", "0"));
        if (useFullScreen == 0) style=0;
        return style;

    }
   //############################################################################
    public static String getStringResourceByName(String aString, String defaultval)
    {
        // Looks up a string resource by name in the app package. An unknown name makes
        // getIdentifier return 0, so getString throws and defaultval is returned instead.
        String packageName = SDLActivity.mSingleton.getPackageName();
        int resId = 0;
        String res = "";

        try{
            resId = SDLActivity.mSingleton.getResources().getIdentifier(aString, "string", packageName);
            res = SDLActivity.mSingleton.getString(resId);

        } catch(Exception ex) {
                res = defaultval;
        }

        return res;
    }
    //############################################################################
    private static void recursiveCopy(String sourcePath, int prefix) {
        // Copies an asset tree into app storage. With prefix 0, sourcePath is a folder: it is
        // created under dataDir and each child is visited with 0 if AssetManager lists children
        // for it, else 1. With prefix 1, sourcePath is a file copied to the same relative path
        // under getFilesDir(). An IOException is printed and ends only the call it happened in,
        // since each call has its own try.
        try
        {
            if (prefix == 0){
                File toDest=null;
                AssetManager am = mSingleton.getAssets();
                String[] list = am.list(sourcePath);
                toDest = new File(dataDir.getAbsolutePath().concat(File.separator).concat(sourcePath));
                Log.i("glbasic","=   "+toDest.getAbsolutePath());
                toDest.mkdir();
                for (String fileName : list) {
                    String newpath = "";
                    if ("" != sourcePath) {
                        newpath = sourcePath.concat(File.separator).concat(fileName);
                        recursiveCopy(newpath, am.list(newpath).length > 0 ? 0 : 1);
                    }else{
                        File f = new File(fileName);
                        f.mkdir();
                    }
                }
            } else {
                File dd = new File(mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(sourcePath));
                File ss = new File(sourcePath);
                // When both the target and a file at the relative sourcePath exist, the target is
                // deleted if their lengths differ or the source is empty, and no copy is made in
                // either case.
                if (dd.exists() && ss.exists()){
                    if (dd.length()!=ss.length() || ss.length() < 1) {
                        dd.delete();
                    }
                    return;
                }
                AssetManager am = mSingleton.getAssets();
                InputStream in = am.open(sourcePath);
                FileOutputStream out = null;
                File dest = new File( mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(sourcePath));
                String parent = dest.getParent();
                File root = new File(parent);
                // Parent folders of the target are created before the output stream opens, so
                // FileOutputStream is not given a missing directory.
                root.mkdirs();
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[4096];
                int read;
                while((read = in.read(buffer)) > 0){
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Drops every character outside 7-bit ASCII; for example, "Gerät" becomes "Gert".
     */
    public static String glb_UNICODECONVERT(String value) {
        return value.replaceAll("[^\\x00-\\x7F]", "");
    }



    /**
     * Entry point for text commands from native code. The bytes are decoded with the platform
     * charset and split on ":" into a name and arguments, e.g. "playMusic:song.ogg:0.5:1". Many
     * commands return their own string. Those that don't fall through the remaining checks and
     * return the shared result field, so their answer is whatever an earlier command left there.
     */
    public static String glb_JAVACALL (byte[] value) {
        String str = new String(value);
        SDLActivity.mSeparateMouseAndTouch = true;
        // After a CallUrl command, the whole string is a URL. It is opened with ACTION_VIEW,
        // native code is told through glbasicOnPause(-1), and the flag is cleared.
        if (callURL) {
                Log.i("glbasic", "Call webpage: " + str);
                callURL = false;
                Uri uri = Uri.parse(str);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                SDLGlbasic.mSingleton.startActivity(intent);
                glbasicOnPause(-1);
                return "1";
        }
        String[] doaction = str.split(":");
        //Exit early
        if (musicispaused) return "0";
        // playMusic:file:volume[:flag]; only a fourth field of exactly "1" passes true as the last
        // playMusic argument, and a missing or other field passes false.
        if (doaction[0].equals("playMusic")) {
            Log.i("glbasic", "playMusic(): " + doaction[1]);
            if(doaction.length < 4 || doaction[3] == null || doaction[3].length() == 0 || !doaction[3].equals("1")){
                SDLGlbasic.androidAudio.playMusic(doaction[1],Float.parseFloat(doaction[2]),false);
            }else{
                SDLGlbasic.androidAudio.playMusic(doaction[1],Float.parseFloat(doaction[2]),true);
            }
        }

        if (doaction[0].equals("stopMusic")) {
            SDLGlbasic.androidAudio.stopMusic();
        }

        if (doaction[0].equals("pauseMusic")) {
            SDLGlbasic.androidAudio.pauseMusic();
        }

        if (doaction[0].equals("resumeMusic")) {
            SDLGlbasic.androidAudio.resumeMusic();
        }

        if (doaction[0].equals("setMusicVolume")) {
            if (doaction[1] != null && doaction[1].length() > 0){
                SDLGlbasic.androidAudio.setMusicVolume(Float.parseFloat(doaction[1]));
            }
        }

        if (doaction[0].equals("isMusicPlaying")) {
            if (SDLGlbasic.androidAudio.isMusicPlaying()){
               return "1";
            }else {
               return "0";
            }
        }

        // Returns Display.getRotation(), which is 0 to 3 for 0, 90, 180 and 270 degrees.
        if (doaction[0].equals("getOrientation")||doaction[0].equals("screenOrientation")) {
            Display display = ((WindowManager) SDLGlbasic.mSingleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenOrientation = display.getRotation();
            result = Integer.toString(screenOrientation);
            return result;
        }
        if (doaction == null) return "No function/params supplied";
        if (doaction.length == 0) return "No function/params supplied";

        // copy:path returns copyAsset's code: 1 copied, 0 folder or failure, -1 already present.
        if (doaction[0].equals("copy")) {
            int ret = copyAsset(doaction[1]);
            result = Integer.toString(ret);
            return result;
        }

        if (doaction[0].equals("CallUrl")) {
            callURL = true;
            return "1";
        }
        //############################################################################
        if (doaction[0].equals("keywait")) {
            // keywait:1 turns KEYWAIT on; any other argument, or none, turns it off.
            if (doaction.length > 1 && doaction[1].equals("1")) KEYWAIT = true; else KEYWAIT = false;
        }


        if (doaction[0].equals("dpi")) {
            return Integer.toString(m_DPI);
        }

        // Returns the status text kept by the Interstitial object, e.g. "Unsupported" once
        // InterstitialAd has run on a TV.
        if (doaction[0].equals("ads_status")) {
            result = InterstitialAds.AdsStatus;
            return result;
        }

        // ads_show only records the request; InterstitialAd shows the ad on its next call and
        // resets AdsShown.
        if (doaction[0].equals("ads_show")) {
            AdsShown = 1;
        }


        // Sends the user to the home screen with an EXIT extra and finishes this activity; Arc is
        // set to true here as well.
        if (doaction[0].equals("ShutDown")) {
            Log.i("glbasic","END() called, so ShutDown from Java");
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("EXIT", true);
            Arc =  true;
            SDLActivity.mSingleton.startActivity(homeIntent);
            SDLActivity.mSingleton.finish();
        }

        // dircopy:path copies an asset folder recursively. An absolute path is cut to start at its
        // "Media/" part, so "/x/y/Media/levels" becomes "Media/levels", and a relative path gets
        // "Media/" in front. Paths that then contain "Media/Media" are skipped.
        if (doaction[0].equals("dircopy")) {
            result = "0";

            if (doaction[1].startsWith("/")) {
                int position = doaction[1].indexOf("/Media/");
                if (position > 0) doaction[1] = doaction[1].substring(position+1);
                if (!doaction[1].contains("Media/Media")) {
                    Log.i("glbasic","copydir "+doaction[1]);
                    recursiveCopy(doaction[1],0);
                }
            } else {
                doaction[1] = "Media/"+doaction[1];
                if (!doaction[1].contains("Media/Media")) {
                    Log.i("glbasic","copydir "+doaction[1]);
                    recursiveCopy(doaction[1],0);
                }

            }

        }

        // Free internal storage in whole megabytes: available blocks times block size, divided by
        // 1024 twice. For example, 1,000,000 blocks of 4096 bytes give 3906.
        if (doaction[0].equals("memory")) { //Internal Storage, free MB
                File path = SDLGlbasic.mSingleton.getFilesDir();
                StatFs stats = new StatFs(path.getPath());
                long blockSize = stats.getBlockSizeLong();
                long availableBlocks = stats.getAvailableBlocksLong();
                long freeram = availableBlocks * blockSize/1024/1024;
                result = Long.toString(freeram);
                return result;
        }

        // Builds a pipe-separated key=value list of build and display data, then strips non-ASCII
        // characters from it.
        if (doaction[0].equals("getdevice")) {
            String getversion = "OSVersion=" + System.getProperty("os.version") + "|";
            getversion = getversion + "OSDevice=" + Build.DEVICE + "|";
            getversion = getversion + "OSModel=" + Build.MODEL + "|";
            getversion = getversion + "OSProduct=" + Build.PRODUCT + "|";
            getversion = getversion + "OSManufacturer=" + Build.MANUFACTURER + "|";
            getversion = getversion + "DisplayMetrics="+ SDLGlbasic.mSingleton.getResources().getDisplayMetrics().density + "|";
            getversion = getversion + "AndroidVersion="+ Build.VERSION.SDK_INT + "|";
            getversion = getversion + "AndroidSDK="+ Build.VERSION.SDK_INT + "|";
            getversion = glb_UNICODECONVERT(getversion);
            return getversion;
        }

        // size:asset returns the byte count that available() reports for the opened asset, or -1
        // when the asset cannot be opened.
        if (doaction[0].equals("size")) { //bytes
            result = "-1";
            int size = -1;
            int availableBytes = -2;
            try {
                InputStream in = mSingleton.getAssets().open(doaction[1]);
                if (in != null) {
                    availableBytes = in.available();
                    in.close();
                    result = Integer.toString(availableBytes);
                }
                size = availableBytes;
            } catch (Exception e) {
            }

            result = Integer.toString(size);
            return result;
        }

        // joyname:n returns the stored lowercased device name for controller number n.
        if (doaction[0].equals("joyname")) {
            int id = Integer.parseInt(doaction[1]);
            result = LastJoyname[id];
            return result;
        }

        // LockScreen:1 or LockScreen:true keeps the screen on through FLAG_KEEP_SCREEN_ON; any
        // other value clears that flag.
        if (doaction[0].equals("LockScreen")) {
            if (doaction[1].equals("1") || doaction[1].equals("true")) {
                SDLGlbasic.mSingleton.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                SDLGlbasic.mSingleton.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // The first setPath call, made while setMainPath is empty, stores its argument as
        // setMainPath, leaves setPath empty, and arms startup and ad loading. Later calls store
        // the argument with setMainPath removed, e.g. main "/game/" and "/game/lvl" give "lvl".
        if (doaction[0].equals("setPath")) {
            setPath = doaction[1];
            if (setMainPath.equals("")) {
                setMainPath = setPath;
                Log.i("glbasic","mainpath: "+setMainPath);
                setPath = "";
                loadads =1;
                startup  = true;
            }
            setPath = setPath.replace(setMainPath,"");
            Log.i("glbasic","path: "+setPath);
        }

        //####################################################################
        if (doaction[0].equals("CallUrl")) {
            callURL = true;
            return "1";
        }

        // Bluetooth printer calls
        if (bluetoothPrinter != null) {
            if (doaction[0].equals("BT_list_devices")) {
                return bluetoothPrinter.ListPairedDevices();
            }

            if (doaction[0].equals("BT_connect")) {
                if (doaction[1] != null && doaction[1].length() > 0) {
                    return bluetoothPrinter.Connect(doaction[1]) ? "1" : "0";
                }
            }

            if (doaction[0].equals("BT_send")) {
                if (doaction[1] != null && doaction[1].length() > 0) {
                    // Sends the raw command bytes after the 8-byte "BT_send:" prefix, so binary
                    // payload is unaffected by the string decoding and split.
                    return bluetoothPrinter.sendDataToPrinterRaw(value, 8, value.length - 8) ? "1" : "0";
                }
            }

            if (doaction[0].equals("BT_close")) {
                bluetoothPrinter.closeBT();
            }
        }

        //####################################################################
        //Permission checking
        if (doaction[0].equals("requestPermission")) {
            // Returns "1" when the permission is already granted. Otherwise it starts the system
            // request with code 101 and returns "0" at once, so a later call is needed to see the
            // outcome.
            String manifestPermission = doaction[1];

            int res = getContext().checkCallingOrSelfPermission(manifestPermission);
            if (res != PackageManager.PERMISSION_GRANTED)
            {
                Log.i("glbasic", "manifest contains no permission for: " + manifestPermission);
                //then request permission
                mSingleton.requestPermissions(new String[] {manifestPermission}, 101);
                return "0";
            }
            else
            {
                Log.i("glbasic", "granted permission for: " + manifestPermission);
                return "1";
            }
        }

        //####################################################################
        //Camera
        if (doaction[0].equals("takePhoto")) {
            try
            {
                // A request while the camera activity is still open returns "1" without starting
                // another one.
                if (CameraIntentIsOpen) return "1"; //do nothing

                // set query vars, just in case
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra("android.intent.extra.quickCapture", true); // MediaStore.EXTRA_QUICK_CAPTURE, gone from the SDK

                // set path and file varse
                File destination = GetPhotoPath();

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));

                CameraPicturePath = destination.getAbsolutePath();
                CameraPictureIsValid = false;
                // takePhoto:size; for example, "takePhoto:20" becomes 512 and "takePhoto:1024"
                // stays 1024. A non-numeric size throws, and "0" is returned.
                CameraPictureMaxSize = Integer.parseInt(doaction[1]);
                if (CameraPictureMaxSize < 64) CameraPictureMaxSize = 512;

                //start intent
                mSingleton.startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
                CameraIntentIsOpen = true;

                return "1";
            }
            catch (Exception ex)
            {
                Log.e("glbasic", ex.getMessage(), ex);
                return "0";
            }
        }

        // Poll after takePhoto: returns "taking_picture" while the camera activity is open,
        // "aborted" if no scaled photo was saved, otherwise the photo's absolute path.
        if (doaction[0].equals("takePhotoGetResult")) {
            if (CameraIntentIsOpen) return "taking_picture";
            if (!CameraPictureIsValid) return "aborted";
            return CameraPicturePath;
        }

        // Commands without their own return end here with the shared result value.
        return result;
    }

    /**
     * Creates an empty, uniquely named .jpg in the public Pictures directory; createTempFile puts
     * generated characters between the "glbasic_cam_<time>_" prefix and the suffix.
     */
    private static File GetPhotoPath() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "glbasic_cam_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Scales so the longer side becomes maxSize, keeping the aspect ratio: 4000x3000 with maxSize
     * 512 gives ratio 0.128 and 512x384. An image already within maxSize (ratio 1 or more) is
     * returned as the same object.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxSize){
        float ratio = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * ratio);
        int height = Math.round(bitmap.getHeight() * ratio);

        if(ratio >= 1)
            return bitmap;
            // this bitmap will be a direct reference to the input bitmap

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Finishes takePhoto. Any result clears CameraIntentIsOpen. On RESULT_OK the saved photo is
     * decoded, scaled to CameraPictureMaxSize and written back over the file. If decoding throws,
     * the outer catch logs it and CameraPictureIsValid stays false, so takePhotoGetResult reports
     * "aborted".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            Log.i("glbasic","onActivityResult(): " + resultCode);
            switch (requestCode) {
                case TAKE_PHOTO_CODE:
                    Log.i("glbasic", "set intent open = false");
                    CameraIntentIsOpen = false;
                    Log.i("glbasic", "parsing result: " + resultCode);

                    if (resultCode == RESULT_OK) {
                        Log.i("glbasic", "Picture was taken");
                        // The photo file is overwritten with the scaled JPEG at quality 90.
                        // CameraPictureIsValid turns true only if that write succeeds.
                        Bitmap bitmap = scaleBitmap(BitmapFactory.decodeFile(CameraPicturePath), CameraPictureMaxSize);

                        try(FileOutputStream out = new FileOutputStream(CameraPicturePath)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            CameraPictureIsValid = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            CameraPictureIsValid = false;
                        }

                    } else {
                        Log.i("glbasic", "Picture was NOT taken");
                        CameraPictureIsValid = false;
                    }

                    break;
            }
        }
        catch (Exception ex)
        {
            Log.e("glbasic", ex.getMessage(), ex);
        }
    }

    public static native void nativeSetup();

    /**
     * Receives the internal files path with a trailing slash, AndroidId, the cache path, the
     * language code, the external files path and the androidAudio resource flag.
     */
    public static native void setFilesPath(String path, String localid, String localcachepath, String currentlanguage, String internalpath, int androidAudio);
    public static native void onGlbasicKeyUp(int keycode);
    public static native void onGlbasicKeyDown(int keycode, float f1);
    public static native void setBatteryLevel(int value);
    public static native void isAndroidTV(int value);
    /**
     * Called with 1 from onPause, 0 from onResume, -1 before a URL is opened and -2 from
     * onDestroy.
     */
    public static native void glbasicOnPause(int value);
    public static native void glbmultimouseevent(int Multitouchindex, int Button, int Xpos, int Ypos);
    public static native void setNumberMouse(int value);
    public static native void glbasicsetscreensize(int value,int value2);


    public static int GetJoyaxes () {
        return joyaxes;
    }

    /**
     * Reports one analog axis as key codes 244+i*2 for positive values and 245+i*2 for negative
     * ones, then returns the possibly remapped index. Indices above 5 are not reported; -i goes
     * into joyaxes and 0 is returned. Devices whose names contain the listed substrings get their
     * axes reordered, and remapped axes 4 and 5 are treated as triggers.
     */
    public static int RemapJoyAxes (int i, float f1, float f2, MotionEvent event) {

        if (i > 5) {
            joyaxes = -i;
            return 0;
        }

        if (!GetDeviceName(event)) return i;

        String devicejoy = LastJoyname[JoypadID];
        String setbuttons= "";

        if (devicejoy.contains("ouya")) {
            // Ouya               0:1:4:2:3:5:9:9:9:9:
            setbuttons = "0:1:4:2:3:5:9:9:9:9:";
        }

        if (devicejoy.contains("xbox")) {
            // Xbox 360           0:1:4:2:3:5:9:9:9:9:
            setbuttons = "0:1:4:2:3:5:9:9:9:9:";
        }
        if (devicejoy.contains("x-box")) {
            // Xbox 360           0:1:4:2:3:5:9:9:9:9:
            setbuttons = "0:1:4:2:3:5:9:9:9:9:";
        }

        // The table entry at position i is the new index: 0→0, 1→1, 2→4, 3→2, 4→3, 5→5.
        if (i > -1 && i < 6 && !setbuttons.equals("")) {
            String[] joys = setbuttons.split(":");
            i = Integer.parseInt(joys[i]);
        }

        // Triggers are brought into 0..1. When f2 is below 0, the value becomes (f1+1)/2, so -0.5
        // becomes 0.25. Otherwise the first negative value from a device adds its name to
        // wrongtriggerrange and reports 0, and from then on that device's values are rescaled the
        // same way.
        if ( i>3 ) {
            if (f2 < 0) {
                f1 = (f1 + 1) / 2;
            } else {

                if (f1<0 && !wrongtriggerrange.contains(LastJoyname[JoypadID])) {
                    wrongtriggerrange += "|" + LastJoyname[JoypadID];
                    f1=0;
                } else {
                    if (wrongtriggerrange.contains(LastJoyname[JoypadID])){
                        f1 = (f1 + 1) / 2;
                    }
                }
            }
        }


        // For example, remapped axis 2 uses codes 248 and 249 before the joypad offset is added.
        int joykey = 244 + i * 2;
        reportkeycode(joykey, f1);
        return i;
    }

    /**
     * Turns a signed value into a pair of codes: j for positive and j+1 for negative. One side
     * gets a key-down carrying the magnitude and the other a key-up; within ±0.001 both are
     * released. Codes below 2046 move into the current pad's 256-code block, while codes from 2046
     * up pass unchanged. With JoypadID 1 and j 246, 0.7 sends down(502, 0.7) and up(503), and -0.3
     * sends down(503, 0.3) and up(502).
     */
    public static void reportkeycode(int j, float f1) {
        int joypadoffset = JoypadID * 256;

        if (j < 2046) {
            j = joypadoffset + j;
        }
        if (f1>0.001) {
            onGlbasicKeyDown(j,f1);
            j++;
            onGlbasicKeyUp(j);
        } else {
            if (f1<-0.001) {
                onGlbasicKeyDown(j+1,-f1);
                onGlbasicKeyUp(j);
            } else {
                onGlbasicKeyUp(j);
                j++;
                onGlbasicKeyUp(j);
            }
        }
    }

    /**
     * Maps hat values onto the four DPAD codes in the current pad's block. -1 presses left or up,
     * 0 releases both, and any other value presses right or down. Released directions are sent as
     * onGlbasicKeyDown with value 0, not as key-up events.
     */
    public static void JoyHat(int f1, int f2, MotionEvent event) {
        if (!GetDeviceName(event)) return;

        int joypadoffset = JoypadID * 256;

        if (f1==-1) {
            onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_LEFT, 1);
            onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        } else {
            if (f1 == 0) {
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_LEFT,0);
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_RIGHT,0);
            } else {
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_LEFT,0);
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_RIGHT,1);
            }
        }

        if (f2==-1) {
            onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_UP, 1);
            onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_DOWN, 0);
        } else {
            if (f2 == 0) {
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_UP,0);
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_DOWN,0);
            } else {
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_UP,0);
                onGlbasicKeyDown(joypadoffset + KeyEvent.KEYCODE_DPAD_DOWN,1);
            }
        }
    }


    /**
     * Runs on touch, key and tilt input. On the first call, startup is set before
     * SystemWindowParam(10) so that it does not return the style unchanged; a result of 0 clears
     * system UI flags and sets FLAG_FULLSCREEN. On TV the status becomes "Unsupported" and the
     * method returns. Otherwise init runs while loadads is 1, and a pending ads_show stops playing
     * music and shows the ad.
     */
    public static void InterstitialAd() {

        if (startup == false) {
            startup = true;
            Window window = mSingleton.getWindow();
            int systembar = SDLGlbasic.SystemWindowParam(10);
            if (systembar == 0) {
                window.getDecorView().setSystemUiVisibility(systembar);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        if (isTV) {
            InterstitialAds.AdsStatus = "Unsupported";
            return; //dont use ads on TV
        }

        if (loadads == 1) {
            loadads = 2;
            InterstitialAds.init();
        }

        if (InterstitialAds != null) {
            if (InterstitialAds.InitHasDone) {
                if (AdsShown>0) {
                    if (SDLGlbasic.androidAudio.isMusicPlaying()) {
                        SDLGlbasic.androidAudio.stopMusic();
                    }
                    InterstitialAds.show(AdsShown);
                    AdsShown = 0;
                }
            }
        }

    }

    /**
     * Reports tilt x1 on codes 2050/2051 and x2 on 2052/2053 through reportkeycode, so no joypad
     * offset is added. While KEYWAIT is set, codes 2046 to 2053, shared with the orientation
     * listener, are released and nothing is reported. Slot 0 gets the name "Generic Tilt" while it
     * is still empty.
     */
    public static void TiltSensor(float x1, float x2, float x3) {
        InterstitialAd();

        if (LastJoyname[0].equals("")) {
            LastJoyname[0] = "Generic Tilt";
        }
        if (KEYWAIT) {
            for (int i = 2046; i < 2054; i++) {
                onGlbasicKeyUp(i);
            }
            return;
        }
        reportkeycode(2050, x1);
        reportkeycode(2052, x2);
    }


    /**
     * setbuttons is name:flag:code:code..., and a match at position i returns a fixed key: 2 A, 3
     * B, 4 X, 5 Y, 6 L1, 7 R1, 8 to 11 DPAD left, up, right, down, 12 and 13 the analog codes, 14
     * code 1. Only positions 2 to length-2 are compared, and lists of 8 or fewer fields skip
     * matching. An unmatched code returns -1 when the flag is "1", otherwise it comes back
     * unchanged. With KeyDown's list, 96 gives BUTTON_A and 107 gives 1.
     */
    private static int KeyRemap(int v1, String setbuttons) {

        String[] joys = setbuttons.split(":");

        if (joys.length>8) {
            for (int i = 2; i < joys.length-1; i++) {
                if (v1 == Integer.parseInt(joys[i])) {
                    if (i==2) return KeyEvent.KEYCODE_BUTTON_A;
                    if (i==3) return KeyEvent.KEYCODE_BUTTON_B;
                    if (i==4) return KeyEvent.KEYCODE_BUTTON_X;
                    if (i==5) return KeyEvent.KEYCODE_BUTTON_Y;
                    if (i==6) return KeyEvent.KEYCODE_BUTTON_L1;
                    if (i==7) return KeyEvent.KEYCODE_BUTTON_R1;
                    if (i==8) return KeyEvent.KEYCODE_DPAD_LEFT;
                    if (i==9) return KeyEvent.KEYCODE_DPAD_UP;
                    if (i==10) return KeyEvent.KEYCODE_DPAD_RIGHT;
                    if (i==11) return KeyEvent.KEYCODE_DPAD_DOWN;
                    if (i==12) return 106; //rt analog
                    if (i==13) return 107; //lt analog
                    if (i==14) return 1; // back button
                }
            }

        }
//to turn the auto generated list off:
        if (joys[1].equals("1")) return -1;
        return v1;
    }


/**
 * Forwards pointer v1 and button code v2 to native code. Codes under 19 become 0 for 0, 1 for 2, 4
 * or 9, and -1 otherwise. Code 19 is a scroll: y+0.5, or y-0.5 when y is not positive, is rounded,
 * capped at ±4 and sent times 120, so 1.3 gives 240 and -0.2 gives -120. A pointer index past
 * MaxTouches-1 raises MaxTouches to index+1 and reports it.
 */
public static void MouseEvent(int v1, int v2, float x, float y) {
        SDLActivity.mSeparateMouseAndTouch = true;
        if (v2 < 19) {
            if (v2 == 0) {
                v2 = 0; // LeftMouse
            } else if (v2 == 2 || v2 == 4 || v2 == 9) {
                v2 = 1; // RightMouse
            } else {
                v2 = -1;  // Unknown button
            }
        }

        if (v2 == 19) { // scroll, clamped to 4 steps
            if (y>0) {
                y = Math.round( y +0.5f);
                if (y>4) y=4;
            } else {
                y = Math.round( y -0.5f);
                if (y < -4) y = -4;
            }
            glbmultimouseevent(v1, v2, 0, (int)  (y * 120.0f)); // 120 per wheel step
            InterstitialAd();
            return;
        }

        if (MaxTouches-1<v1) {
            MaxTouches=v1+1;
            SDLGlbasic.setNumberMouse(MaxTouches);
        }

        glbmultimouseevent(v1, v2, (int) x, (int) y);
        InterstitialAd();
    }


    /**
     * Sends one key event to native code. It returns -1 for native key 1, for keys dropped by
     * remapping and for keyboard devices; otherwise it returns the possibly remapped code. Search
     * and Home return at once, Alt+Back counts as BUTTON_B, and an event without a named device
     * comes back unsent. Keyboard codes go without a pad offset, and other devices use
     * JoypadID*256+code.
     */
    public static int KeyDown(int v1, KeyEvent event) {
            if (v1==KeyEvent.KEYCODE_SEARCH || v1==KeyEvent.KEYCODE_HOME) return v1;

            if (v1 == KeyEvent.KEYCODE_BACK && event.isAltPressed()) {
                v1= KeyEvent.KEYCODE_BUTTON_B;
            }

            if(v1 == 1){
                Log.i("glbasic","back button pressed :: This value changes to zero after a KEY(1) uses");
                onGlbasicKeyDown(1,1.0f);
                return -1;
            }

            // Each key event that gets this far gives InterstitialAd a chance to apply full screen
            // and to show a pending ad.
            InterstitialAd();

            if (!GetDeviceName(event)) {
                    return v1;
            }

            if (v1 == KeyEvent.KEYCODE_DPAD_CENTER) { // DPAD center acts as button A
                v1 = KeyEvent.KEYCODE_BUTTON_A;
            }

            String devicejoy = LastJoyname[JoypadID];

    // Key remapping,  to let everything start at BUTTON_A = 0
            if (devicejoy.contains("ouya")) {
                v1 =  KeyRemap(v1, "ouya:1:96:99:97:98:100:101:109:104:108:105:102:103:107:0:"); //convert ouya to generic xbox 360 layout
            }

            // With that list the flag is "1", so codes outside it come back as -1 and the key is
            // dropped here.
            if (v1 == -1) return -1;

            if (devicejoy.contains("keyboard")) {

                // When the RemapKeyboardToPCStyle resource is 1, codes become PC scan codes: BACK
                // (4) becomes 1, so its release sends no key-up below. When it is 0, releasing
                // BACK releases code 4 and presses native key 1 instead.
                int remapkeycodes = Integer.parseInt(getStringResourceByName("RemapKeyboardToPCStyle", "0"));

                if(remapkeycodes == 1) {
                    v1 = KeyRemapPC(v1);
                } else {
                    if (v1 == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !secondbutton) {
                        Log.i("glbasic","back button pressed");
                        onGlbasicKeyUp(v1);
                        onGlbasicKeyDown(1,1.0f);
                        return -1;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onGlbasicKeyDown(v1,1);
                    Log.i("glbasic","keycode ACTION_DOWN: "+v1);
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (v1 > 1) onGlbasicKeyUp(v1); // key 1 is not released here
                    Log.i("glbasic","keycode ACTION_UP: "+v1);
                }

                return -1;
            }

            // BACK becomes key 1 only on release, and only while BUTTON_B is not held; the pad key
            // that its press reported is released first. While B is held, BACK goes on as an
            // ordinary pad key.
            if (v1 == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !secondbutton) {
                Log.i("glbasic","back button pressed");
                onGlbasicKeyUp(JoypadID*256+v1);
                onGlbasicKeyDown(1,1.0f);
                return -1;
            }


    //############################
            int joypadoffset = JoypadID*256;
            // For example, JoypadID 2 and BUTTON_A (96) give 608.
            int kcode = joypadoffset+v1;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (   KeyEvent.KEYCODE_BUTTON_B == v1 ) secondbutton = true;
                onGlbasicKeyDown(kcode, 1.0f);
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (   KeyEvent.KEYCODE_BUTTON_B == v1 ) secondbutton = false;
                    onGlbasicKeyUp(kcode);
            }
    //###########################

            return v1;
    }

    /**
     * Stores the lowercased name of the event's device under its controller number and makes that
     * number the current JoypadID. Returns false, changing nothing, when the device or its name is
     * missing. Names containing qwerty, generic or keyboard become "keyboard", which is blanked on
     * an emulator, so KeyDown's keyboard branch is skipped there. getControllerNumber gives 0 for
     * devices that are not game controllers, so they share slot 0.
     */
    public static boolean GetDeviceName (InputEvent event) {

        InputDevice device = event.getDevice();
        if (device == null) return false;   // get the device from the event

        String devicename = device.getName();

        if (devicename == null) return false;

        int devicejoyid =  device.getControllerNumber();

        LastJoyname[devicejoyid]  =  devicename;
        LastJoyname[devicejoyid]  =  LastJoyname[devicejoyid].toLowerCase();

        if (LastJoyname[devicejoyid].contains("qwerty")) LastJoyname[devicejoyid] = "keyboard";
        if (LastJoyname[devicejoyid].contains("generic")) LastJoyname[devicejoyid] = "keyboard";
        if (LastJoyname[devicejoyid].contains("keyboard")) LastJoyname[devicejoyid] = "keyboard";
        if (isEmulator && LastJoyname[devicejoyid].contains("keyboard")) {
          LastJoyname[devicejoyid]="";

        }

        JoypadID = devicejoyid;
        return true;
    }

    /**
     * Registers a receiver for the sticky ACTION_BATTERY_CHANGED broadcast that unregisters itself
     * on its first delivery, so one reading is sent. The level is a percentage: raw 45 on scale 50
     * gives 90, and missing extras give -1.
     */
    private void batteryLevel() {
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = rawlevel * 100 / scale;
                }
                setBatteryLevel(level);
            }
        };

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryLevelFilter);
    }

    /**
     * The leanback feature marks TV devices; onCreate uses it to set isTV and to tell native code.
     */
    private boolean isDirectToTV () {
        return getPackageManager().hasSystemFeature ("android.software.leanback");
    }

    /**
     * Only logs the new configuration before passing it on to SDL.
     */
    @Override
    public void onConfigurationChanged (Configuration aconfig) {
        Log.i("Glbasic"," Glbasic onConfigurationChanged()");
        Log.i("glbasic", aconfig.toString());
        super.onConfigurationChanged(aconfig);
    }


    /**
     * Sets up the shared static state. The joystick name and id arrays (20 slots, names empty) and
     * the keyboard array are made before super.onCreate, and mSingleton is copied from SDLActivity
     * after it. It then passes paths, language and the androidAudio flag to native code, measures
     * DPI, detects TV and the cheets pattern, and reads tuning resources. Finally it starts the
     * orientation listener, printer, camera state and audio player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("Glbasic","---------------------------------------------");
        Log.i("Glbasic","---         Glbasic Start :: 21-05-2020   ---");
        Log.i("Glbasic","---------------------------------------------");

        Context context = getApplicationContext();

        // Below API 23 the user only gets a warning toast; startup goes on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(context, "This Android device is to old!\nUse Android 6 or better!", Toast.LENGTH_LONG).show();
        }

        LastJoyname = new String[20];
        LastJoyID = new int[20];
        keyboard = new int[256];
        for (int i=0;i<20;i++) LastJoyname[i] = "";

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // emulator check
        isEmulator = isEmulator();
        mSingleton = SDLActivity.mSingleton;

        AndroidId = "";
        // The battery reading is started only when BATTERY_STATS is granted.
        boolean hasBatteryPermission = (getContext().checkCallingOrSelfPermission(Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_GRANTED);

        if (hasBatteryPermission) {
            batteryLevel();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        dataDir = getFilesDir();
        File cacheDir = getCacheDir();
        Log.i("glbasic", String.format("getCacheDir is %s", dataDir.toString()));

        File dataExternalDir = getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable; the internal
        // files directory is used then.
        if (dataExternalDir == null) {
            dataExternalDir = getFilesDir();
        }
        String extDir = dataExternalDir.toString() + "/";

        // The androidAudio resource defaults to 1 and reaches native code as an int flag.
        int useAndroidAudio = Integer.parseInt(getStringResourceByName("androidAudio", "1"));
        setFilesPath(dataDir.toString() + "/", AndroidId, cacheDir.toString(),
                        Locale.getDefault().getLanguage(), extDir, useAndroidAudio);

        // Screen DPI on the very beginning
        DisplayMetrics metrics = new DisplayMetrics();
        SDLGlbasic.mSingleton.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Mean of horizontal and vertical DPI, so 320 and 318 give 319; the dpi command returns
        // it.
        m_DPI  = (int)((metrics.xdpi + metrics.ydpi) / 2.0);

        if (isDirectToTV ()) {
            isTV = true;
            isAndroidTV(1);
            Log.i("glbasic","Running on a TV Device");
        } else {
            isTV = false;
            isAndroidTV(0);
            Log.i("glbasic","Running on a non-TV Device");
        }

        if (Build.DEVICE != null && Build.DEVICE.matches(ARC_DEVICE_PATTERN)) {
            isAndroidTV(2);
            Arc = true;
            Log.i("glbasic","Running on a ChromeBook");
        }

        Analog_Keys = Integer.parseInt(getStringResourceByName("Analog_Keys", "0"));

        // The JoyDeadZone resource is in thousandths; a missing value or 0 means 500, stored as
        // 0.5.
        int JoyDeadZoneInt = Integer.parseInt(getStringResourceByName("JoyDeadZone", "500"));
        if (JoyDeadZoneInt == 0) { JoyDeadZoneInt = 500; }
        JoyDeadZone = JoyDeadZoneInt / 1000f;

        SDLActivity.setWindowStyle(true);

        // The Interstitial object keeps this activity for its init and show calls.
        InterstitialAds = new Interstitial();
        InterstitialAds.currentActivity = this;

        // Read System orientation(portrait,landscape)
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN, reported when the device lies close to flat, sends 0 on
                // both codes, releasing 2046 to 2049.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN){
                    reportkeycode(2046, 0.0f);
                    reportkeycode(2048, 0.0f);
                } else {
                    int rotation = ((WindowManager) Objects.requireNonNull(SDLGlbasic.mSingleton.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
                    // The sensor angle is shifted by the display rotation times 90, minus 90, and
                    // wrapped into 0..360. The cosine is then sent on 2046/2047 and the sine on
                    // 2048/2049. For example, angle 30 at rotation 0 gives -60, wrapped to 300, so
                    // cos is 0.5 and sin is -0.866.
                    orientation += (rotation * 90) - 90;
                    if (orientation > 360) orientation -= 360;
                    // beware -> rotation = 0; = right side up       portrait
                    //           rotation = 1; = clocked left 90     landscape
                    //           rotation = 2; = upside down 180     portrait
                    //           rotation = 3; = clocked righ -90    landscape
                    if (orientation < 0) orientation = 360 + orientation;
                    double v = Math.PI * orientation / 180;
                    reportkeycode(2046, (float) Math.cos(v));
                    reportkeycode(2048, (float) Math.sin(v));
                }
            }
        };
        orientationListener.enable();

        bluetoothPrinter = new BluetoothPrinter(SDLGlbasic.mSingleton);

        CameraIntentIsOpen = false;
        CameraPictureIsValid = false;
        CameraPicturePath = "";

        // force on for Sdl
        SDLActivity.mSeparateMouseAndTouch = true;
        androidAudio = new AndroidAudio(SDLGlbasic.mSingleton);
        androidAudio.initialise();
    }



    /**
     * Stops the orientation listener and any playing music, closes SDL audio and sends -2 to
     * glbasicOnPause, all before SDL's own teardown.
     */
    @Override
    protected void onDestroy() {
        Log.i("glbasic","onDestroy()");
        orientationListener.disable();

        if (SDLGlbasic.androidAudio != null) {
            if (SDLGlbasic.androidAudio.isMusicPlaying()){
                SDLGlbasic.androidAudio.stopMusic();
            }
        }

        SDLAudioManager.audioClose();
        SDLGlbasic.glbasicOnPause(-2);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Music is paused here only if it is playing, and musicispaused records that, so onResume
     * resumes only music this pause stopped. Native code gets 1.
     */
    @Override
    protected void onPause() {
        Log.i("glbasic","OnPause()");
        mIsPaused = true;
        // we pause the music ourselves based on application life cycle
        if (SDLGlbasic.androidAudio.isMusicPlaying()) {
              SDLGlbasic.androidAudio.pauseMusic();
              musicispaused = true;
        }

        glbasicOnPause(1);
        // call the super
        super.onPause();
    }

    /**
     * Native code gets 0 after SDL resumes. musicispaused is cleared in every case, which also
     * ends glb_JAVACALL's early "0" replies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("glbasic","OnResume()");
        mIsPaused = false;
        glbasicOnPause(0);
        // we resume the music ourselves based on application life cycle
        if (musicispaused) {
            SDLGlbasic.androidAudio.resumeMusic();
        }
        musicispaused = false;
    }

    /**
     * Heuristic over Build fields: true when any listed brand, device, fingerprint, hardware,
     * model, manufacturer or product substring matches. GetDeviceName uses it to blank keyboard
     * names.
     */
    private boolean isEmulator() {
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
        || Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.HARDWARE.contains("goldfish")
        || Build.HARDWARE.contains("ranchu")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || Build.PRODUCT.contains("sdk_google")
        || Build.PRODUCT.contains("google_sdk")
        || Build.PRODUCT.contains("sdk")
        || Build.PRODUCT.contains("sdk_x86")
        || Build.PRODUCT.contains("vbox86p")
        || Build.PRODUCT.contains("emulator")
        || Build.PRODUCT.contains("simulator");
    }


    // Android keycode -> PC scan code
    public static int KeyRemapPC(int keycode) {
        // Maps Android key codes to PC-style scan codes; unlisted codes are returned unchanged.
        // For example, 29 (A) becomes 30 and 19 (up) becomes 200.
        switch (keycode)
        {
            case 4: keycode = 1; break; // KEY_ESCAPE
            case 8: keycode = 2; break; // KEY_1
            case 9: keycode = 3; break; // KEY_2
            case 10: keycode = 4; break; // KEY_3
            case 11: keycode = 5; break; // KEY_4
            case 12: keycode = 6; break; // KEY_5
            case 13: keycode = 7; break; // KEY_6
            case 14: keycode = 8; break; // KEY_7
            case 15: keycode = 9; break; // KEY_8
            case 16: keycode = 10; break; // KEY_9
            case 7: keycode = 11; break; // KEY_0
            case 69: keycode = 12; break; // KEY_MINUS
            case 70: keycode = 13; break; // KEY_EQUALS
            case 67: keycode = 14; break; // KEY_BACK (backspace)
            case 61: keycode = 15; break; // KEY_TAB
            case 45: keycode = 16; break; // KEY_Q
            case 51: keycode = 17; break; // KEY_W
            case 33: keycode = 18; break; // KEY_E
            case 46: keycode = 19; break; // KEY_R
            case 48: keycode = 20; break; // KEY_T
            case 53: keycode = 21; break; // KEY_Y
            case 49: keycode = 22; break; // KEY_U
            case 37: keycode = 23; break; // KEY_I
            case 43: keycode = 24; break; // KEY_O
            case 44: keycode = 25; break; // KEY_P
            case 71: keycode = 26; break; // KEY_LBRACKET
            case 72: keycode = 27; break; // KEY_RBRACKET
            case 66: keycode = 28; break; // KEY_RETURN
            case 29: keycode = 30; break; // KEY_A
            case 47: keycode = 31; break; // KEY_S
            case 32: keycode = 32; break; // KEY_D
            case 34: keycode = 33; break; // KEY_F
            case 35: keycode = 34; break; // KEY_G
            case 36: keycode = 35; break; // KEY_H
            case 38: keycode = 36; break; // KEY_J
            case 39: keycode = 37; break; // KEY_K
            case 40: keycode = 38; break; // KEY_L
            case 74: keycode = 39; break; // KEY_SEMICOLON
            case 68: keycode = 41; break; // KEY_GRAVE
            case 59: keycode = 42; break; // KEY_LSHIFT
            case 73: keycode = 43; break; // KEY_BACKSLASH
            case 54: keycode = 44; break; // KEY_Z
            case 52: keycode = 45; break; // KEY_X
            case 31: keycode = 46; break; // KEY_C
            case 50: keycode = 47; break; // KEY_V
            case 30: keycode = 48; break; // KEY_B
            case 42: keycode = 49; break; // KEY_N
            case 41: keycode = 50; break; // KEY_M
            case 55: keycode = 51; break; // KEY_COMMA
            case 56: keycode = 52; break; // KEY_PERIOD
            case 76: keycode = 53; break; // KEY_SLASH
            case 60: keycode = 54; break; // KEY_RSHIFT
            case 62: keycode = 57; break; // KEY_SPACE
            case 111: keycode = 60; break; // KEY_F2
            case 125: keycode = 61; break; // KEY_F3
            case 285: keycode = 62; break; // KEY_F4
            case 19: keycode = 200; break; // KEY_UP
            case 21: keycode = 203; break; // KEY_LEFT
            case 22: keycode = 205; break; // KEY_RIGHT
            case 20: keycode = 208; break; // KEY_DOWN
            default: break;
        }
        return keycode;
    }

}

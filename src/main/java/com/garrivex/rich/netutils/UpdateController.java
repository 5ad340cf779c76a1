/*
 * Checks a server for a newer app version. When one exists, it asks the user, downloads the
 * package to external storage on a worker thread, checks the package and hands it to the system
 * installer. checkUpdateInfo starts the flow: its success callback fills apkUrl, saveFileName and
 * updateMsg, then showNoticeDialog leads to showDownloadDialog, which binds the progress views and
 * starts mdownApkRunnable. The worker posts DOWN_UPDATE, DOWN_OVER or DOWN_SD to mHandler, which
 * updates the dialog or calls installApk. Every path that ends without an install goes through
 * noUpdate, which notifies the CheckOverCallBack if one is set.
 */
package com.garrivex.rich.netutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.asynchttp.AsyncHttpResponseHandler;
import com.android.http.HttpUtil;
import com.zenqi.rich.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController {
    private Context mContext;
    /**
     * Installed version code, read in the constructor, sent to the server and compared with the
     * server's "version" value.
     */
    int versionCode;
    String versionName;
    
    // 取消更新
    private boolean interceptFlag = false;
    
    // 应用名称
    private String projectName = "jrq";
    
    // 更新信息
    private String updateMsg = "有最新的软件包哦，亲快下载吧~";
    
    // 下载安装包的网络路径
    private String apkUrl = "";
    
    // 保存apk文件的本地路径
    private String savePath = "";

    /**
     * Built in the constructor as the "adimgs/" subfolder of savePath.
     */
    private String adSavePath = "";
    
    /**
     * File name under savePath for the downloaded package; checkUpdateInfo sets it before a
     * download can start, so savePath + saveFileName is the path both the worker and installApk
     * use.
     */
    private String saveFileName = "";
    
    // 进度条与通知UI刷新的handler和msg常量
    private ProgressBar mProgress;

    /**
     * Bound in showDownloadDialog; mHandler writes the progress or failure text into it, so it
     * must be set before any message arrives.
     */
    private TextView processShowValue;
    /**
     * Bytes received so far, written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;
    
    private Thread downLoadThread;
    
    /**
     * Message codes from the download thread to mHandler: progress, finished (which triggers
     * installApk), and failure or storage not mounted (which shows the failure text).
     */
    private static final int DOWN_UPDATE = 1;
    
    private static final int DOWN_OVER = 2;

    private static final int DOWN_SD = 3;
    
    /**
     * Name of the file under savePath that keeps the raw JSON of the last server response
     * announcing a newer version; getLocalVersion reads it back.
     */
    private static final String VERSION_FILE = "version.htm";
    
    /**
     * onNoUpdate is called whenever the flow stops without launching the installer: no newer
     * version, a declined or cancelled dialog, storage not mounted, a failed check, or a package
     * that fails the signature test.
     */
    public interface CheckOverCallBack{
    	public void onNoUpdate();
    }
    public interface OnAdUpdated{
    	public void onAdUpdated(JSONObject jo);
    }
    
    OnAdUpdated adupdated;
    CheckOverCallBack checkOverCB;
    
    public UpdateController(Context context){
    	mContext = context;
		// The external storage root plus "/jrq/", ending in a slash so file names can be appended
		// directly.
		savePath = Environment.getExternalStorageDirectory().toString()
				+ "/"+projectName+"/";
		adSavePath = savePath + "adimgs/";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, a version code of 0 makes any positive server version
            // count as newer.
            versionCode = 0;
            versionName = "0.0";
            e.printStackTrace();
        }
    }

    public void setCheckOverCallBack(CheckOverCallBack cb){
    	checkOverCB = cb;
    }

    public void setOnAdUpdated(OnAdUpdated onu){
    	adupdated = onu;
    }
    
    /**
     * 信息提示框
     *
     */
    private void showNoticeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
		// Not cancelable, so the user can leave only through one of the two buttons, and either a
		// download or noUpdate always follows.
		builder.setCancelable(false);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
				noUpdate();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * 下载进度提示框
     *
     */
    private void showDownloadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        // Not cancelable, so before completion the only way out is the cancel button, which sets
        // interceptFlag for the worker.
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The views must be bound before downloadApk starts, because the first DOWN_UPDATE message
        // reads mProgress and processShowValue.
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (ProgressBar)v.findViewById(R.id.progress);
        processShowValue = (TextView) v.findViewById(R.id.processShowValue);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The worker checks the flag after each written chunk, so the download stops
                // within one more read of up to 1024 bytes; the partial file stays on disk.
                interceptFlag = true;
				noUpdate();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        downloadApk();
    }
    
    /**
     * 服务器的下载线程
     */
    private void downloadApk(){

        // The reset is needed because a finished or cancelled download leaves the flag true;
        // without it the do-while would stop after the first chunk.
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();

    }
    
    /**
     * 安装APK文件
     *
     */
    private void installApk(){
        File apkfile = new File(savePath+saveFileName);
        // A missing file, e.g. when storage was not mounted, ends silently without calling
        // noUpdate.
        if (!apkfile.exists()) {
            return;
        }
        // A package that fails the check is deleted so it cannot be installed later, and the flow
        // ends as if no update existed.
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            noUpdate();
            return;
        }
        String apkPath = apkfile.toString();
        
        /*
         * 通过跳转到系统已存在的安装程序进行安装
         */
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath), 
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects archives the package manager cannot parse, unsigned ones, and those whose
        // package name differs from this app's.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares signatures element by element, so count and order must match:
            // one identical certificate on each side gives true, while an archive carrying an
            // extra certificate gives false.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Streams apkUrl into savePath + saveFileName on downLoadThread and reports to the dialog
     * through mHandler messages.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
    	    HttpURLConnection conn = null;

			try {
	            URL url = new URL(apkUrl);
	            conn = (HttpURLConnection) url.openConnection();
	            conn.setConnectTimeout(5000);
	              // Asks for the uncompressed body so getContentLength reports the number of bytes
	              // the loop will actually read.
	              conn.setRequestProperty("Accept-Encoding", "identity");
	              conn.connect();
				// This is -1 when the server sends no length; mHandler then shows the byte count
				// without a total.
				int length = conn.getContentLength();
				conn.getResponseCode();
	            InputStream is = conn.getInputStream();
	            
	            File file = new File(savePath);
	            if(!file.exists()){
	                // mkdir creates only the last directory, so the parent of savePath has to
	                // exist already.
	                file.mkdir();
	            }
	            String apkPath = savePath+saveFileName;
				// Without mounted storage nothing is written, and DOWN_SD shows the failure text.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		            File apkFile = new File(apkPath);
		            FileOutputStream fos = new FileOutputStream(apkFile);
		            
		            int count = 0;
		            byte buf[] = new byte[1024];
		            
		            mProgress.setMax(length);
		            do{
		                   	// read returns up to 1024 bytes, or -1 at the end of the stream.
		                   	int numread = is.read(buf);
		                   	count += numread;
		                   	// 更新进度
		                   	progress = count;
		                   	// Progress is posted before the end check, so the dialog updates on
		                   	// every read, including the last one.
		                   	mHandler.sendEmptyMessage(DOWN_UPDATE);
		                   	// A read of zero or less means the end of the stream; DOWN_OVER makes
		                   	// mHandler call installApk on its own thread.
		                   	if(numread <= 0){
		                   		// 下载完成通知安装
		                   		mHandler.sendEmptyMessage(DOWN_OVER);
		                   		interceptFlag = true;
		                   		break;
		                   	}
		                   	fos.write(buf,0,numread);
		               } while(!interceptFlag); // 点击取消就停止下载.
			           fos.close();
	 	           	   is.close();
				}else{
					mHandler.sendEmptyMessage(DOWN_SD);
				}
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
				// Any I/O failure, such as a refused connection or a timeout, shows the failure
				// text; a malformed URL above only prints the trace.
				mHandler.sendEmptyMessage(DOWN_SD);
	        }finally{
	            if(conn != null)
	            	conn.disconnect();
	        }
        }
    };
    
    /**
     * Created with the default constructor, so it binds to the Looper of the thread that
     * constructs UpdateController; that thread must have one, normally the main thread, and all
     * handling runs there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                mProgress.setProgress(progress);
               String progressText="";
               // With max 10240 and progress 2048 the text is "2048/10240"; with an unknown length
               // (max 0 or below) it is just "2048".
               if(mProgress.getMax()<=0){
               	progressText+=progress;
               }else{
               	progressText+=progress+"/"+mProgress.getMax();
               }
               processShowValue.setText(progressText);
                break;
            case DOWN_OVER:
                installApk();
                break;
            case DOWN_SD:
                processShowValue.setText("下载失败");
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * 读取本地版本信息
     */
    public JSONObject getLocalVersion(){
    	String content="";
    	JSONObject jo = null;
    	// Reads the file written by checkUpdateInfo; returns null if the file is absent or its
    	// contents fail to parse as JSON.
    	File versionFile = new File(savePath+VERSION_FILE);
    	if(versionFile.exists()){
    	try {
    		FileReader fr = new FileReader(versionFile);
    		BufferedReader br = new BufferedReader(fr);
    		String tmpStr = null;
			// Lines are joined without separators, which JSON tolerates because whitespace between
			// tokens is optional.
			while((tmpStr=br.readLine())!=null){
				content += tmpStr;
			}
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// If reading failed midway, content holds whatever was read, and a parse failure
			// leaves jo null.
			jo = new JSONObject(content);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
    	}
    	
    	return jo;
    }
    /*
     * 检测软件更新
     */
    public void checkUpdateInfo(final boolean flag) {
		// Sends the installed versionCode with clientType=1; the outcome is handled entirely in
		// the callbacks below.
		HttpUtil.get("http://m.update-server.example/web/app/checkUpdate?version="+versionCode+"&clientType=1", null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart(String url){
						MyLogger.showloge("===="+url);
					}

					@Override
					public void onSuccess(String msg) {
						int verCode = 0;
						MyLogger.showloge("==msg=="+msg);
						// A null or empty body ends the check with neither a dialog nor a noUpdate
						// call.
						if(msg != null && !"".equals(msg)){
							try {
								JSONObject rootJson = new JSONObject(msg);
								// "version" is read as a string and parsed; a missing key or a
								// non-numeric value throws into the catch below, which calls
								// noUpdate.
								verCode = Integer.parseInt(rootJson.getString("version"));
								// Strictly greater: with versionCode 12, "13" starts the update
								// prompt, while "12" or "11" counts as up to date.
								if(verCode > versionCode){
									// 创建文件夹
									File saveDir = new File(savePath);
									if(!saveDir.exists()){
										// mkdirs creates the whole path, unlike the worker's
										// mkdir.
										saveDir.mkdirs();
									}
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
										// 写版本信息到本地
										File versionFile = new File(savePath+VERSION_FILE);
										// The raw response is stored before the dialog so
										// getLocalVersion can read it back; a write failure throws
										// into the catch and ends with noUpdate.
										FileWriter fw = new FileWriter(versionFile);
										fw.write(msg);
										fw.close();
										apkUrl = "http://m.update-server.example/web/app/appUpdate";
										// Together with savePath this names the package file
										// <external storage>/jrq/jrq, which the worker writes and
										// installApk checks.
										saveFileName = "jrq";
										// The server's "msg" replaces the default text shown in
										// the notice dialog.
										updateMsg = rootJson.getString("msg");
										showNoticeDialog();
									}else{
										noUpdate();
									}
								}else{
									// When flag is true the user sees a confirmation that the app
									// is current; either way noUpdate follows.
									if(flag){
										AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
										builder.setMessage("您的版本已经是最新的啦！");
										builder.setTitle("提示");
										builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										builder.create().show();
									}
									noUpdate();
								}
							} catch (Exception e) {
								// Any exception from parsing or file writing ends the check
								// through noUpdate.
								noUpdate();
							}
							
						}
					}

			});
    }
    
    /**
     * Single exit for every path that ends without an install; it does nothing when no callback
     * was set.
     */
    private void noUpdate(){
    	if(checkOverCB!=null){
    		checkOverCB.onNoUpdate();
    	}
    }
}

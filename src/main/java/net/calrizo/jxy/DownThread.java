/*
 * Downloads one URL to a file on its own thread, resuming from a .temp file beside the target and
 * reporting to a Handler. Progress messages have what DOWNLOAD and carry the caller's tag, path
 * and message plus the total size under "0" and the bytes so far under "1". On success the temp
 * file is renamed to the target and DOWNLOAD_FINISH follows; any exception gives DOWNLOAD_ERROR
 * instead.
 */
package net.calrizo.jxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

class DownThread implements Runnable {
	private String mUrl;
	private String mSavePath;
    private Handler mHandler;
    private long mTotalSize;
    private long mHadDownedSize;
    private int mTag;
    private String mMessage;
    
	public DownThread(String url,String savePath,int tag,String message,Handler hander) {
		mUrl = url;
		mSavePath = savePath;
		mHandler = hander;
		mTag = tag;
		mMessage = message;
	}
	public void run() {  
        // 线程开始   
	   Log.d("", "BEGIN DOWNING");  
       // Bytes already in the temp file are kept when the server honours the range; its length is
       // the resume offset.
       String saveFilePath = mSavePath +".temp";
       File file = new File(saveFilePath);      
       // Parent directories are made only when the temp file is new; an existing temp file implies
       // its folder already exists.
       if (file.exists()==false) {
       	File tempF = file.getParentFile();
       	if(tempF.exists()==false) {
       		tempF.mkdirs();
       	}
       }
       RandomAccessFile oSavedFile = null;
       java.net.HttpURLConnection httpCon = null;
       try {  
       	// Mode rw creates the file when it is absent, so a fresh download starts at length 0 and
       	// the range bytes=0- asks for everything.
       	oSavedFile = new RandomAccessFile(saveFilePath, "rw");  
           long nPos = oSavedFile.length();
           URL url = new URL(mUrl);  
           httpCon = (java.net.HttpURLConnection)url.openConnection();
           httpCon.setRequestMethod("GET");
           String sProperty = "bytes="+nPos+"-";  
           httpCon.setRequestProperty("RANGE", sProperty);  
           httpCon.connect();
           // A server that ignores the range sends the whole file, which is written from the start.
           if (httpCon.getResponseCode() != java.net.HttpURLConnection.HTTP_PARTIAL)
               nPos = 0;
           mHadDownedSize = nPos;
           InputStream input = httpCon.getInputStream();       
           // The whole file: the bytes kept on disk plus the length of this response, so
           // resuming 10000 bytes at 4096 gives 4096 + 5904.
           mTotalSize = nPos + httpCon.getContentLength();
           oSavedFile.seek(nPos);
           int nRead = 0;  
           int nCacheLength = 1024*5;
           byte[] b = new byte[nCacheLength];  
           
           // One progress message per read of up to 5 KiB, delivered on the Handler's own thread.
           while ((nRead = input.read(b, 0, nCacheLength))> 0) {  

               mHadDownedSize += nRead;
               oSavedFile.write(b, 0, nRead);  
               Message msg = new Message();  
               Bundle bundle=new Bundle(); 
               bundle.putInt("tag", mTag);
               bundle.putString("savePath", mSavePath);
               bundle.putString("message", mMessage);
               bundle.putLong("0", mTotalSize);  
               bundle.putLong("1", mHadDownedSize);  
               msg.setData(bundle); 
               msg.what = AlarmService.DOWNLOAD; //正在下载  
               mHandler.sendMessage(msg);
           }
           
           input.close();  
           oSavedFile.close();
           
           httpCon.disconnect();     

           File newf = new File(mSavePath);   
           // The target path gets the bytes only at this point, so a partly downloaded file never
           // appears under the final name.
           file.renameTo(newf);
           //线程结束  
           Message msg = new Message();  
           Bundle bundle=new Bundle();  
           bundle.putInt("tag", mTag);
           bundle.putString("savePath", mSavePath);
           bundle.putString("message", mMessage);
           msg.setData(bundle);
           msg.what = AlarmService.DOWNLOAD_FINISH; //下载完成  
           mHandler.sendMessage(msg);  

       } catch (Exception e) {  
       	//下载异常 
       	try {
       		// Closing here keeps the temp file's bytes for the next attempt, which resumes from
       		// its length.
       		if (oSavedFile != null) oSavedFile.close();
       	} catch (java.io.IOException e1) {
       	}
       	if (httpCon != null) httpCon.disconnect();
       	Message msg = new Message();
           Bundle bundle=new Bundle(); 
           bundle.putInt("tag", mTag);
           bundle.putString("savePath", mSavePath);
           bundle.putString("message", mMessage);
           // On failure "0" holds the exception message instead of the total size.
           bundle.putString("0", e.getLocalizedMessage());  
           msg.setData(bundle);  
           msg.what = AlarmService.DOWNLOAD_ERROR; //下载失败
           mHandler.sendMessage(msg);  
       } 
	}
}

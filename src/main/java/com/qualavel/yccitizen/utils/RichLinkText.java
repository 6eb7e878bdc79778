/*
 * Shows HTML in a TextView and makes each link start a file download when tapped. The constructor
 * swaps every URL span for a MyURLSpan. A tap shows a loading dialog, and a background thread then
 * asks the server for the file name and queues the file with the system DownloadManager. Results
 * come back through downloadHandler, which closes the dialog and shows an alert on the thread that
 * built this object.
 */
package com.qualavel.yccitizen.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualavel.yccitizen.App;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class RichLinkText {
    private Context mContext;
    public RichLinkText(Context c, TextView tv,String content){
        mContext=c;
        tv.setText(Html.fromHtml(content));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text=tv.getText();
        if(text instanceof Spannable){
            int end=text.length();
            Spannable sp=(Spannable)tv.getText();
            URLSpan[] sites=sp.getSpans(0,end,URLSpan.class);
            SpannableStringBuilder style=new SpannableStringBuilder(text);
            // Every span is cleared from the copy, including bold or other HTML formatting, so
            // only the click spans added below remain.
            style.clearSpans();
            for(URLSpan site:sites){
                MyURLSpan myURLSpan=new MyURLSpan(site.getURL());
                // Ranges are read from sp, the original text, because style no longer has spans;
                // each new span covers exactly the text of the link it replaces.
                style.setSpan(myURLSpan,sp.getSpanStart(site),sp.getSpanEnd(site),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(style);
        }
    }

    public class MyURLSpan extends ClickableSpan {
        private String mUrl;
        MyURLSpan(String url){
            mUrl=url;
        }

        @Override
        public void onClick(View widget) {
            App.loading(mContext,"正在下载..");

            Log.i("__app__", "url:" + mUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String fileName=null;
                    try {
                         fileName=URLDecoder.decode(getReallyFileName(mUrl),"utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        fileName=getReallyFileName(mUrl);
                    }
                    fileName=lastPathSegment(fileName);
                    Log.i("__app__", "down:" + fileName);

                    // An empty name is reported as a timeout and nothing is downloaded; a request
                    // that throws leaves getReallyFileName with "", so it ends up here.
                    if(fileName.equals("")){
                        downloadHandler.sendEmptyMessage(0);
                    }else{
                        Message msg=new Message();
                        msg.what=1;
                        msg.obj="/yccitizenCache/"+fileName;
                        // This message is sent before the download is queued, so the save-location
                        // alert does not wait for the file to arrive.
                        downloadHandler.sendMessage(msg);
                        DownloadManager downloadManager=(DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(mUrl));
                        request.setDestinationInExternalFilesDir(mContext,"yccitizenCache",fileName);
                        request.setTitle(fileName);
                        request.setDescription("正在下载...");
                        downloadManager.enqueue(request);
                    }
                }
            }).start();
        }
    }
    private static String lastPathSegment(String name) {
        if(name==null){
            return null;
        }
        // The later of the two separators wins, so both slash styles work, e.g. "a\\b/c.txt" gives
        // "c.txt"; with no separator i is -1 and the whole name is kept.
        int i=Math.max(name.lastIndexOf('/'),name.lastIndexOf('\\'));
        String n=name.substring(i+1);
        if(n.equals(".")||n.equals("..")){
            return "";
        }
        return n;
    }
    public static String getReallyFileName(String url) {
        String fileName="";
        HttpURLConnection conn = null;
        if(url==null || url.length()<1) {
            return null;
        }
        try {
            URL myURL = new URL(url);
            conn = (HttpURLConnection) myURL.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            // Reading the response code makes the request run, so getURL reflects any redirect
            // that was followed and the headers can be read.
            conn.getResponseCode();
            URL u = conn.getURL();
            fileName = conn.getHeaderField("Content-Disposition");
            if(fileName==null || fileName.length()<1){
                fileName = u.getFile();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(conn!=null){
                conn.disconnect();
            }
        }

        // Keeps everything after the first '=', e.g. "attachment; filename=a.pdf" gives "a.pdf",
        // and "/get?id=7" gives "7". Quotes are dropped, so filename="a.pdf" gives "a.pdf" too.
        int p = fileName.indexOf("=");
        if(p>=0){
            fileName = fileName.substring(p+1).replace("\"", "");
        }
        return fileName;
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have one, normally the UI thread.
     */
    private Handler downloadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                App.unloading();
                App.alert(mContext,"请求超时，请稍后再试！");
            }
            if(msg.what==1){
                App.unloading();
                App.alert(mContext,"保存位置："+msg.obj.toString());
            }
        }
    };
}

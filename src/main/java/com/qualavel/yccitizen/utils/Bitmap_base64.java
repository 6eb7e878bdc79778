/*
 * Turns a bitmap into text by compressing it to JPEG in memory and Base64-encoding the bytes; a
 * null bitmap, or an IOException from the stream, gives null.
 */
package com.qualavel.yccitizen.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Bitmap_base64 {
    public String bitmapToBase64(Bitmap bitmap)
    {
        String p_string=null;
        if(bitmap!=null)
        {
            ByteArrayOutputStream baos=null;
            try{
                baos=new ByteArrayOutputStream();
                // Quality 100 is the top of the 0 to 100 JPEG range, and any alpha channel is
                // dropped because JPEG has none.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
                baos.flush();
                baos.close();
                byte[] bitmapByteArray=baos.toByteArray();
                p_string= Base64.encodeToString(bitmapByteArray,Base64.DEFAULT);
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                try{
                    if(baos!=null)
                    {
                        baos.flush();
                        baos.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return p_string;
    }
}

/*
 * Callback delivering a result with a mask, an image object, raw bytes and text.
 */
package com.gardanex.facecloud;

public interface IResultCallback {
	public abstract void resultCallback(int mask, Object bmp, byte[] data, String result);

}

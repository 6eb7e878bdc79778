/*
 * Mutable holder for a user's name, image data, size, count and face positions.
 */
package com.gardanex.faceRec;

public class OUserInfo {
	public String strName;
	public byte[] pbImageArray;
	public int nWidth;
	public int nHeight;
	public int nImgNum;
	public int[] pFacePos;
}

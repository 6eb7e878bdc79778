package com.gardanex.faceRec;

/**
 * One detected face as HWFaceLib.GetFacePos unpacks it from the engine's 12 ints: nCol/nRow are the
 * centre of the face, leftx..righty the eye positions, all in pixels of the frame that was searched.
 */
public class FacePos {
	public int nID;
	public int nCol;
	public int nRow;
	public int nWidth;
	public int nHeight;
	public int leftx;
	public int lefty;
	public int rightx;
	public int righty;
	public int nConfidence;
	public int nSelected;
	public int nJpgLength;
}

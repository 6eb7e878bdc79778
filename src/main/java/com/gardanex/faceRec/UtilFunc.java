package com.gardanex.faceRec;

public class UtilFunc {
	/**
	 * Rotates an NV21 frame of width x height (landscape, as the camera delivers it) into portrait:
	 * dst then holds a height x width NV21 frame. mode 1 turns it 90 degrees clockwise, any other
	 * mode 90 degrees counter-clockwise. The VU pairs are moved together, so the colours stay.
	 */
	public static void rotateYuvData(byte[] dst, byte[] src, int width, int height, int mode) {
		int nYSize = width * height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// (x, y) lands at column (height-1-y), row x when clockwise; column y, row (width-1-x) otherwise
				int nDst = (mode == 1) ? x * height + (height - 1 - y) : (width - 1 - x) * height + y;
				dst[nDst] = src[y * width + x];
			}
		}
		int cw = width / 2;
		int ch = height / 2;
		for (int y = 0; y < ch; y++) {
			for (int x = 0; x < cw; x++) {
				int nDst = nYSize + ((mode == 1) ? x * ch + (ch - 1 - y) : (cw - 1 - x) * ch + y) * 2;
				int nSrc = nYSize + (y * cw + x) * 2;
				dst[nDst] = src[nSrc];
				dst[nDst + 1] = src[nSrc + 1];
			}
		}
	}
}

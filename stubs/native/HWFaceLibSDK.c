/*
 * Stand-in for the native face engine library libHWFaceLibSDK, whose natives
 * com.gardanex.faceRec.FaceCoreHelper declares and loads with System.loadLibrary("HWFaceLibSDK").
 * The real engine is a device library that cannot be had; this one works on the grey (Y) plane of
 * the NV21 frame it is given:
 * - the frame is split at the midpoint of its darkest and brightest Y values (it needs a contrast of
 *   at least 64); the largest connected region of bright pixels is the face candidate;
 * - a face is found when its bounding box is at least 1/8 (near rule) or 1/16 (far rule) of the
 *   frame in both directions, at most 9/10 of it, height/width within 1/2..2, and the region's pixels
 *   fill 60..90% of the box (one oval region, not a rectangle, not scattered spots);
 * - a face is frontal when its centre lies within 1/8 of the frame size of the frame's centre and
 *   its bright pixels are mirror-symmetric about its centre column (mismatch at most 25%..10% by the
 *   strictness rule); otherwise it is turned to the side the off-centre or the larger half lies on.
 * Return codes are HWFaceLib's.
 */
#include <jni.h>
#include <stdlib.h>

#define HW_OK 0
#define HW_INVALID_IMG -2
#define HW_INVALID_ARG -3
#define HW_OUTOFRANGE -5
#define HW_DETECT_FAIL -6

/* eDetectionDistanceRule (0 far, 1 near) and eDetectionStrictRule (0 looser .. 3 strict) */
static int g_nDisRule = 1;
static int g_nStrRule = 2;

typedef struct {
	int left, top, right, bottom; /* bounding box of the bright region, inclusive */
	int count;                     /* number of pixels in the bright region */
	int thresh;                    /* Y value at and above which a pixel is bright */
} Region;

/* Finds the largest 4-connected bright region of the Y plane; returns 0 when the frame has too little contrast. */
static int FindRegion(const unsigned char *y, int w, int h, Region *r)
{
	int i, n = w * h, minv = 255, maxv = 0, *stack;
	unsigned char *seen;
	for (i = 0; i < n; i++) {
		if (y[i] < minv) minv = y[i];
		if (y[i] > maxv) maxv = y[i];
	}
	if (maxv - minv < 64)
		return 0;
	r->thresh = (minv + maxv + 1) / 2;
	r->count = 0;
	stack = (int *)malloc((size_t)n * sizeof(int));
	seen = (unsigned char *)calloc((size_t)n, 1);
	for (i = 0; stack != NULL && seen != NULL && i < n; i++) {
		Region c = {w, h, -1, -1, 0, r->thresh};
		int sp = 0;
		if (seen[i] || y[i] < r->thresh)
			continue;
		seen[i] = 1;
		stack[sp++] = i;
		while (sp > 0) {
			int p = stack[--sp], px = p % w, py = p / w, k, q[4];
			c.count++;
			if (px < c.left) c.left = px;
			if (px > c.right) c.right = px;
			if (py < c.top) c.top = py;
			if (py > c.bottom) c.bottom = py;
			q[0] = px > 0 ? p - 1 : -1;
			q[1] = px < w - 1 ? p + 1 : -1;
			q[2] = py > 0 ? p - w : -1;
			q[3] = py < h - 1 ? p + w : -1;
			for (k = 0; k < 4; k++) {
				if (q[k] >= 0 && !seen[q[k]] && y[q[k]] >= r->thresh) {
					seen[q[k]] = 1;
					stack[sp++] = q[k];
				}
			}
		}
		if (c.count > r->count)
			*r = c;
	}
	free(stack);
	free(seen);
	return r->count > 0;
}

static int IsFaceLike(const Region *r, int w, int h)
{
	int bw = r->right - r->left + 1, bh = r->bottom - r->top + 1;
	int nDiv = g_nDisRule == 1 ? 8 : 16;
	long area = (long)bw * bh;
	if (bw * nDiv < w || bh * nDiv < h || bw * 10 > w * 9 || bh * 10 > h * 9)
		return 0;
	if (bh * 2 < bw || bh > bw * 2)
		return 0;
	return r->count * 10L >= area * 6 && r->count * 10L <= area * 9;
}

/* Copies the Y plane out of a Java frame; NULL when the frame is missing or too short. */
static unsigned char *GetYPlane(JNIEnv *env, jbyteArray img, int w, int h)
{
	unsigned char *y;
	if (img == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, img) < w * h)
		return NULL;
	y = (unsigned char *)malloc((size_t)w * h);
	if (y != NULL)
		(*env)->GetByteArrayRegion(env, img, 0, w * h, (jbyte *)y);
	return y;
}

JNIEXPORT jint JNICALL Java_com_gardanex_faceRec_FaceCoreHelper_FaceDetection(JNIEnv *env, jclass cls,
		jbyteArray pbImg, jint iWidth, jint iHeight, jintArray pnFacePos, jint nMaxFaceNum,
		jintArray pnDetectFaceNum, jintArray pnKeyPos)
{
	Region r;
	jint pos[12] = {0}, num = 0;
	unsigned char *y;
	if (pnFacePos == NULL || pnDetectFaceNum == NULL || nMaxFaceNum < 1
			|| (*env)->GetArrayLength(env, pnFacePos) < 12 || (*env)->GetArrayLength(env, pnDetectFaceNum) < 1)
		return HW_INVALID_ARG;
	y = GetYPlane(env, pbImg, iWidth, iHeight);
	if (y == NULL)
		return HW_INVALID_IMG;
	if (FindRegion(y, iWidth, iHeight, &r) && IsFaceLike(&r, iWidth, iHeight)) {
		int bw = r.right - r.left + 1, bh = r.bottom - r.top + 1;
		num = 1;
		pos[0] = 0;                          /* nID */
		pos[1] = (r.left + r.right) / 2;     /* nCol: centre */
		pos[2] = (r.top + r.bottom) / 2;     /* nRow: centre */
		pos[3] = bw;
		pos[4] = bh;
		pos[5] = r.left + bw * 3 / 10;       /* eyes at 3/10 and 7/10 of the width, 3/8 down */
		pos[6] = r.top + bh * 3 / 8;
		pos[7] = r.left + bw * 7 / 10;
		pos[8] = pos[6];
		pos[9] = (jint)(r.count * 100L / ((long)bw * bh)); /* nConfidence: fill of the box in % */
		(*env)->SetIntArrayRegion(env, pnFacePos, 0, 12, pos);
	}
	(*env)->SetIntArrayRegion(env, pnDetectFaceNum, 0, 1, &num);
	free(y);
	return HW_OK;
}

/*
 * As CameraActivity calls it: pnFacePos {col, row, width} of a found face (centre), the eye
 * positions, and out pnIsFace[0] (1 when the bright region is there) and pnPosType[0]
 * (an eRrofileRule ordinal: 0 front, 1 left, 2 right, 3 up, 4 down).
 */
JNIEXPORT jint JNICALL Java_com_gardanex_faceRec_FaceCoreHelper_GetDetectFacePosInImage(JNIEnv *env, jclass cls,
		jbyteArray pbImg, jint iWidth, jint iHeight, jintArray pnFacePos, jintArray pnLeftEyePos,
		jintArray pnRightEyePos, jintArray pnIsFace, jintArray pnPosType)
{
	Region r;
	jint face[3], isFace = 0, posType = 0;
	int x, row, col, half, mismatch = 0, leftCount = 0, rightCount = 0, dx, dy, nRet = HW_OK;
	unsigned char *y;
	if (pnFacePos == NULL || pnIsFace == NULL || pnPosType == NULL || (*env)->GetArrayLength(env, pnFacePos) < 3
			|| (*env)->GetArrayLength(env, pnIsFace) < 1 || (*env)->GetArrayLength(env, pnPosType) < 1)
		return HW_INVALID_ARG;
	y = GetYPlane(env, pbImg, iWidth, iHeight);
	if (y == NULL)
		return HW_INVALID_IMG;
	(*env)->GetIntArrayRegion(env, pnFacePos, 0, 3, face);
	col = face[0];
	row = face[1];
	half = face[2] / 2;
	if (col < 0 || col >= iWidth || row < 0 || row >= iHeight || half <= 0
			|| !FindRegion(y, iWidth, iHeight, &r) || y[row * iWidth + col] < r.thresh) {
		nRet = HW_DETECT_FAIL;
	} else {
		isFace = 1;
		/* compare each bright pixel left of the centre column with its mirror image on the right */
		for (row = r.top; row <= r.bottom; row++) {
			for (x = 1; x <= half; x++) {
				int l = col - x >= 0 && y[row * iWidth + col - x] >= r.thresh;
				int rt = col + x < iWidth && y[row * iWidth + col + x] >= r.thresh;
				leftCount += l;
				rightCount += rt;
				mismatch += l != rt;
			}
		}
		dx = col - iWidth / 2;
		dy = face[1] - iHeight / 2;
		if (abs(dx) * 8 > iWidth)
			posType = dx < 0 ? 1 : 2;
		else if (mismatch * 100L > (leftCount + rightCount) * (25L - 5 * g_nStrRule))
			posType = leftCount > rightCount ? 1 : 2;
		else if (abs(dy) * 8 > iHeight)
			posType = dy < 0 ? 3 : 4;
	}
	(*env)->SetIntArrayRegion(env, pnIsFace, 0, 1, &isFace);
	(*env)->SetIntArrayRegion(env, pnPosType, 0, 1, &posType);
	free(y);
	return nRet;
}

JNIEXPORT jint JNICALL Java_com_gardanex_faceRec_FaceCoreHelper_SetFaceDetectionRule(JNIEnv *env, jclass cls,
		jint nDisRule, jint nStrRule)
{
	if (nDisRule < 0 || nDisRule > 1 || nStrRule < 0 || nStrRule > 3)
		return HW_INVALID_ARG;
	g_nDisRule = nDisRule;
	g_nStrRule = nStrRule;
	return HW_OK;
}

JNIEXPORT jint JNICALL Java_com_gardanex_faceRec_FaceCoreHelper_GetCurrentFaceDetectionRule(JNIEnv *env, jclass cls,
		jintArray nDisRule, jintArray nStrRule)
{
	jint dis = g_nDisRule, str = g_nStrRule;
	if (nDisRule == NULL || nStrRule == NULL || (*env)->GetArrayLength(env, nDisRule) < 1
			|| (*env)->GetArrayLength(env, nStrRule) < 1)
		return HW_INVALID_ARG;
	(*env)->SetIntArrayRegion(env, nDisRule, 0, 1, &dis);
	(*env)->SetIntArrayRegion(env, nStrRule, 0, 1, &str);
	return HW_OK;
}

/*
 * Crops the nInRectWidth x nInRectHeight rectangle at (nLeft, nTop) out of the NV21 image that
 * starts at byte nIndex of pInYUVImgBuf, into pOutBuff as an NV21 image of the rectangle's size.
 * Sizes and corner must be even, as NV21 shares one VU pair among 2x2 pixels.
 */
JNIEXPORT jint JNICALL Java_com_gardanex_faceRec_FaceCoreHelper_CropYUVNV21(JNIEnv *env, jclass cls,
		jbyteArray pInYUVImgBuf, jint nIndex, jint nInImageWidth, jint nInImageHeight, jint nInRectWidth,
		jint nInRectHeight, jint nTop, jint nLeft, jbyteArray pOutBuff)
{
	int row, nInSize = nInImageWidth * nInImageHeight, nOutSize = nInRectWidth * nInRectHeight;
	jbyte *in, *out;
	if (pInYUVImgBuf == NULL)
		return HW_INVALID_IMG;
	if (pOutBuff == NULL || nInImageWidth <= 0 || nInImageHeight <= 0 || nInRectWidth <= 0 || nInRectHeight <= 0
			|| ((nInRectWidth | nInRectHeight | nTop | nLeft) & 1) || nIndex < 0
			|| (*env)->GetArrayLength(env, pOutBuff) < nOutSize * 3 / 2)
		return HW_INVALID_ARG;
	if ((*env)->GetArrayLength(env, pInYUVImgBuf) - nIndex < nInSize * 3 / 2)
		return HW_INVALID_IMG;
	if (nTop < 0 || nLeft < 0 || nLeft + nInRectWidth > nInImageWidth || nTop + nInRectHeight > nInImageHeight)
		return HW_OUTOFRANGE;
	in = (*env)->GetByteArrayElements(env, pInYUVImgBuf, NULL);
	out = (*env)->GetByteArrayElements(env, pOutBuff, NULL);
	for (row = 0; row < nInRectHeight; row++) {
		jbyte *src = in + nIndex + (nTop + row) * nInImageWidth + nLeft;
		jbyte *dst = out + row * nInRectWidth;
		int x;
		for (x = 0; x < nInRectWidth; x++)
			dst[x] = src[x];
		if ((row & 1) == 0) {
			/* VU row (nTop + row) / 2 of the input, row / 2 of the output */
			src = in + nIndex + nInSize + (nTop + row) / 2 * nInImageWidth + nLeft;
			dst = out + nOutSize + row / 2 * nInRectWidth;
			for (x = 0; x < nInRectWidth; x++)
				dst[x] = src[x];
		}
	}
	(*env)->ReleaseByteArrayElements(env, pInYUVImgBuf, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, pOutBuff, out, 0);
	return HW_OK;
}

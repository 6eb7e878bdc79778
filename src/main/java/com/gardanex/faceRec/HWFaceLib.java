/*
 * Wraps the native calls in FaceCoreHelper, rejecting null arrays with the error codes below
 * before calling native code. It also adds Java helpers: a distance-to-score interpolation, a
 * shift-based 2D distance estimate, fixed-point polynomials that turn eye pixels into real
 * positions, an NV12-to-NV21 chroma swap, and integer-to-enum mappings. InitFaceEngine packs four
 * rule values into a static 16-byte buffer, and ReleaseFaceEngine clears it. RrofileRecognition
 * chains FaceDetection, GetFacePos and the native pose query for a single face.
 */
package com.gardanex.faceRec;

import android.graphics.Rect;

import java.io.File;

public class HWFaceLib {
    // Error codes
	public final static int HW_OK					 	= 0;
	public final static int HW_FAIL						= -1;
	public final static int HW_INVALID_IMG				= -2;
	public final static int HW_INVALID_ARG				= -3;
	public final static int HW_OUTOFMEMORY				= -4;
	public final static int HW_OUTOFRANGE				= -5;
	public final static int HW_DETECT_FAIL				= -6;
	public final static int HW_IMG_NOT_ENOUGH		    = -7;	//图像不足 

	public final static int HW_SDK_FILE_NOSDCARD 	    = -8; //sd卡不存在
	public final static int HW_SDK_FILE_NOSDKPATH 	    = -9; //sdk路径不存在
	public final static int HW_SDK_FILE_NOSDKCFG 	    = -10; //sdk配置文件不存在
	public final static int HW_SDK_FILE_FEATUREDIR 	    = -11;	//特征文件不存在
	public final static int HW_SDK_USERINFO_ERRID 	    = -12;	//注册id参数不正确
	public final static int HW_SDK_USERINFO_JPGERR 	    = -13;	//注册时，用户的图像出错
	public final static int HW_SDK_FILE_NAMEERR 	    = -14;	//文件名出错
	public final static int HW_SDK_USERINFO_NOTEXIST 	= -15;	//用户的特征不存在
	public final static int HW_SDK_TEMPLATE_LESS 	    = -16;	//用户的图像个数小于1个
	public final static int HW_SDK_ADDNEWUSER_LESSTEMPLATE  =	-18;	//只要用户的ID已存在而模板数由少于USER_MAX_IMG返回	

	public final static int HW_NOT_VALID_SERIALNUMBER	= -20;	//序列号无效
    //------------------------------------------------------------------------
    //Global constants

    public final static int USER_MAX_IMG	=	16; //最大用户的图像数
    public final static int USER_NAME_LEN	=	32; //用户的名字长度

	// 人脸识别规则
	public enum  eRecogRule
	{
	   /**
	    * InitFaceEngine packs the ordinal of a constant from this enum and from the two below, so
	    * reordering constants changes the bytes it stores.
	    */
	   Recog_Loose,// 宽松匹配
	   Recog_Common, //一般匹配
	   Recog_Strict	// 严格匹配
	};
	// 检测人脸距离规则
	public enum eDetectionDistanceRule 
	{
	Detect_Far,    
	Detect_Near  
	};
	//检测人脸的严格程度
	public enum eDetectionStrictRule 
	{
	Detect_Looser,
	Detect_Loose,
	Detect_Common,
	Detect_Strict
	};
	//人脸角度
	public enum eRrofileRule
	{
	Rrofile_Front,//正脸
		Rrofile_Left,//左歪
		Rrofile_Right,//右歪
		Rrofile_Up,//上仰
		Rrofile_Down//俯视
	};
	public enum eExpressionRule
	{
	Exp_None,//没有表情
		Exp_Angry,//怒的
		Exp_Happy,//高兴
		Exp_Sad,//伤心
		Exp_Surpprise//奇异
	};
    //------------------------------------------------------------------------
   
    private static int ChangeDistToScore(int nDist)
	{
	   // Maps a distance to a score by linear interpolation between paired table entries, clamped
	   // to 100 at or below 2400 and to 25 at or above 8000. Example: 3150 lies in [2900, 3400),
	   // so the score is 92 + 250 * (85 - 92) / 500 = 92 - 3 = 89, because integer division
	   // truncates -3.5 toward zero.
	   int nScore = 0;
	   int[] aiScore = {100,92,85,78,70,63,55,45,35,25};
	   int[] aiDist = {2400,2900,3400,3900,4400,4900,5400,6400,7000,8000};

	   if(nDist <= aiDist[0])
	   {
		  nScore = 100;
	   }
	   else if(nDist >= aiDist[9])
	   {
		  nScore = 25;
	   }
	   else
	   {
		   int nIndex = 0;
		  for(nIndex = 0; nIndex < 9; nIndex++)
		  {
			 if(nDist >= aiDist[nIndex] && nDist < aiDist[nIndex + 1])
			 {
				break;
			 }
		  }
		  nScore = aiScore[nIndex] + (nDist - aiDist[nIndex]) * (aiScore[nIndex + 1] - aiScore[nIndex])/(aiDist[nIndex + 1] - aiDist[nIndex]);
	   }
	   return nScore;
	}
    /**
     * Approximates sqrt(x*x + y*y) without a root as max + min - min/2 - min/4 + min/16, using
     * shifts for the fractions. Example: (300, 400) gives 700 - 150 - 75 + 18 = 493 against a true
     * 500; small inputs lose more, so (3, 4) gives 6.
     */
    private static int FastDistance2D (int x ,int y )
    {
        int nTempX = Math.abs(x);
        int nTempY = Math.abs(y);
        int nMinVal = Math.min(nTempX , nTempY);
        return (nTempX + nTempY - (nMinVal >> 1) - (nMinVal >> 2) + (nMinVal >> 4));
    }
    /**
     * Contents are deleted first because a directory that still has entries is not removed. Any
     * exception is caught and dropped, so callers get no sign of failure.
     */
    private static void DeleteFiles(File file) {
		try {
			if(file.exists()) {
				if(file.isFile()) {
					file.delete();
				}else if(file.isDirectory()) {
					File Files[] = file.listFiles();
					for(int i=0;i<Files.length;i++) {
						DeleteFiles(Files[i]);
					}
					file.delete();
				}
			}
		}catch(Exception e){
			
		}
	}
    /**
     * Writes five values starting at nEyeRealPosOffset: left X, left Y, right X, right Y, then Z.
     * Eye pixels are rescaled to a 1280x720 frame, so the image sizes must be nonzero. The scaled
     * eye distance picks the first segment whose threshold is at least that distance. Each segment
     * owns 22 coefficients: 9 for left X, 9 for left Y and 4 for Z. If the distance exceeds every
     * threshold or is zero, a linear model is used instead.
     */
    private static void GetEyeRealPos( int nLeftEyeX, int nLeftEyeY, int nRightEyeX, int nRightEyeY,
    		int nAvgEyeDist, int nFunSegMent, int[] pnEyeDistThresh, long[] pnNonLinearFunCoef, 
    		long[] pnLinearFunCoef, int[] pnPixelPerCMXCoef, int[] pnPixelPerCMYCoef, int[] pnEyeRealPos, int nEyeRealPosOffset, 
    		int nImgWidth,int nImgHeight,int nCameraHeight)
    {
		int nFunCoefLength = 22;
		int nEyeXFunLength = 9;
		int nEyeYFunLength = 9;
		int nHalfWidth = nImgWidth/2;
		int nHalfHeight = nImgHeight/2;
		int[] pLResEyeRealPos = new int[5];
		// Example: a 640x480 image with the left eye at (320, 240) scales to (640, 360), the
		// centre used by the linear branch.
		int nLeftEyeXScaled = nLeftEyeX*1280/nImgWidth;
		int nLeftEyeYScaled = nLeftEyeY*720/nImgHeight;
		int nRightEyeXScaled = nRightEyeX*1280/nImgWidth;
		int nRightEyeYScaled = nRightEyeY*720/nImgHeight;
		int nImgCenterPixelX = 640;
		int nImgCenterPixelY = 360;
		int nEyeDist = FastDistance2D(nLeftEyeXScaled - nRightEyeXScaled,nLeftEyeYScaled - nRightEyeYScaled);
		int nSegIndex = 0;
		for(int i=0;i < 5;i ++)
		{
			pLResEyeRealPos[i] = 0;
		}
		for (nSegIndex = 0; nSegIndex < nFunSegMent; ++nSegIndex)//计算分段函数的索引
		{
			if (nEyeDist > pnEyeDistThresh[nSegIndex])
			{
				continue;
			}
			else
				break;
		}
		if (nSegIndex != nFunSegMent && nEyeDist !=0)//两眼距小于最大范围，计算非线性函数
		{
			pLResEyeRealPos[0] = GetLeftEyeXRealPos(nEyeDist, nLeftEyeXScaled, pnNonLinearFunCoef, nSegIndex * nFunCoefLength);
			pLResEyeRealPos[1] = GetLeftEyeYRealPos(nEyeDist, nLeftEyeYScaled, pnNonLinearFunCoef, nSegIndex * nFunCoefLength + nEyeXFunLength);
			pLResEyeRealPos[2] = GetRightEyeXRealPos(nLeftEyeXScaled, nRightEyeXScaled, nEyeDist, nAvgEyeDist, pLResEyeRealPos[0]);
			pLResEyeRealPos[3] = GetRightEyeYRealPos(nLeftEyeYScaled, nRightEyeYScaled, nEyeDist, nAvgEyeDist, pLResEyeRealPos[1]);
			pLResEyeRealPos[4] = GetEyeZRealPos(nEyeDist, pnNonLinearFunCoef, nSegIndex * nFunCoefLength + nEyeXFunLength + nEyeYFunLength);
			int j;
			for(j = 0;j < 5;j++)
			{
				// Nonlinear results are divided by 10 before storing, while the linear branch
				// instead drops 17 fraction bits.
				pnEyeRealPos[j + nEyeRealPosOffset] = pLResEyeRealPos[j] / 10;
			}
		}
		else//采用线性来计算真实位置
		{
			pLResEyeRealPos[4] = GetEyeZRealPosOri(nEyeDist, pnLinearFunCoef, 0);
			pnEyeRealPos[nEyeRealPosOffset + 4] = pLResEyeRealPos[4] >> 17;
			
			// Per-pixel factors grow linearly with the stored Z. Each eye's offset from the centre
			// (640, 360) is multiplied by them and shifted down by 17, and the camera height is
			// added only to the Y values.
			int dx = pnPixelPerCMXCoef[0] * pnEyeRealPos[nEyeRealPosOffset + 4] + pnPixelPerCMXCoef[1];
			int dy = pnPixelPerCMYCoef[0] * pnEyeRealPos[nEyeRealPosOffset + 4] + pnPixelPerCMYCoef[1];
			pLResEyeRealPos[0] = (nImgCenterPixelX - nLeftEyeXScaled) * dx;
			pLResEyeRealPos[1] = (nImgCenterPixelY - nLeftEyeYScaled) * dy;
			pLResEyeRealPos[2] = (nImgCenterPixelX - nRightEyeXScaled) * dx;
			pLResEyeRealPos[3] = (nImgCenterPixelY - nRightEyeYScaled) * dy;
			for(int i = 0;i < 4; i++)
			{
				pnEyeRealPos[i + nEyeRealPosOffset] = pLResEyeRealPos[i] >> 17;

			}
			pnEyeRealPos[nEyeRealPosOffset + 1] += nCameraHeight;
			pnEyeRealPos[nEyeRealPosOffset + 3] += nCameraHeight;
		}
	}
	//根据分段函数获取左眼X的真实位置
    private static int GetLeftEyeXRealPos(int nEyeDist, int nLeftEyeX, long[] pnLeftEyeXFunCoef, int nOffset)
	{
		// Evaluates c7*x + c6*x*x + (c0*x + c3)*d^3 + (c1*x + c4)*d^2 + (c2*x + c5)*d + c8 for eye
		// distance d and pixel x, reading c0..c8 from nOffset. Coefficients lose 4 bits up front
		// and the sum loses 16 more, 20 in all; the Y version splits the same 20 as 3 and 17.
		long nResLeftX = (pnLeftEyeXFunCoef[nOffset + 7] >> 4) * nLeftEyeX;
		nResLeftX += (pnLeftEyeXFunCoef[nOffset + 6] * nLeftEyeX * nLeftEyeX) >> 4;
		int i, j;
		long nTmp;
		for (i = 0; i < 3; ++i)
		{
			nTmp = 1;
			for (j = 0; j < 3 - i; ++j)
			{
				nTmp *= nEyeDist;
			}
			nResLeftX += (((pnLeftEyeXFunCoef[i + nOffset] * nLeftEyeX) >> 4) + (pnLeftEyeXFunCoef[i + 3 + nOffset] >> 4)) * nTmp;
		}
		nResLeftX += pnLeftEyeXFunCoef[nOffset + 8] >> 4;
		return (int)(nResLeftX >> 16);
	}
	private static int GetLeftEyeYRealPos(int nEyeDist, int nLeftEyeY, long[] pnLeftEyeYFunCoef, int nOffset)
	{
		long nResLeftY = (pnLeftEyeYFunCoef[nOffset + 7] >> 3) * nLeftEyeY;
		nResLeftY += (pnLeftEyeYFunCoef[nOffset + 6] * nLeftEyeY * nLeftEyeY) >> 3;
		int i, j;
		long nTmp;
		for (i = 0; i < 3; ++i)
		{
			nTmp = 1;
			for (j = 0; j < 3 - i; ++j)
			{
				nTmp *= nEyeDist;
			}
			nResLeftY += (((pnLeftEyeYFunCoef[i + nOffset] * nLeftEyeY) >> 3) + (pnLeftEyeYFunCoef[i + 3 + nOffset] >> 3)) * nTmp;
		}
		nResLeftY += pnLeftEyeYFunCoef[nOffset + 8] >> 3;
		return (int)(nResLeftY >> 17);
	}

		//根据分段函数获取右眼X的真实位置
	private static int GetRightEyeXRealPos(int nLeftEyeX, int nRightEyeX, int nEyeDist, int nAvgEyeDist, int nLeftEyeXRealPos)
	{
		// Derives the right eye from the left eye's real position by scaling their pixel gap by
		// nAvgEyeDist / nEyeDist. Example: left 100, gap 60, average 630 and distance 63 give 100
		// - 600 = -500. nEyeDist is nonzero here because GetEyeRealPos reaches this only for
		// nonzero distances.
		int nResRightEyeX = nLeftEyeXRealPos;
		nResRightEyeX -= ((nRightEyeX - nLeftEyeX) * nAvgEyeDist) / nEyeDist;
		return nResRightEyeX;
	}

	//根据分段函数获取右眼Y的真实位置
	private static int GetRightEyeYRealPos(int nLeftEyeY, int nRightEyeY, int nEyeDist, int nAvgEyeDist, int nLeftEyeYRealPos)
	{
		int nResRightEyeY = nLeftEyeYRealPos;
		nResRightEyeY -= ((nRightEyeY - nLeftEyeY) * nAvgEyeDist) / nEyeDist;
		return nResRightEyeY;
	}

	//根据分段函数获取眼睛中心点的Z坐标
	private static int GetEyeZRealPos(int nEyeDist, long[] pnEyeZFunCoef, int nOffset)
	{
		// Cubic c0*d^3 + c1*d^2 + c2*d + c3 in eye distance, with coefficients shifted right by 3
		// and the sum by 17; GetEyeZRealPosOri computes the same cubic unshifted, and its caller
		// drops 17 bits.
		long nResEyeZ = pnEyeZFunCoef[nOffset + 3] >> 3;
		int i, j;
		long nTmp;
		for (i = 0; i < 3; ++i)
		{
			nTmp = 1;
			for (j = 0; j < 3 - i; ++j)
			{
				nTmp *= nEyeDist;
			}
			nResEyeZ += (pnEyeZFunCoef[i + nOffset] >> 3) * nTmp;
		}
		return (int)(nResEyeZ >> 17);
	}

	private static int GetEyeZRealPosOri(int nEyeDist, long[] pnEyeZFunCoef, int nOffset)
	{
		long nResEyeZ = pnEyeZFunCoef[nOffset + 3];
		int i, j;
		long nTmp;
		for (i = 0; i < 3; ++i)
		{
			nTmp = 1;
			for (j = 0; j < 3 - i; ++j)
			{
				nTmp *= nEyeDist;
			}
			nResEyeZ += (pnEyeZFunCoef[i + nOffset]) * nTmp;
		}
		return (int)(nResEyeZ);
	}

    private static byte[] Int2Bytes(int nSend)
    {
		// Little-endian: byte i holds bits 8*i to 8*i+7, so 0x01020304 becomes {4, 3, 2, 1}.
		byte[] pbTemp = new byte[4];
		int i = 0;
		for( i = 0; i < 4; ++i)
		{
			pbTemp[i] = (byte)((nSend >> (i*8))&0xff);
		}
		return pbTemp;
    }
    /**
     * Holds the packed init settings between InitFaceEngine and ReleaseFaceEngine; null until the
     * first init or after a release.
     */
    private static byte[] srcAllocBuffer = null;
    private static int iSrcAllocSize = 0;
    private static String strUUID = "";
    public static int InitFaceEngine( )
    {
    	int nResult = HW_OK;
		// Layout: bytes 0-3 zero, 4-7 the Detect_Near ordinal 1, 8-11 the Detect_Strict ordinal 3,
		// 12-15 the Recog_Loose ordinal 0, each little-endian.
		byte[] data = new byte[16];
		byte[] value = Int2Bytes(0);
		System.arraycopy(value, 0, data, 0, 4);
		eDetectionDistanceRule nDisRule = eDetectionDistanceRule.Detect_Near;
		System.arraycopy(Int2Bytes(nDisRule.ordinal()), 0, data, 4, 4);
		eDetectionStrictRule nStrRule = eDetectionStrictRule.Detect_Strict;
		System.arraycopy(Int2Bytes(nStrRule.ordinal()), 0, data, 8, 4);
		eRecogRule nRecRule = eRecogRule.Recog_Loose;
		System.arraycopy(Int2Bytes(nRecRule.ordinal()), 0, data, 12, 4);
		// Only the first call after a release stores the buffer; later calls keep the earlier
		// contents.
		if(srcAllocBuffer == null)
	    {
	    	srcAllocBuffer = new byte[16];
	    	System.arraycopy(data, 0, srcAllocBuffer, 0, 16);
	    	iSrcAllocSize = 16;
		}
		// The native rule takes literal values, and 1 and 2 match the ordinals of Detect_Near and
		// Detect_Common. Its return code is not checked, so this method returns HW_OK.
		FaceCoreHelper.SetFaceDetectionRule(1,2);//默认设置成近景
		return nResult;
    }
	
    public static int ReleaseFaceEngine( )
    {
    	int nResult = HW_OK;
	    srcAllocBuffer = null;
	    iSrcAllocSize = 0;
	    
		return (nResult);
    }

    public static int FaceDetection(byte[] pbImg, int iWidth, int iHeight, int[] pFacePos,
            int nMaxFaceNum, int[] pnDetectFaceNum, int[] pnKeyPos) {
        int nResult = HW_FAIL;
        // A null image is reported as HW_INVALID_IMG ahead of the argument checks; pnKeyPos may be
        // null and is passed on as is.
        if(null == pbImg) {
            nResult = HW_INVALID_IMG;
        }
        else if((null == pFacePos) || (null == pnDetectFaceNum) ) {
            nResult = HW_INVALID_ARG;
        }
        else {
            nResult = FaceCoreHelper.FaceDetection(pbImg, iWidth, iHeight, pFacePos, nMaxFaceNum, pnDetectFaceNum, pnKeyPos);
        }
        return nResult;
    }
    
	public static FacePos GetFacePos(int[] pFacePos, int facePosIndex) {
		FacePos facepos = new FacePos();
		// Reads 12 consecutive ints from facePosIndex, an element offset, so a second record of
		// this layout starts at 12; RrofileRecognition treats col and row as the face centre. A
		// null array, or one longer than 192 elements, returns an unfilled FacePos.
		if((pFacePos != null) && (pFacePos.length <= 192)) {
			facepos.nID = pFacePos[facePosIndex];
			facepos.nCol = pFacePos[facePosIndex + 1];
			facepos.nRow = pFacePos[facePosIndex + 2];
			facepos.nWidth = pFacePos[facePosIndex + 3];
			facepos.nHeight = pFacePos[facePosIndex + 4];
			facepos.leftx = pFacePos[facePosIndex + 5];
			facepos.lefty = pFacePos[facePosIndex + 6];
			facepos.rightx = pFacePos[facePosIndex + 7];
			facepos.righty = pFacePos[facePosIndex + 8];
			facepos.nConfidence = pFacePos[facePosIndex + 9];
			facepos.nSelected = pFacePos[facePosIndex + 10];
			facepos.nJpgLength = pFacePos[facePosIndex + 11];
		}
		return facepos;
	}
	
	public static int GetCurrentFaceDetectionRule(int[] nDisRule,int[] nStrRule)
	{
		int result = HW_OK;
		if((null == nDisRule) || (null == nStrRule) ) {
            result = HW_INVALID_ARG;
        }
		else
		{
			result = FaceCoreHelper.GetCurrentFaceDetectionRule(nDisRule, nStrRule);
		}
		
		return result;
	}

	/**
	 * Only null buffers are rejected; sizes and crop bounds are passed through unchecked.
	 */
	public static int CropYUVNV21(byte[] pInYUVImgBuf, int nIndex,int nInImageWidth, int nInImageHeight, int nInRectWidth, int nInRectHeight, int nTop, int nLeft,byte[] pOutBuff){
		int result = HW_OK;
		if(null == pInYUVImgBuf) {
            result = HW_INVALID_IMG;
        }
		else if(null == pOutBuff){
           result = HW_INVALID_ARG;
		}
		else{
			result = FaceCoreHelper.CropYUVNV21(pInYUVImgBuf, nIndex, nInImageWidth, nInImageHeight, nInRectWidth, nInRectHeight, nTop, nLeft,pOutBuff);
		}
		return result;
	}
	
	public static void NV12ToNV21(byte[] pbNV12,byte[] pbNV21 ,int nWidth,int nHeight){

		// Both arrays must hold at least width * height * 3 / 2 bytes. Luma is copied as is, then
		// each two-byte chroma pair is swapped. Example: a 4x2 image is 12 bytes, so bytes 0-7 are
		// copied and pairs 8-9 and 10-11 are exchanged.
		int nRecvImgSize = nWidth * nHeight * 3 >>1;
		int nCnt = nWidth * nHeight;
		int nIndex = 0;
		System.arraycopy(pbNV12, 0, pbNV21, 0, nCnt);
		nIndex = nCnt;
		for(;nIndex < nRecvImgSize;nIndex +=2)
		{
			pbNV21[nIndex] = pbNV12[nIndex+1];
			pbNV21[nIndex+1] = pbNV12[nIndex];		
		}
	}
	
	public static int RrofileRecognition(byte[] pbImg,int iWidth,int iHeight,Rect[] pFacePos,eRrofileRule[] eRroRule)
	{
		// Stays HW_FAIL when detection fails or finds other than exactly one face, so the
		// detector's own error code is not passed back.
		int result = HW_FAIL;
		int detectFaceNum[] = new int[1];
		// Twelve ints hold the single record GetFacePos reads, matching a maximum of one face.
		int detectFacePos[] = new int[12];
		if(FaceDetection(pbImg, iWidth, iHeight, detectFacePos, 1, detectFaceNum, null) == HW_OK && detectFaceNum[0] == 1)
		{
			//获取人脸的位置
			FacePos facepos = HWFaceLib.GetFacePos(detectFacePos, 0);
			// Example: centre (200, 150) with size 100x120 gives Rect(150, 90, 250, 210).
			int startX = facepos.nCol - facepos.nWidth/2;//col为中心点
			int startY = facepos.nRow - facepos.nHeight/2;//row为中心点
			int stopX = startX + facepos.nWidth;
			int stopY = startY + facepos.nHeight;
			pFacePos[0] = new Rect(startX,startY,stopX,stopY);//得到人脸的矩形 
			//获取人脸的角度
			int[] pnPosType = new int[1];
			// The rectangle is already stored even if this pose query fails; eRroRule[0] is set
			// only on HW_OK. Both output arrays need at least one element.
			result = FaceCoreHelper.GetDetectFacePosInImage(pbImg, iWidth, iHeight, new int[]{facepos.nCol, facepos.nRow, facepos.nWidth},
					new int[]{facepos.leftx, facepos.lefty}, new int[]{facepos.rightx, facepos.righty}, new int[1], pnPosType);
			if(result == HW_OK)
			{
				eRroRule[0] = getRrofileRule(pnPosType[0]);
			}
		}
		return result;
	}
	public static eRrofileRule getRrofileRule(int iRam)
	{
		// Values outside 0 to 4 leave null, which RrofileRecognition would store.
		eRrofileRule eRam = null;
		switch(iRam)
		{
			case 0:
				eRam = eRrofileRule.Rrofile_Front;
				break;
			case 1:
				eRam = eRrofileRule.Rrofile_Left;
				break;
			case 2:
				eRam = eRrofileRule.Rrofile_Right;
				break;
			case 3:
				eRam = eRrofileRule.Rrofile_Up;
				break;
			case 4:
				eRam = eRrofileRule.Rrofile_Down;
				break;
		}
		return eRam;
	}
	public static eExpressionRule getExpressionRule(int iRst)
	{
		// Unknown values fall back to Exp_None, unlike getRrofileRule.
		eExpressionRule eRst = eExpressionRule.Exp_None;
		switch(iRst)
		{
			case 0:
				eRst = eExpressionRule.Exp_None;
				break;
			case 1:
				eRst = eExpressionRule.Exp_Angry;
				break;
			case 2:
				eRst = eExpressionRule.Exp_Happy;
				break;
			case 3:
				eRst = eExpressionRule.Exp_Sad;
				break;
			case 4:
				eRst = eExpressionRule.Exp_Surpprise;
				break;
			default:
					eRst = eExpressionRule.Exp_None;
					break;
		}
		return eRst;
	}
}

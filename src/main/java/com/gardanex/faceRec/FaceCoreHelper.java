package com.gardanex.faceRec;

public class FaceCoreHelper {	// 加载HWFaceLibSDK.so文件
    static
    {
        // Runs once, when the class is first used. Every native method here needs this library, so
        // a missing or unloadable .so fails here with UnsatisfiedLinkError rather than at a later
        // call.
        System.loadLibrary("HWFaceLibSDK");
    }

    public static native int GetDetectFacePosInImage(byte[] pbImg, int iWidth, int iHeight, int[] pnFacePos, int[] pnLeftEyePos, int[] pnRightEyePos, int[] pnIsFace, int[] pnPosType);

    /*
   人脸检测接口
   输入参数：
	pbImg		图片数据
	iWidth		图片宽	
	iHeight		图片高	
	nMaxFaceNum 最大支持的人脸数
 
   输出参数：
	pnFacePos，pnDetectFaceNum和pnKeyPos为返回Face信息
   */
    public static native int FaceDetection(byte[] pbImg, int iWidth, int iHeight, int[] pnFacePos,
            int nMaxFaceNum, int[] pnDetectFaceNum, int[] pnKeyPos);
	
	/*
   设置人脸检测环境
   输入：
	nDisRule 可以近景远景
	nStrRule 检测的严格程度
   */
    public static native int SetFaceDetectionRule(int nDisRule,int nStrRule);
	
	/*
   获取当前设置的人脸检测环境
   输出：
	nDisRule 近景远景
	nStrRule 检测的严格程度
   */
    public static native int GetCurrentFaceDetectionRule(int[] nDisRule,int[] nStrRule);
	
	/*
   抠图
   输入：
	pInYUVImgBuf：原始图片数据
	nInImageWidth ,nInImageHeight: 原始图片的宽和高
	nInRectWidth，nInRectHeight：	要抠的图片的宽和高
	nTop，nLeft：要抠的图的左顶点坐标，即目标大小左上角相对于原始图片的坐标
   输出：
	抠出来的图片数据pOutBuff
   */
    public static native int CropYUVNV21(byte[] pInYUVImgBuf, int nIndex,int nInImageWidth, int nInImageHeight, int nInRectWidth, int nInRectHeight, int nTop, int nLeft,byte[] pOutBuff);
};

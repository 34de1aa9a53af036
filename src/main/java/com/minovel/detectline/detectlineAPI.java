/*
 * Declares the Java entry points of a native image library. They cover corner detection on image
 * files or NV21 frames, perspective warping and cropping, enhance, brighten, binarize and sharpen
 * filters, rotation, A4 adapting, resizing and double-sided merging. The static block loads the
 * native library when the class is first initialized, and no native method can resolve before
 * that. Several calls take caller-supplied int arrays such as mPts and mWH alongside their return
 * codes.
 */
package com.minovel.detectline;

import android.graphics.Bitmap;

public class detectlineAPI {

    public native int initdetectObj(String param, String binFilePath);
    public native int detectCorners(String mImgpath,int mRotate, int[] mPts, int[] mWH);
    public native int getCropImg(int[] mImgdata, int mW, int mH);
    public native int getCropWH(int[] mWH);
    public native void uninitdetect();
    public native int ZoomImageB(Bitmap bmp,String desImage,int dw,int dh,int quality,int toPng);
    public native int warpPerspectiveImage(String imgSrc,String imgDst,int mRotate,int mode, int[] mPts, int[] mWH);
    public native int detectCornersNV21(byte[] data, int width,int height,int format,int[] mPts, int[] mWH,int DoCropF);
    public native int warpPerspectivePhoto(byte[] data, int mRotate, int[] mPts, int[] mWH);
    public native int enhanceImage(String imgSrc,String imgDst);
    public native int brightImage(String imgSrc,String imgDst);
    public native int binaryImage(String imgSrc,String imgDst);
    public native int sharpenImage(String imgSrc,String imgDst);
    public native int rotateImg(String imgSrc,int mRotate);
    public native int adaptA4(String imgSrc,int mRotate);
    public native int setResolutionsType(int ResolutionsType);
    public native int doubleSidedSynthesis(String imgSrc,String imgSubSrc,int mRotate);

    static{
        System.loadLibrary("AutoCropImage"); //加载相关库
    }
}

/*
 * Mutable result holder for a crop pass: the paths of the cropped, displayed and RGB base images,
 * an A4 flag, a detect code, a resolution, a type value and the X and Y line coordinate arrays.
 * Nothing is computed here; setters store values for later readers.
 */
package com.minovel.scantreasure.bean;

public class CropToolPictureInfo {
    private String cropPath;//裁剪图路径
    private String showPath;//实际需要显示的图片
    private String basePath;//rgb的图片
    private boolean isA4;//是不是A4图
    private int detectCode;
    private int resolution;
    private int nType;
    /**
     * Unlike the base arrays in CropPictureInfo, these line arrays have no default and stay null
     * until setM_lineX or setM_lineY is called; the setters keep the caller's array, not a copy.
     */
    private int[] m_lineX;
    private int[] m_lineY;

    public int getDetectCode() {
        return detectCode;
    }

    public void setDetectCode(int detectCode) {
        this.detectCode = detectCode;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public String getShowPath() {
        return showPath;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public boolean isA4() {
        return isA4;
    }

    public void setA4(boolean isA4) {
        this.isA4 = isA4;
    }

    public int[] getM_lineX() {
        return m_lineX;
    }

    public void setM_lineX(int[] m_lineX) {
        this.m_lineX = m_lineX;
    }

    public int[] getM_lineY() {
        return m_lineY;
    }

    public void setM_lineY(int[] m_lineY) {
        this.m_lineY = m_lineY;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public int getnType() {
        return 0;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}

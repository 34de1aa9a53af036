package com.minovel.scantreasure.model;

import com.minovel.scantreasure.R;

/**
 * 常量：Intent 传值的 key、图片文件名前缀、推送地址和几个全局标记。
 */
public class ConstantUtil {

    /* ---------------- Intent 传值 key ---------------- */
    // Home and SearchListAdapter put the literal "directoryname", so this key must stay equal to it.
    public static final String DIRECTORY_NAME = "directoryname";
    public static final String PICTUREID = "pictureid";
    public static final String SELECT_POSTION = "select_postion";
    public static final String IMG_TYPE = "img_type";
    public static final String IMAGE_PATH = "image_path";
    public static final String PHOTO_LIST = "photo_list";
    public static final String CAMERA_FROM = "camera_from";
    public static final String SELECT_LIST = "select_list";
    public static final String SELECT_PATHLIST = "select_pathlist";
    public static final String OCR_ID = "ocr_id";
    public static final String SERVER_ID = "server_id";
    public static final String LOGIN2CODE_PHONE = "login2code_phone";
    public static final String SAFE2CODE_PHONE = "safe2code_phone";
    public static final String CHECK_CODE_TYPE = "check_code_type";
    public static final String CHECK_TYPE = "check_type";
    public static final String USER_NAME = "user_name";
    public static final String USER_HEAD = "user_head";
    public static final String FEED_DATA = "feed_data";
    public static final String FEED_ID = "feed_id";
    public static final String FEED_SUBMIT_FROM = "feed_submit_from";

    /* ---------------- 图片文件名前缀（StreamUtil.pictureName） ---------------- */
    public static final String SCAN_NAME = "scan";
    public static final String CROP_NAME = "crop";
    public static final String SHOW_NAME = "show";
    public static final String RECOVER_NAME = "recover";
    public static final String WATER_NAME = "water";
    public static final String OP_YT_NAME = "optimize";
    // 头像文件名（files 目录下 HEAD_IMG + ".jpg"）
    public static final String HEAD_IMG = "head_img";
    // 新建文件夹名称前缀，后接系统时间
    public static final String FOLDER_NAME = "新建文件夹";

    // 短信验证码倒计时（毫秒）
    public static final long PHONE_CODE_TIME = 60 * 1000;

    /* ---------------- 推送 ---------------- */
    // Default financial push address; PushUtils.PushFile overwrites it with the configured one.
    // It must not end with '?', or PushUtils.isValidUrl rejects it.
    public static String PUSH_URL = "http://203.0.113.10:8889/push/uploadFiles";
    // 财务推送用户校验
    public static final String PUSH_FINANCIAL_CHECK_URL = "http://203.0.113.10:8889/push/checkUser?";

    /* ---------------- 全局标记 ---------------- */
    // true: login was opened from the user menu, so a finished login goes on to the user center.
    public static boolean LOGING_FROM_USER = false;
    // true once a PDF has been shared or previewed.
    public static boolean SHARE_TAG = false;

    /* ---------------- 弹框选项 ---------------- */
    // DirectoryManagerActivity "更多": 0 移动, 1 复制, 2 保存到相册, 3 打印
    public static final String[] MORE_DIALOG_TEXT = {"移动", "复制", "保存到相册", "打印"};
    public static final int[] MORE_DIALOG_ICON = {R.mipmap.pop_mobile, R.mipmap.pop_copy, R.mipmap.pop_save, R.mipmap.print};
    // OCR 类型: 0 证卡, 1 表格, 2 全文
    public static final String[] OCR_DIALOG_TEXT = {"证卡识别", "表格识别", "全文识别"};
    public static final int[] OCR_DIALOG_ICON = {R.mipmap.xxhdpiocr_zhengjian, R.mipmap.xxhdpiocr_biaoge, R.mipmap.xxhdpiocr_quanwen};
}

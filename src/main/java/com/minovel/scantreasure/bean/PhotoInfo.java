package com.minovel.scantreasure.bean;

import java.io.Serializable;

/**
 * 备注：在数据库中查找完图片后保存下来的实体
 */

public class PhotoInfo implements Serializable {
    /**
     * All fields are primitives or Strings, so Java serialization needs no extra work.
     */
    public int pictureId;
    public String showImagePath;
    public int position;
    public String imgName;
    public boolean isSelectItem;
    /**
     * Per the parameter notes, position is the current place while selectPosition is the place
     * among all items once selected.
     */
    public int selectPosition;
    /**
     * DbPhotoInfo.paizhao_type also defines values 5 to 8, which this int can hold as well.
     */
    public int paizhao_type;//1单张拍照，2多张拍照，3单张导入，4多张导入
    public String remark_value;//备注內容
    public String label_list;//标签列表
    public int move_id;//移动的documentsdir的id
    public int img_type;//类型【0,1,2】

    public PhotoInfo() {
    }

    /**
     * @param pictureId
     * @param showImagePath
     * @param position      当前位置
     * @param imgName
     * @param isSelectItem  是否选中
     * @param selectPosition 选中后在所有集合中的位置
     * @param paizhao_type   1单张拍照，2多张拍照，3单张导入，4多张导入
     * @param remark_value   备注內容
     * @param label_list     标签列表
     * @param move_id        移动的documentsdir的id  //用于判断是否是因为移动而被选中
     * @param img_type       全部 ，图片（（0，1），image（1）A4图片（0），document（2））
     */
    public PhotoInfo(int pictureId, String showImagePath, int position, String imgName, boolean isSelectItem, int selectPosition, int paizhao_type, String remark_value, String label_list, int move_id, int img_type) {
        this.pictureId = pictureId;
        this.showImagePath = showImagePath;
        this.position = position;
        this.imgName = imgName;
        // Assigned in a different order from the parameters; each value still reaches its own
        // field.
        this.selectPosition = selectPosition;
        this.isSelectItem = isSelectItem;
        this.paizhao_type = paizhao_type;
        this.remark_value = remark_value;
        this.label_list = label_list;
        this.move_id = move_id;
        this.img_type = img_type;
    }

}

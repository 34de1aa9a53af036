/*
 * Reorders recognized fields into a fixed key order for each document kind. sortOcrResult walks
 * each OcrInfo and tags its fields with the item index as head id. Except for three page types
 * that keep their original order, it then rewrites the leading fields so that field m gets the
 * m-th key of the chosen key array, with the value the service returned under that key. Key arrays
 * come from getDataKey by pid, or from OcrUtils.getHouseKey for pid 1033, and pids 82 and 21 also
 * flatten detail-table rows into the field list. sortResult does the same key-to-value reordering
 * for plain string lists.
 */
package com.minovel.scantreasure.ocr;

import android.text.TextUtils;

import com.minovel.scantreasure.ocr.bean.OcrDatas;
import com.minovel.scantreasure.ocr.bean.OcrFieldListInfo;
import com.minovel.scantreasure.ocr.bean.OcrInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortUtils {

    /**
     * Returns values reordered to okeys: values are paired with keys by index and then looked up
     * in okeys order, so a key missing from keys yields null. Lists of size 0 or 1 are returned as
     * they are, and values must be at least as long as keys. Example: keys {a,b}, values {1,2} and
     * okeys {b,a} give {2,1}.
     */
    public static ArrayList<String> sortResult(String[] okeys, String[] keys, ArrayList<String> values) {
        int size = values.size();
        if (size <= 1) {
            return values;
        }
        HashMap<String, String> map = new HashMap<>();
        ArrayList<String> resultList = new ArrayList<>();

        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values.get(i));
        }

        for (int i = 0; i < okeys.length; i++) {
            resultList.add(map.get(okeys[i]));
        }
        return resultList;
    }

    /**
     * With pid 22 or -11, each item's own pid selects its keys; any other pid uses okeys for every
     * item. The list is modified in place and returned, and a null list gives null.
     */
    public static List<OcrInfo> sortOcrResult(int pid, String[] okeys, List<OcrInfo> ocrInfos) {
        if (ocrInfos == null) {
            return null;
        }
        // An empty list with pid 1033 returns early; other empty lists skip the loop and are
        // returned as well.
        if (ocrInfos.size() == 0 && 1033 == pid) {
            return ocrInfos;
        }

        String[] datakeys = okeys;
        int defPid = pid;
        List<OcrFieldListInfo> fieldListInfos;
        for (int i = 0; i < ocrInfos.size(); i++) {
            fieldListInfos = new ArrayList<>();
            OcrInfo ocrInfo = ocrInfos.get(i);
            // datakeys and defPid are set per item only in these two modes; otherwise they keep
            // the caller's values.
            if (22 == pid || -11 == pid) {
                defPid = ocrInfo.getPid();
                datakeys = getDataKey(defPid);
            }
            List<OcrFieldListInfo> mFieldListInfos = ocrInfo.getFieldList();
            //增加类别序号
            for (int j = 0; j < mFieldListInfos.size(); j++) {
                // Each field gets its item's index i as head id, so fields from different items
                // stay distinguishable after OcrUtils merges them.
                mFieldListInfos.get(j).setHeadId(i);
            }
            //身份证国徽页、驾驶证副页、行驶证副页保持原字段顺序
            String ocrType = ocrInfo.getType();
            // Items whose type matches one of the three literal page names keep their fields and
            // order untouched; an empty type is always reordered.
            if (TextUtils.isEmpty(ocrType) || !ocrType.equals("身份证国徽页") && !ocrType.equals("驾驶证副页") && !ocrType.equals("行驶证副页")) {
                if (1033 == defPid) {
                    datakeys = OcrUtils.getHouseKey(ocrInfo.getCls_chn_result());
                }

                Map<String, String> map = new HashMap<>();
                for (int j = 0; j < mFieldListInfos.size(); j++) {
                    map.put(mFieldListInfos.get(j).getChnKey(), mFieldListInfos.get(j).getValue());
                }
                // Only min(fields, keys) entries are kept, so extra fields are dropped and extra
                // keys are ignored. Example: 5 fields and 3 keys give 3 rewritten fields, each
                // taking its value from the map by key name, or null if the service sent no such
                // key.
                int k = Math.min(mFieldListInfos.size(), datakeys.length);
                for (int m = 0; m < k; m++) {
                    OcrFieldListInfo info = mFieldListInfos.get(m);
                    info.setChnKey(datakeys[m]);
                    info.setValue(map.get(datakeys[m]));
                    fieldListInfos.add(info);
                }

                // Only pids 82 and 21 have detail-row keys; for any other pid sonkeys stays empty
                // and detail lists are skipped.
                String[] sonkeys = new String[0];
                if (82 == defPid) {
                    sonkeys = OcrDatas.TRAVE_SON_KEYS;
                } else if (21 == defPid) {
                    sonkeys = OcrDatas.VAT_SON_KEYS;
                }

                if (ocrInfo.getDetailList() != null && ocrInfo.getDetailList().size() != 0 && sonkeys.length != 0) {
                    for (int j = 0; j < ocrInfo.getDetailList().size(); j++) {
                        List<OcrFieldListInfo> mList = ocrInfo.getDetailList().get(j).getFieldList();
                        if (82 == defPid) {
                            // For pid 82, the first field of each detail row is discarded before
                            // matching.
                            mList.remove(0);
                        }
                        Map<String, String> tableMap = new HashMap<>();
                        for (int n = 0; n < mList.size(); n++) {
                            tableMap.put(mList.get(n).getChnKey(), mList.get(n).getValue());
                        }
                        int l = Math.min(mList.size(), sonkeys.length);
                        for (int m = 0; m < l; m++) {
                            OcrFieldListInfo info = mList.get(m);
                            // Rows after the first get a " --j" suffix on their key so that
                            // repeated columns stay distinct, while row 0 uses the plain key.
                            // Example: in the second row, key x becomes "x --1".
                            if (j >= 1) {
                                info.setChnKey(sonkeys[m] + " --" + j);
                            } else {
                                info.setChnKey(sonkeys[m]);
                            }
                            info.setValue(tableMap.get(sonkeys[m]));
                            info.setHeadId(i);
                            fieldListInfos.add(info);
                        }
                    }
                }

                ocrInfo.setFieldList(fieldListInfos);
                ocrInfos.set(i, ocrInfo);
            }
        }
        return ocrInfos;
    }

    /**
     * Key array for a pid; any pid not listed, including 1033, gets VAT_KEYS.
     */
    private static String[] getDataKey(int pid) {
        switch (pid) {
            case 2:
                return OcrDatas.IDCARD_KEYS;
            case 4:
                return OcrDatas.BANK_KEYS;
            case 5:
                return OcrDatas.TRAVEL_KEYS;
            case 7:
                return OcrDatas.DRIVE_FRONT_KEYS;
            case 8:
                return OcrDatas.PASSPROT_KEYS;
            case 21:
                return OcrDatas.VAT_KEYS;
            case 41:
                return OcrDatas.BUSIN_KEYS;
            case 61:
                return OcrDatas.VEHICLE_KEYS;
            case 66:
                return OcrDatas.TRAIN_KEYS;
            case 82:
                return OcrDatas.TRAVE_KEYS;
            case 83:
                return OcrDatas.TAXI_KEYS;
            case 84:
                return OcrDatas.QUOTA_KEYS;
        }
        return OcrDatas.VAT_KEYS;
    }

}

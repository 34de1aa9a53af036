/*
 * Models a JSON response with a top-level error code, recognition timing info and a list of pages.
 * Each page holds its index, an error code, an image data link and a list of per-image results.
 * Each result carries a path, a message, a base64 payload, a time and an error code. Field names
 * copy the sample's keys exactly, capitals included, so renaming a field stops it matching its
 * key.
 */
package com.minovel.scantreasure.bean;

import java.util.List;

public class HttpCorrectInfo {

    /**
     * PageInfo : [{"PageIndex":1,"ErrorCode":0,"Result":[{"Time":1540951030714,"ErrorCode":"-1","ErrorMsg":"ok","image_path":"/data/etop_sdk/2018-10-31_162558_new.jpg","base64":""}],"img_data":"http://images.example/sample.jpg"}]
     * recogInfo : {"endTime":1540951030717,"responseId":"00000000-0000-0000-0000-000000000000","time":586,"beginTime":1540951030131}
     * ErrorCode : 0
     */

    private RecogInfo recogInfo;
    /**
     * The top-level ErrorCode is an int, whereas Result uses a String for its own ErrorCode, which
     * the sample sends quoted as "-1".
     */
    private int ErrorCode;
    /**
     * The field PageInfo and the nested class PageInfo share a name; Java keeps type names and
     * variable names apart, so List<PageInfo> still refers to the nested class.
     */
    private List<PageInfo> PageInfo;


    public void setPageInfo(List<PageInfo> PageInfo) {
        this.PageInfo = PageInfo;
    }

    public List<PageInfo> getPageInfo() {
        return PageInfo;
    }

    public void setRecogInfo(RecogInfo recogInfo) {
        this.recogInfo = recogInfo;
    }

    public RecogInfo getRecogInfo() {
        return recogInfo;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public int getErrorCode() {
        return ErrorCode;
    }


    public static class PageInfo {
        /**
         * PageIndex : 1
         * ErrorCode : 0
         * Result : [{"Time":1540951030714,"ErrorCode":"-1","ErrorMsg":"ok","image_path":"/data/etop_sdk/2018-10-31_162558_new.jpg","base64":""}]
         * img_data : http://images.example/sample.jpg
         */

        private String img_data;
        private int PageIndex;
        private int ErrorCode;
        /**
         * Result likewise names both this list field and its element class.
         */
        private List<Result> Result;

        public void setImg_data(String img_data) {
            this.img_data = img_data;
        }

        /**
         * In the sample, img_data carries a URL string rather than encoded image bytes.
         */
        public String getImg_data() {
            return img_data;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setErrorCode(int ErrorCode) {
            this.ErrorCode = ErrorCode;
        }

        public int getErrorCode() {
            return ErrorCode;
        }

        public void setResult(List<Result> Result) {
            this.Result = Result;
        }

        public List<Result> getResult() {
            return Result;
        }

        public static class Result {
            /**
             * Time : 1540951030714
             * ErrorCode : -1
             * ErrorMsg : ok
             * image_path : /data/etop_sdk/2018-10-31_162558_new.jpg
             * base64 :
             */

            private String image_path;
            private String ErrorMsg;
            private String base64;
            /**
             * A 13-digit value like the sample's Time is above int's maximum of 2147483647; here
             * it is held as a String.
             */
            private String Time;
            private String ErrorCode;

            public void setImage_path(String image_path) {
                this.image_path = image_path;
            }

            public String getImage_path() {
                return image_path;
            }

            public void setErrorMsg(String ErrorMsg) {
                this.ErrorMsg = ErrorMsg;
            }

            public String getErrorMsg() {
                return ErrorMsg;
            }

            public void setBase64(String base64) {
                this.base64 = base64;
            }

            public String getBase64() {
                return base64;
            }

            public void setTime(String time) {
                this.Time = time;
            }

            public String getTime() {
                return Time;
            }

            public void setErrorCode(String ErrorCode) {
                this.ErrorCode = ErrorCode;
            }

            public String getErrorCode() {
                return ErrorCode;
            }
        }
    }


    public static class RecogInfo {
        /**
         * endTime and beginTime are Strings for the same size reason as Result.Time, while time is
         * an int. In the sample, time equals endTime minus beginTime: the last three digits are
         * 717 and 131, giving 586.
         */
        private String endTime ;

        private String responseId;
        private int time;
        private String beginTime;

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setResponseId(String responseId) {
            this.responseId = responseId;
        }

        public String getResponseId() {
            return responseId;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getBeginTime() {
            return beginTime;
        }
    }
}

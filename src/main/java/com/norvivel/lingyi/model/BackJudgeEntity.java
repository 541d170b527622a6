/*
 * Response with code, msg and one data object that holds a single parent item, fcomm, and a list
 * of child items. Unlike most entities here it has setters, so callers can build or change it
 * after parsing. On the items, only the like value and the canLike flag can be changed; everything
 * else stays as parsed.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class BackJudgeEntity {

    private String code;
    private String msg;
    private BackJudgeData data;

    public String getCode() {
        return code;
    }

    /**
     * These envelope setters let code fill a BackJudgeEntity without a mapper.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BackJudgeData getData() {
        return data;
    }

    public void setData(BackJudgeData data) {
        this.data = data;
    }

    public static class BackJudgeData {

        /**
         * Null if the response has no fcomm key. list likewise stays null rather than empty.
         */
        private BackJudgeParentData fcomm;
        private List<BackJudgeChildData> list;

        public BackJudgeParentData getFcomm() {
            return fcomm;
        }

        public List<BackJudgeChildData> getList() {
            return list;
        }

        public static class BackJudgeParentData {

            /**
             * Has the same fields as BackJudgeChildData with an f prefix, but the two types are
             * unrelated, so code cannot treat one as the other.
             */
            private String fusername;
            private String ftime;
            private String fcontent;
            private String flike;
            private String fcanLike;
            private String fcid;
            private String fheadimg;

            public String getFusername() {
                return fusername;
            }

            public String getFtime() {
                return ftime;
            }

            public String getFcontent() {
                return fcontent;
            }

            public String getFlike() {
                return flike;
            }

            /**
             * Counts are strings, so changing one means parsing and reformatting it. For example,
             * 12 becomes setFlike with 13.
             */
            public void setFlike(String flike) {
                this.flike = flike;
            }

            public String getFcanLike() {
                return fcanLike;
            }

            public void setFcanLike(String fcanLike) {
                this.fcanLike = fcanLike;
            }

            public String getFcid() {
                return fcid;
            }

            public String getFheadimg() {
                return fheadimg;
            }
        }

        public static class BackJudgeChildData {

            private String username;
            private String time;
            private String like;
            private String canLike;
            private String cid;
            private String headimg;
            /**
             * replyUserName exists only on child items; the parent has no matching field.
             */
            private String replyUserName;
            private String content;

            public String getUsername() {
                return username;
            }

            public String getTime() {
                return time;
            }

            public String getLike() {
                return like;
            }

            /**
             * Mirrors setFlike on the parent. like and canLike are the child's only writable
             * fields.
             */
            public void setLike(String like) {
                this.like = like;
            }

            public String getCanLike() {
                return canLike;
            }

            public void setCanLike(String canLike) {
                this.canLike = canLike;
            }

            public String getCid() {
                return cid;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getReplyUserName() {
                return replyUserName;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

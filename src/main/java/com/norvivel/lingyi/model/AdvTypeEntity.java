/*
 * Response with a code and a list of cid and name pairs. An absent data key leaves getData null,
 * not empty.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class AdvTypeEntity {

    private String code;
    private List<AdvTypeData> data;

    public String getCode() {
        return code;
    }

    public List<AdvTypeData> getData() {
        return data;
    }

    public static class AdvTypeData {

        private String cid;
        private String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}

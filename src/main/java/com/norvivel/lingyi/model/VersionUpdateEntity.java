/*
 * Pairs a response code with a nested version record holding a force flag, version string,
 * description and link.
 */
package com.norvivel.lingyi.model;

public class VersionUpdateEntity {

    private String code;
    private VersionUpdateData data;

    public String getCode() {
        return code;
    }

    public VersionUpdateData getData() {
        return data;
    }

    public static class VersionUpdateData {

        /**
         * Kept as an int rather than a boolean, so callers compare the number themselves.
         */
        private int force;
        private String version;
        private String desc;
        private String link;

        public int getForce() {
            return force;
        }

        public String getVersion() {
            return version;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }
    }
}

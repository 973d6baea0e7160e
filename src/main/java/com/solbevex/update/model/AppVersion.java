/*
 * Holds a parsed update response: AppVersion wraps a Verdata, which wraps the Update record with
 * version strings, package sizes, install sources, checksum, ignored versions and changelog.
 * Fields are public with no defaults beyond Java's, so missing values stay null or 0.
 */
package com.solbevex.update.model;

import java.util.List;

public class AppVersion {

    public Verdata data;

    public static class Verdata {
        public Update update;

        @Override
        public String toString() {
            return "data{" +
                    "update=" + this.update +
                    '}';
        }
    }

    public static class Update {
        public String version;
        public String updateDate;

        public long fullSize;
        /**
         * Size of the fast install package, paired with fullSize for the full one; the field is
         * spelled faseSize, which any name-based mapping must match.
         */
        public long faseSize;


        public String fullInstall;
        public String fastInstall;
        public List<String> fastMinVersion;
        public String mustMaxVersion;

        public String fileMD5;

        public List<String> ignoreVersions;
        public List<String> changelog;

        @Override
        public String toString() {
            // fastMinVersion is a List yet is printed inside quotes like the String fields.
            return "Update{" +
                    "version='" + version + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", fullSize=" + fullSize +
                    ", faseSize=" + faseSize +
                    ", fullInstall='" + fullInstall + '\'' +
                    ", fastInstall='" + fastInstall + '\'' +
                    ", fastMinVersion='" + fastMinVersion + '\'' +
                    ", mustMaxVersion='" + mustMaxVersion + '\'' +
                    ", fileMD5='" + fileMD5 + '\'' +
                    ", ignoreVersions=" + ignoreVersions +
                    ", changelog=" + changelog +
                    '}';
        }
    }
}

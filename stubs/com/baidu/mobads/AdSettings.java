// Stand-in for the Baidu ads SDK (AdSettings): there are no ads to target, the keywords go nowhere.
package com.baidu.mobads;

public class AdSettings {
    public static void setKey(String[] keywords) {
    }
}

// Stand-in for the Hyphenate chat SDK (EMGroupManager): groups live nowhere but in this process, nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}

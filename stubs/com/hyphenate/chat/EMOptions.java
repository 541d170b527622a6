// Stand-in for the Hyphenate chat SDK (EMOptions).
package com.hyphenate.chat;

public class EMOptions {
}

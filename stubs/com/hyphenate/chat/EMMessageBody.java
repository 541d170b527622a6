// Stand-in for the Hyphenate chat SDK (EMMessageBody).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

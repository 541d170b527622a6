/*
 * Callback that receives the milliseconds left on each countdown tick.
 */
package com.norvivel.lingyi.callback;

public interface CountdownListener {
    void onCountdownTick(long millisUntilFinished);
}

/*
 * Holds an empty marker interface, Callback, with no methods to implement.
 */
package com.norvivel.lingyi.tools;

public class Callbacks {
    public interface Callback {
    }
}

/*
 * Single-method hook that asynchronous work calls when it finishes.
 */
package com.rensavio.patternlauncher.Infra;

public interface Callback {
    abstract public void doneProcessing(Object result);
}

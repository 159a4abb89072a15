/*
 * Receives pattern events when drawing starts, changes and ends.
 */
package com.rensavio.patternlauncher.Infra;

public interface PatternChangedEventListener {

    public void onPatternChanged(PatternChangedEvent event);

    void onPatternStarted(PatternChangedEvent event);

    void onPatternEnded(PatternChangedEvent event);
}

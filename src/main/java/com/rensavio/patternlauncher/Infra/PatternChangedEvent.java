/*
 * Event that carries a clone of the changed Path, so listeners get copies of its lists rather than
 * the originals.
 */
package com.rensavio.patternlauncher.Infra;

import java.util.EventObject;

public class PatternChangedEvent extends EventObject  {
    Path path;
    public PatternChangedEvent(Object source, Path newPath) {
        super(source);
        try {
            path = (Path)newPath.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public Path getPath(){
        return path;
    }
}

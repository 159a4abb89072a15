/*
 * Represents a graph vertex named by a short number and keeps its neighbour list free of repeats,
 * logging instead of failing when a neighbour is added twice or removed while absent.
 */
package com.rensavio.patternlauncher.Infra;

import android.util.Log;

import java.util.ArrayList;

public class Vertex {
    private final String logSource = "Vertex";
    public short name;
    public ArrayList<Vertex> neighbours;

    public Vertex(short name){

        this.name = name;
        neighbours = new ArrayList<>();
    }

    public void addNeighbour(Vertex newNeighbour){

        // contains uses equals, which Vertex does not override, so repeats are judged by object
        // identity: two separate Vertex objects with the same name can both be listed.
        if( !neighbours.contains(newNeighbour))
            neighbours.add(newNeighbour);
        else
        {
            Log.d(logSource,"Neighbour " + newNeighbour.name + " already present");
        }
    }
    public void RemoveNeighbour(Vertex existingNeighbour){

        if( !neighbours.remove(existingNeighbour))
        {
            Log.d(logSource, existingNeighbour.name + " does not exist");
        }
    }

    @Override
    public String toString() {
        return "Vertex{" +
                "name=" + name +
                ", neighbours=" + neighbours +
                ", logSource='" + logSource + '\'' +
                '}';
    }
}

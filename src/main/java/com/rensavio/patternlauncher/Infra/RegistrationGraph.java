/*
 * Stores the registered paths together with the list of vertex names that start one, and answers
 * which paths begin at a given vertex. A lookup also refreshes lastVertices with the last vertex
 * of each path it returns, which callers read right after the call. Paths are also given out as
 * strings of their vertex names joined as decimal numbers.
 */
package com.rensavio.patternlauncher.Infra;

import java.util.ArrayList;
import java.util.ListIterator;

public class RegistrationGraph {
    /**
     * First vertex names, kept without duplicates; a vertex missing here yields no paths even if a
     * registered path starts there.
     */
    public ArrayList<Short> registeredFirstVerticeNames;
    public ArrayList<Path> registeredPath;
    public ArrayList<Short> lastVertices;

    {
         registeredFirstVerticeNames = new ArrayList<>();
         registeredPath = new ArrayList<>();
         lastVertices = new ArrayList<>();
    }

    private boolean isVertexRegistered(short vertexName){
        boolean result = false;
        if(registeredFirstVerticeNames.contains(vertexName)){
            result = true;
        }
        return result;
    }

    public void registerFirstVertexOfPath(short fisrtVertex){
        if(!registeredFirstVerticeNames.contains(fisrtVertex)){
            registeredFirstVerticeNames.add(fisrtVertex);
        }
    }

    public ArrayList<Path> getRegisteredPathsStartingWithGivenVertex(Vertex vertex){
        ArrayList<Path> paths = new ArrayList<>();
        // Cleared and refilled on every call, so lastVertices matches only the latest result and
        // may repeat a vertex that ends several paths.
        lastVertices.clear();
        if(isVertexRegistered(vertex.name)){
            ListIterator<Path> iterator = registeredPath.listIterator();
            while(iterator.hasNext()){
                Path currentPath = iterator.next();
                if(currentPath.firstVertex == vertex.name){
                    paths.add(currentPath);
                    lastVertices.add(currentPath.lastVertex);
                }
            }
        }

        return paths;
    }

    public ArrayList<String> registeredPathsMap(){
        ArrayList<String> registeredPathsMap = new ArrayList<>();

        String map = "";
        Path tempPath;
        ListIterator<Path> iterator = registeredPath.listIterator();
        while(iterator.hasNext()){
            map = "";
            tempPath = iterator.next();
            ListIterator<Vertex> vertexListIterator = tempPath.vertices.listIterator();
            while(vertexListIterator.hasNext()){
                map += vertexListIterator.next().name;
            }
            registeredPathsMap.add(map);
        }

        return registeredPathsMap;
    }
}

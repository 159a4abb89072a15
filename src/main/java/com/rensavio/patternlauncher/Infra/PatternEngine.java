/*
 * Drives pattern entry against a set of registered vertex paths, in one of two modes chosen per
 * call. In GiveMeRegisteredApps mode, the first vertex loads every registered path starting there
 * into cachedPaths, sorted longest first. Each later vertex then prunes that cache to the paths
 * that still share the drawn prefix, and records one whose length equals the drawn path for
 * isValidPath and getFinalPath. In HelpMeRegisterApp mode, the same cache is loaded at the first
 * vertex, and each step offers the neighbours of the last vertex as extended paths, minus those
 * that would reproduce a cached path. Paths are compared as strings made by joining vertex names
 * as decimal numbers, and calls must begin with a one-vertex path, since later steps read the
 * cache it builds.
 */
package com.rensavio.patternlauncher.Infra;

import java.util.ArrayList;
import java.util.ListIterator;

public class PatternEngine {

    /**
     * Supplies the registered paths and their first and last vertex names; its path list is
     * replaced by setRegisteredPath.
     */
    public RegistrationGraph registrationGraph;
    /**
     * Its neighboursList is looked up by a vertex's name to find the vertices that may follow it
     * in HelpMeRegisterApp mode.
     */
    public AllConnectedNeighboursGraph connectedNeighboursGraph;
    public PatternEngine instance = this;

    /**
     * Registered paths that begin at the first drawn vertex: filled by getAllPaths(Vertex), pruned
     * by getAllPaths(Path), and turned into strings by loadCachedPathsMap.
     */
    private ArrayList<Path> cachedPaths;
    /**
     * String form of cachedPaths, or of all registered paths after getCachedPathsMap, used to test
     * whether a path is already taken.
     */
    private ArrayList<String> cachedPathsMap;
    /**
     * The cached path whose length matched the drawn path at the last prune, or a fresh Path
     * otherwise.
     */
    private Path pathWithRegisteredApp;

    {
        registrationGraph = new RegistrationGraph();
        connectedNeighboursGraph = new AllConnectedNeighboursGraph();
        cachedPaths = new ArrayList<>();
        cachedPathsMap = new ArrayList<>();
        pathWithRegisteredApp = new Path();
    }

    /**
     * Adds each registered path's first vertex name once; names from earlier calls are kept,
     * because the list is never cleared here. Each path needs at least one vertex.
     */
    private void setFirstVertices(){
        for(Path p : registrationGraph.registeredPath)
        {
            final short firstVertexName = p.vertices.get(0).name;
            if(!registrationGraph.registeredFirstVerticeNames.contains(firstVertexName)){
                registrationGraph.registeredFirstVerticeNames.add(firstVertexName);
            }
        }
    }

    /**
     * Replaces the registered paths and records their first vertices, which
     * getRegisteredPathsStartingWithGivenVertex checks before returning any path.
     */
    public void setRegisteredPath(ArrayList<Path> paths){
        registrationGraph.registeredPath = paths;
        setFirstVertices();
    }
    public enum  OperationMode {
        GiveMeRegisteredApps, HelpMeRegisterApp
    }

    /**
     * Assumes one call per added vertex after getAllPaths(Vertex), so every remaining cached path
     * is longer than the previous prefix and index pathDistance stays in range. For drawn path 3-5
     * (pathDistance 1), cached 3-5 is recorded and removed, 3-5-8 stays, and 3-4-8 is removed.
     */
    public ArrayList<Path> getAllPaths(Path currentPath){
        // Reset on each step so that a match from an earlier, shorter prefix is not reported.
        this.pathWithRegisteredApp = new Path();
        // Drop every cached path that does not follow the current path; a cached path that ends here holds the registered app
        int pathDistance = currentPath.vertices.size()-1;
        Vertex currentVertex = currentPath.vertices.get(pathDistance);
        ListIterator<Path> iterator = cachedPaths.listIterator();
        while(iterator.hasNext()){
            Path pathUnderCheck = iterator.next();
            if(pathUnderCheck.vertices.get(pathDistance).name == currentVertex.name) {
                if(pathUnderCheck.vertices.size()==currentPath.vertices.size()){
                    pathWithRegisteredApp = pathUnderCheck;
                    iterator.remove();
                }
            }else {
                iterator.remove();
            }
        }

        // Returns the cache list itself, so the caller's list changes on the next call.
        return cachedPaths;
    }
    /**
     * Starts a new pattern: the cache is emptied and refilled with the registered paths that start
     * at this vertex, longest first. The returned list is a new list built from the cache, so the
     * cache keeps all of those paths.
     */
    public ArrayList<Path> getAllPaths(Vertex currentVertex){
        cachedPaths.clear();
        ArrayList<Path> possiblePaths = registrationGraph.getRegisteredPathsStartingWithGivenVertex(currentVertex);
        if (!possiblePaths.isEmpty())
            cachedPaths.addAll(sortPaths(possiblePaths));
        // registrationGraph.lastVertices was just refilled from these same paths, so every cached
        // path passes the check inside.
        ArrayList<Path> pathsWithUniqueEndVertex = replaceMultiplePathsWithSmallestPath(cachedPaths, registrationGraph.lastVertices);
        return pathsWithUniqueEndVertex;
    }

    /**
     * Keeps one entry per input path and swaps each for the shortest path with the same last
     * vertex, so the output can hold the same path more than once. With sizes 4 and 2 both ending
     * at vertex 7, both entries become the size-2 path.
     */
    private ArrayList<Path> replaceMultiplePathsWithSmallestPath(ArrayList<Path> paths, ArrayList<Short> lastVertices){
        // check each given path to see whether its last vertex is present in the lastVertices list
        // If it is, then replace it with the path that has the same last vertex and has the smallest size

        ArrayList<Path> pathsWithUniqueEndVertex = new ArrayList<>();

        ListIterator<Path>iterator = paths.listIterator();
        while(iterator.hasNext()){
            Path pathUnderCheck = iterator.next();
            if(lastVertices.contains(pathUnderCheck.lastVertex)){
                // pathUnderCheck is updated as the scan goes, so this keeps a running minimum and
                // ends on the shortest match; among equal sizes the first one found wins.
                for(int i = 0; i < paths.size(); i++){
                    // find any shorter path that has the same last vertex as the pathUnderCheck
                    Path tempPath = paths.get(i);
                    if(tempPath.vertices.size() < pathUnderCheck.vertices.size() && tempPath.lastVertex == pathUnderCheck.lastVertex){
                        pathUnderCheck = paths.get(i);
                    }
                }
            }
            pathsWithUniqueEndVertex.add(pathUnderCheck);
        }
        return pathsWithUniqueEndVertex;
    }
    /**
     * In GiveMeRegisteredApps mode, a one-vertex path reloads the cache and a longer path prunes
     * it; any other mode offers neighbour extensions instead.
     */
    public ArrayList<Path> getAllPossiblePaths(Path currentPath, OperationMode mode){
        ArrayList<Path> possiblePaths = new ArrayList<>();
        if(mode == OperationMode.GiveMeRegisteredApps){
            if(currentPath.vertices.size()==1) {
                possiblePaths = getAllPaths(currentPath.vertices.get(0));
            }else{
                possiblePaths = getAllPaths(currentPath);
            }
        }
        else{
            possiblePaths = getNeighbouringPaths(currentPath);
        }

        return possiblePaths;
    }

    /**
     * Returns one candidate per allowed neighbour, each being the current path plus that
     * neighbour.
     */
    public ArrayList<Path> getNeighbouringPaths(Path currentPath){
        ArrayList<Path> possiblePaths = new ArrayList<>();
        ArrayList<Vertex> availableVertices = new ArrayList<>();
        //We get the last vertex of the current (incomplete) path
        Vertex currentVertex;
        currentVertex = currentPath.vertices.get(currentPath.vertices.size()-1);
        ArrayList<Vertex> neighbouringVertices = connectedNeighboursGraph.neighboursList.get((currentVertex).name);
        // If only the first vertex is given, we have to get all registered paths at this point and cache them

        if(currentPath.vertices.size()==1){
            // Only the side effect of refilling cachedPaths is needed here; the returned list is
            // dropped.
            getAllPaths(currentVertex);
        }

        // A copy, as getAvailableVertices removes from the list it gets.
        availableVertices = getAvailableVertices(new ArrayList<Vertex>(neighbouringVertices), currentPath);
        possiblePaths = getAvailablePaths(availableVertices, currentPath);

        return possiblePaths;
    }

    /**
     * Removes a neighbour when the current path plus that neighbour spells exactly a cached path:
     * with current path 1-2 and cached "125", neighbour 5 is dropped. An empty cache leaves every
     * neighbour in.
     */
    private ArrayList<Vertex> getAvailableVertices(ArrayList<Vertex> allNeighbours, Path currentPath){
        // Rebuilt on each call because cachedPaths may have changed since the last step.
        loadCachedPathsMap();
        ListIterator<Vertex> iterator = allNeighbours.listIterator();
        String currentPathMap = getPathsMap(new ArrayList<Path>(){{add(currentPath);}}).get(0);
        // Check all neighbours of the current vertex and check whether they're present in the cached paths
        if(!cachedPathsMap.isEmpty()) {
            while (iterator.hasNext()) {
                Vertex nextVertex = iterator.next();
                ListIterator<String> pathIterator = cachedPathsMap.listIterator();
                while(pathIterator.hasNext()){
                    String pth = pathIterator.next();
                    // The neighbour's name is appended as a decimal number, the same way the
                    // cached strings are built.
                    if(pth.equalsIgnoreCase( String.valueOf(currentPathMap + nextVertex.name))){
                        iterator.remove();
                    }
                }
            }
        }
        return allNeighbours;
    }

    /**
     * Joins each cached path's vertex names into one string, so vertices 1, 12, 4 give "1124"; the
     * list is cleared first so it mirrors the current cache.
     */
    private void loadCachedPathsMap(){
        cachedPathsMap.clear();
        Path tempPath;
        ListIterator<Path> iterator = cachedPaths.listIterator();
        while(iterator.hasNext()){
            String map = "";
            tempPath = iterator.next();
            ListIterator<Vertex> vertexListIterator = tempPath.vertices.listIterator();
            while(vertexListIterator.hasNext()){
                map += vertexListIterator.next().name;
            }
            cachedPathsMap.add(map);
        }
    }

    /**
     * Single-path form of the same string; a path with no vertices gives an empty string.
     */
    public String getPathsMap(Path path){
        String map = "";

            ListIterator<Vertex> vertexListIterator = path.vertices.listIterator();
            while(vertexListIterator.hasNext()){
                map += vertexListIterator.next().name;
            }

        return map;
    }
    public ArrayList<String> getPathsMap(ArrayList<Path> paths){
        ArrayList<String> pathsMap = new ArrayList<>();
        Path tempPath;
        ListIterator<Path> iterator = paths.listIterator();
        while(iterator.hasNext()){
            String map = "";
            tempPath = iterator.next();
            ListIterator<Vertex> vertexListIterator = tempPath.vertices.listIterator();
            while(vertexListIterator.hasNext()){
                map += vertexListIterator.next().name;
            }
            pathsMap.add(map);
        }

        return pathsMap;
    }

    /**
     * Copies the current vertices into a new Path for each neighbour, so the caller's path is left
     * unchanged.
     */
    private ArrayList<Path> getAvailablePaths(ArrayList<Vertex> availableVertices, Path currentPath){
        ArrayList<Path> availablePaths = new ArrayList<>();

        ListIterator<Vertex> iterator = availableVertices.listIterator();

        while(iterator.hasNext()){
            Path tempPath = new Path();
            tempPath.vertices.addAll(currentPath.vertices);
            tempPath.vertices.add(iterator.next());
            tempPath.fillOtherFields();
            availablePaths.add(tempPath);
        }

        return availablePaths;
    }

    /**
     * Appends the strings of all registered paths without clearing, so isPathAlreadyRegistered
     * checks against every registered path until loadCachedPathsMap next clears the list.
     */
    public void getCachedPathsMap(){
        cachedPathsMap.addAll(registrationGraph.registeredPathsMap());
    }

    /**
     * Collects each vertex that ends some cached path; a vertex is added once per such path, so it
     * can appear more than once.
     */
    private ArrayList<Vertex> getVerticesWithAppRegistered(ArrayList<Vertex> vertices){
        ArrayList<Vertex> verticesWithAppRegistered = new ArrayList<>();

        ListIterator iterator = vertices.listIterator();
        while(iterator.hasNext()){
            Vertex vertex = (Vertex) iterator.next();
            ListIterator<Path> pathIterator = cachedPaths.listIterator();
            while (pathIterator.hasNext()){
                if(pathIterator.next().lastVertex == vertex.name){
                    verticesWithAppRegistered.add(vertex);
                }
            }
        }
        return verticesWithAppRegistered;
    }

    /**
     * Returns the registered app's qualified name when the final path spells the same string as
     * the path recorded by the last prune, and an empty string otherwise.
     */
    public String isValidPath(Path finalPath){
        // Check whether the final path matches the path that holds the registered app
        String qualifiedName;
        if(pathWithRegisteredApp.appQualifiedName != ""){
            ArrayList<Path> pathList = new ArrayList<>();
            ArrayList<Path> registeredPath = new ArrayList<>();
            registeredPath.add(pathWithRegisteredApp);
            pathList.add(finalPath);
            String string1= getPathsMap(pathList).get(0);
            String string2= getPathsMap(registeredPath).get(0);
            qualifiedName = (string1.equalsIgnoreCase(string2)) ? pathWithRegisteredApp.appQualifiedName : "";
        }
        else {
            qualifiedName = "";
        }
        return qualifiedName;
    }

    /**
     * True only when the cached string list is not empty and holds the path's string exactly.
     */
    public boolean isPathAlreadyRegistered(Path currentPath){
        boolean isAlreadyRegistered = false;
        String path = getPathsMap(currentPath);
        // Check to see whether the current path is present in the cachedPathsMap list
        if(!cachedPathsMap.isEmpty() && (path != "")){
            if(cachedPathsMap.contains(path))
                isAlreadyRegistered = true;
        }
        return isAlreadyRegistered;
    }
    /**
     * The path recorded by the last getAllPaths(Path) call, or an empty Path if that call found no
     * exact-length match.
     */
    public Path getFinalPath() {
        return pathWithRegisteredApp;
    }

    /**
     * Swap sort on verticesShort size, longest first, that prints the sizes before and after.
     * Sizes 2, 4, 3 become 4, 2, 3 after comparing positions 0 and 1, then 4, 3, 2 after positions
     * 1 and 2; pathsToSort itself is not reordered.
     */
    private ArrayList<Path> sortPaths(ArrayList<Path> pathsToSort){
    /*The actual sorting starts here, if the first one is smaller, swap it
*/

        Path[] arrNum = pathsToSort.toArray(new Path[pathsToSort.size()]);
        ArrayList<Path> sortedPaths = new ArrayList<Path>();
        for(Path p : pathsToSort){
            final int size = p.verticesShort.size();
            System.out.println("Sizes: "+ size);
        }

        for (int i = 0; i< pathsToSort.size(); i++) {

            for (int j = i + 1; j < pathsToSort.size(); j++) {
                if (arrNum[i].verticesShort.size() < arrNum[j].verticesShort.size()) {

                    Path temp = arrNum[i];
                    arrNum[i] = arrNum[j];
                    arrNum[j] = temp;
                }
            }
        }
        for (int i = 0; i < arrNum.length; i++) {
            sortedPaths.add(arrNum[i]);
        }

        for(Path p : sortedPaths){
            final int size = p.verticesShort.size();
            System.out.println("Sorted Sizes: "+ size);
        }
        return sortedPaths;
    }
}

/*
 * Builds the nine vertices of the pattern grid and links each vertex to the vertices it touches.
 * The constructor runs three steps in a fixed order: it creates vertices 1 to 9 in ascending
 * order, fills neighboursList with one fresh list per vertex, and then copies each list into that
 * vertex's neighbours. The lists match eight-way adjacency on a 3×3 grid numbered 1 to 9 row by
 * row. A corner such as 1 therefore gets three neighbours, an edge cell such as 2 gets five and
 * the centre 5 gets eight.
 */
package com.rensavio.patternlauncher.Infra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AllConnectedNeighboursGraph {

    /**
     * Index i-1 holds vertex i, and assignNeighbours depends on that position.
     */
    private ArrayList<Vertex> vertices = new ArrayList<>();
    /**
     * Key i maps to the neighbour list of vertex i, for i from 1 to 9.
     */
    public HashMap<Short, ArrayList<Vertex>> neighboursList = new HashMap<>();

    public AllConnectedNeighboursGraph() {
        initializeGraphVertices();
    }

    /**
     * Order matters because assignNeighbours reads neighboursList and indexes vertices. Running it
     * before either earlier step fails, either on a null list or on a missing index.
     */
    private  void initializeGraphVertices(){
        createGraphVertices();
        loadNeighboursIntoList();
        assignNeighbours();
    }

    private void assignNeighbours() {
        for(short i = 1; i <= 9; i++) {
            vertices.get(i-1).neighbours.addAll(neighboursList.get(i));
        }
    }

    private void createGraphVertices() {
        for (short i=1; i < 10;i++){
            vertices.add(new Vertex(i));
        }
    }

    /**
     * The neighbour entries are separate Vertex objects created here with the same numbers, not
     * the instances held in vertices. Each map value is a copy of its local list.
     */
    private void loadNeighboursIntoList() {

        //for 1 = {2,4,5}
        List<Vertex>vertex1  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)2), new Vertex((short)4), new Vertex((short)5)));
        //for 2 = {1,3,4,5,6}
        List<Vertex>vertex2  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)1), new Vertex((short)3), new Vertex((short)4)
                ,new Vertex((short)5),new Vertex((short)6)));
        //for 3 = {2,5,6}
        List<Vertex>vertex3  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)2), new Vertex((short)5), new Vertex((short)6)));
        //for 4 = {1,2,5,7,8}
        List<Vertex>vertex4  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)1), new Vertex((short)2), new Vertex((short)5)
                ,new Vertex((short)7),new Vertex((short)8)));
        //for 5 = {1,2,3,4,6,7,8,9}
        List<Vertex>vertex5  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)1), new Vertex((short)2), new Vertex((short)3)
                ,new Vertex((short)4), new Vertex((short)6)
                ,new Vertex((short)7), new Vertex((short)8),new Vertex((short)9)));
        //for 6 = {2,3,5,8,9}
        List<Vertex>vertex6  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)2), new Vertex((short)3), new Vertex((short)5)
                ,new Vertex((short)8),new Vertex((short)9)));
        //for 7 = {4,5,8}
        List<Vertex>vertex7  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)4), new Vertex((short)5), new Vertex((short)8)));
        //for 8 = {4,5,6,7,9}
        List<Vertex>vertex8  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)4), new Vertex((short)5), new Vertex((short)6)
                ,new Vertex((short)7),new Vertex((short)9)));
        //for 9 = {5,6,8}
        List<Vertex>vertex9  = new ArrayList<Vertex>(Arrays.asList(new Vertex((short)5), new Vertex((short)6), new Vertex((short)8)));

        neighboursList.put((short)1,new ArrayList<Vertex>(vertex1));
        neighboursList.put((short)2,new ArrayList<Vertex>(vertex2));
        neighboursList.put((short)3,new ArrayList<Vertex>(vertex3));
        neighboursList.put((short)4,new ArrayList<Vertex>(vertex4));
        neighboursList.put((short)5,new ArrayList<Vertex>(vertex5));
        neighboursList.put((short)6,new ArrayList<Vertex>(vertex6));
        neighboursList.put((short)7,new ArrayList<Vertex>(vertex7));
        neighboursList.put((short)8,new ArrayList<Vertex>(vertex8));
        neighboursList.put((short)9,new ArrayList<Vertex>(vertex9));
    }
}

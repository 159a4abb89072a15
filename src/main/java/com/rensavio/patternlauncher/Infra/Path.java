/*
 * Represents a drawn pattern bound to an app. The vertex numbers in verticesShort and the key
 * verticesString are persisted. The vertices, the endpoints, the colour and the icon are rebuilt
 * from them after loading. While a pattern is drawn, fillOtherFields keeps the persisted fields in
 * step with vertices, one vertex at a time.
 */
package com.rensavio.patternlauncher.Infra;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Comparator;

public class Path { //do not use inline numerical ids as it stores locations
    @Expose
    public ArrayList<Short> verticesShort; //numbers representation of vertices, for storage
    public ArrayList<Vertex> vertices; // updated every time from verticesShort, then used for operations
    @Expose
    public String verticesString; //used a ID in hashmap slightly different from verticesShort
    @Expose
    public String appQualifiedName; //used to start the application
    @Expose
    public String appName; //used for display on edit screen
    public short firstVertex;
    public short lastVertex;
    public Paint color;
    public Drawable appIcon;

    /**
     * Orders paths by app name, ignoring case by comparing the uppercase forms.
     */
    public static Comparator<Path> pathComparator = new Comparator<Path>() {

        public int compare(Path p1, Path p2) {
            return p1.appName.toUpperCase().compareTo(p2.appName.toUpperCase());
        };

    };

    public Path()
    {
        vertices = new ArrayList<>();
        verticesShort = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "Path{" +
                "verticesShort=" + verticesShort +
                ", vertices=" + vertices +
                ", firstVertex=" + firstVertex +
                ", lastVertex=" + lastVertex +
                ", appQualifiedName='" + appQualifiedName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }

    /**
     * Copies the lists shallowly, so the copy shares the same Vertex objects. appQualifiedName,
     * colour and icon are left unset in the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Path path = new Path();
        path.vertices = (ArrayList<Vertex>) this.vertices.clone();
        path.verticesString = this.verticesString;
        path.verticesShort = (ArrayList<Short>) this.verticesShort.clone();
        path.appName = this.appName;
        path.firstVertex = this.firstVertex;
        path.lastVertex = this.lastVertex;
        return path;
    }


    /**
     * Call this after each vertex is appended. Adding vertices 1, 5 and 9 in turn gives
     * verticesString "1", then "15", then "159", and verticesShort [1, 5, 9].
     */
    public void fillOtherFields() {
        Vertex vertex = vertices.get(vertices.size()-1);
        verticesShort.add(vertex.name);
        if (verticesString == null){
            verticesString = Short.toString(vertex.name);
        }
        else{
            verticesString += vertex.name;
        }
    }

    /**
     * Skips numbers already present, so vertices 1, 2, 1 give [1, 2].
     */
    public void convertVertextoShort() {
        for(Vertex v : vertices){
            if (!verticesShort.contains(v.name)){
                verticesShort.add(v.name);
            }
        }
    }

    /**
     * Appends without clearing, so callers reset vertices first.
     */
    public void convertShortToVertex() {
        for(Short s : verticesShort){
            vertices.add(new Vertex(s));
        }
    }
}

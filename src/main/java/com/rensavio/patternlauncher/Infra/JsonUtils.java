/*
 * Holds one shared Gson that reads and writes only @Expose fields, so Path's derived fields are
 * never serialized.
 */
package com.rensavio.patternlauncher.Infra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    private static Gson gson = gsonBuilder.create();
    private JsonUtils(){}

    public static Gson getInstance(){
        return gson;
    }
}

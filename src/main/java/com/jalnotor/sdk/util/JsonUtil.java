/*
 * Static Gson helpers that turn JSON text, files or Android assets into beans. Generic types such
 * as List<T>, BaseResponse<T> and BaseResponse<List<T>> are built with TypeToken.getParameterized,
 * so element types survive erasure. Most string parsers funnel into parseJsonToBean with a fresh
 * default Gson; the overload taking excluded classes instead builds a Gson with one
 * SpecificClassExclusionStrategy per class. parseJsonToListBean and both parseJsonToBaseResponse
 * overloads catch every Throwable and return null, parseJsonToBean and
 * parseJsonToBaseResponseWithListData let Gson errors propagate, and the asset readers return null
 * only on IOException.
 */
package com.jalnotor.sdk.util;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jalnotor.sdk.base.BaseResponse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * The result type is inferred at the call site, so a mismatch between type and the receiving
     * variable only fails later, with ClassCastException.
     */
    public static <T> T parseJsonToBean(String jsonStr, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }

    public static <T> List<T> parseJsonToListBean(String jsonStr, Class<T> clazz) {
        try {
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            return parseJsonToBean(jsonStr, type);
        } catch(Throwable t) {
            t.printStackTrace();
        }

        return null;
    }
    
    public static <T> BaseResponse<T> parseJsonToBaseResponse(String jsonStr, Class<T> clazz) {
        try {
            Type type = TypeToken.getParameterized(BaseResponse.class, clazz).getType();
            return parseJsonToBean(jsonStr, type);
        } catch(Throwable t) {
            t.printStackTrace();
        }

        return null;
    }
    
    /**
     * Nests the types, so Foo gives BaseResponse<List<Foo>>. There is no catch here, so malformed
     * JSON throws to the caller.
     */
    public static <T> BaseResponse<List<T>> parseJsonToBaseResponseWithListData(String jsonStr, Class<T> clazz) {
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        Type responseType = TypeToken.getParameterized(BaseResponse.class, listType).getType();
        
        return parseJsonToBean(jsonStr, responseType);
    }

    /**
     * Each class listed is skipped by Gson during parsing.
     */
    public static <T> BaseResponse<T> parseJsonToBaseResponse(String jsonStr, Class<T> clazz, Class<?>... excludedClasses) {
        // cls.newInstance() needs an accessible no-arg constructor; an interface such as
        // List.class throws, and the catch returns null for the whole parse. When the instance is
        // a List, the raw type of List<cls> is List.class, so passing ArrayList.class excludes
        // every List-typed field. An empty varargs list parses with no exclusions.
        try {
            GsonBuilder builder = new GsonBuilder();
            List<ExclusionStrategy> strategyList = new ArrayList<>();
            for(Class<?> cls : excludedClasses) {
                if(cls.newInstance() instanceof List) {
                    ExclusionStrategy strategy = new SpecificClassExclusionStrategy(TypeToken.getParameterized(List.class, cls).getRawType());
                    strategyList.add(strategy);
                } else {
                    ExclusionStrategy strategy = new SpecificClassExclusionStrategy(cls);
                    strategyList.add(strategy);
                }
            }

            ExclusionStrategy[] strategies = new ExclusionStrategy[strategyList.size()];
            builder.setExclusionStrategies(strategyList.toArray(strategies));

            Type type = TypeToken.getParameterized(BaseResponse.class, clazz).getType();
            return builder.create().fromJson(jsonStr, type);
        } catch(Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Joins lines without separators, which keeps JSON valid because newlines are only whitespace
     * between tokens. Decodes with the platform default charset; the finally closes the reader
     * even when a read throws.
     */
    public static String readJsonFile(String path) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        StringBuilder jsonStr = new StringBuilder();

        try {
            String str = bufferedReader.readLine();
            while(str != null) {
                jsonStr.append(str);
                str = bufferedReader.readLine();
            }
        } finally {
            bufferedReader.close();
        }

        return jsonStr.toString();
    }

    /**
     * Opens the asset as UTF-8 and returns null when opening or reading throws IOException. Gson
     * syntax errors are runtime exceptions and propagate past this catch, while the finally still
     * closes the reader.
     */
    public static <T> T readJsonFile(Context cont, String path, Class<T> clazz) {
        JsonReader jsonReader = null;
        T obj = null;

        try {
            jsonReader = new JsonReader(new InputStreamReader(cont.getAssets().open(path), "UTF-8"));

            Gson gson = new Gson();
            obj = gson.fromJson(jsonReader, clazz);
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            if(jsonReader != null) {
                try {
                    jsonReader.close();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return obj;
    }

    /**
     * Same flow as the asset readJsonFile, but with List<clazz> as the target type.
     */
    public static <T> List<T> readJsonFiletoList(Context cont, String path, Class<T> clazz) {
        JsonReader jsonReader = null;
        List<T> list = null;

        try {
            jsonReader = new JsonReader(new InputStreamReader(cont.getAssets().open(path), "UTF-8"));
            Type type = TypeToken.getParameterized(List.class, clazz).getType();

            Gson gson = new Gson();
            list = gson.fromJson(jsonReader, type);
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            if(jsonReader != null) {
                try {
                    jsonReader.close();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Matches by exact class equality, so subclasses of the excluded class are still parsed.
     */
    private static class SpecificClassExclusionStrategy implements ExclusionStrategy {
        private final Class<?> excludedThisClass;
        public SpecificClassExclusionStrategy(
                Class<?> excludedThisClass) {
            this.excludedThisClass = excludedThisClass;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return excludedThisClass.equals(clazz);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // getDeclaredClass is the field's raw type, so a List<Foo> field matches List.class,
            // not Foo.
            return excludedThisClass.equals(field.getDeclaredClass());
        }
    }

}

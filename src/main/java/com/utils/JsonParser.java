package com.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Gson parsing helpers. */
public final class JsonParser {
    /** A Type for a plain class, usable as Gson.fromJson's type argument. */
    public static class ClassType<T> implements ParameterizedType {
        private final Class<T> type;

        public ClassType(Class<T> type) { this.type = type; }

        /**
         * With no type arguments, Gson resolves this like the raw class.
         */
        @Override public Type[] getActualTypeArguments() { return new Type[0]; }
        @Override public Type getRawType() { return type; }
        /**
         * Null for a top-level class.
         */
        @Override public Type getOwnerType() { return type.getEnclosingClass(); }
    }

    /**
     * Builds a new Gson per call; a null json string gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) { return new Gson().fromJson(json, type); }
}

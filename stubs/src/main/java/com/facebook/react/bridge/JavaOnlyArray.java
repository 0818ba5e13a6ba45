// Stand-in for React Native's JavaOnlyArray: a plain list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Offers only map and string pushes and few reads; React Native's JavaOnlyArray handles every
 * value type.
 */
public final class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> list = new ArrayList<>();

    /** Builds an array from JavaScript's side. */
    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray result = new JavaOnlyArray();
        result.list.addAll(Arrays.asList(values));
        return result;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) list.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(list);
    }

    @Override
    public void pushMap(ReadableMap map) {
        list.add(map);
    }

    @Override
    public void pushString(String value) {
        list.add(value);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}

/*
 * Stateless static helpers that map small int codes to JSON bracket characters and token names,
 * build single-entry HashMaps and read-only map copies, build a FieldDescriptor through a
 * CacheStrategy, reject non-null arguments with ClassCastException, and show an exception's
 * message as a Toast. No method touches shared fields, so calls can come in any order.
 */
package com.google.gson.stream;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.internal.mlkit_vision_barcode.zzez;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdk;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfw;
import com.google.android.gms.internal.mlkit_vision_common.zzad;
import com.google.firebase.encoders.FieldDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.cache.CacheStrategy;

public abstract class JsonToken$EnumUnboxingLocalUtility {
    /**
     * Codes 1 and 3 give '{' and codes 2 and 4 give '['; any other value reaches throw null, which
     * raises a NullPointerException.
     */
    public static char getBegin(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    return '{';
                }
                if (i != 4) {
                    throw null;
                }
            }
            return '[';
        }
        return '{';
    }

    /**
     * Uses the same codes as getBegin: 1 and 3 give '}', 2 and 4 give ']', and any other value
     * raises NullPointerException.
     */
    public static char getEnd(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    return '}';
                }
                if (i != 4) {
                    throw null;
                }
            }
            return ']';
        }
        return '}';
    }

    public static int m(int fieldNumber, int length, int sum) {
        return zzdk.zzA(fieldNumber) + length + sum;
    }

    /**
     * The conditional chain maps 1 to BEGIN_ARRAY through 10 to END_DOCUMENT in order, so 5 gives
     * NAME; 0, negatives and values above 10 give the text "null", not a null reference.
     */
    public static String stringValueOf$1(int i) {
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 9 ? i != 10 ? "null" : "END_DOCUMENT" : "NULL" : "BOOLEAN" : "NUMBER" : "STRING" : "NAME" : "END_OBJECT" : "BEGIN_OBJECT" : "END_ARRAY" : "BEGIN_ARRAY";
    }

    public static zzez m(HashMap hashMap, int i) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new zzez(i);
    }

    public static zzad m_2(HashMap hashMap, int i) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new zzad(i);
    }

    public static FieldDescriptor m(int i, CacheStrategy cacheStrategy) {
        cacheStrategy.withProperty(new zzez(i));
        return cacheStrategy.build();
    }

    public static HashMap m(Class cls, zzez property) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, property);
        return hashMap;
    }

    public static HashMap m(Class cls, zzad property) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, property);
        return hashMap;
    }

    /**
     * Returns normally only for null; any non-null argument raises ClassCastException.
     */
    public static void m(zzeo value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static void m(zzfw value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * i is passed to Toast.makeText as the duration; exc must be non-null because its message is
     * read first.
     */
    public static void m(Exception exc, Context context, int i) {
        Toast.makeText(context, exc.getMessage(), i).show();
    }

    public static void m_3(HashMap hashMap) {
        Collections.unmodifiableMap(new HashMap(hashMap));
    }

    /**
     * Wraps a copy, so later puts on the argument are not seen, and any write through the returned
     * map throws UnsupportedOperationException.
     */
    public static Map m(HashMap hashMap) {
        return Collections.unmodifiableMap(new HashMap(hashMap));
    }
}

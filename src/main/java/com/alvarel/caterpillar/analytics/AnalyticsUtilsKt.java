/*
 * Static helpers for analytics code: Base64 and MD5 encoding of UTF-8 text, and copying a Bundle
 * into a map.
 */
package com.alvarel.caterpillar.analytics;

import android.os.Bundle;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AnalyticsUtilsKt {

    public static final String toBase64(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        // NO_WRAP keeps the output on one line, without the newline Android's default mode inserts
        // every 76 characters.
        byte[] encode = Base64.encode(bytes, Base64.NO_WRAP);
        return new String(encode, Charsets.UTF_8);
    }

    // Lower-case hex MD5 digest, zero-padded to 32 characters.
    public static final String md5(String str) {
        try {
            Intrinsics.checkNotNullParameter(str, "<this>");
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zero
            // digits, so a digest starting with byte 0x0f prints only 31 characters, and padStart
            // restores the missing zero.
            String bigInteger = new BigInteger(1, digest).toString(16);
            return StringsKt.padStart(bigInteger, 32, '0');
        } catch (Throwable throwable) {
            // rethrow never returns, so this throw only satisfies the compiler; the caught
            // exception reaches the caller with its original type.
            throw rethrow(throwable);
        }
    }

    public static final LinkedHashMap toMap(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            // Keys whose value is null are skipped, so the map never holds null values. An empty
            // Bundle yields an empty map, and keys keep the Bundle's iteration order.
            if (obj != null) {
                Intrinsics.checkNotNullExpressionValue(key, "k");
                linkedHashMap.put(key, obj);
            }
        }
        return linkedHashMap;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Encrypts a text payload for upload and returns the IV and the ciphertext as a pair of hex
 * strings.
 */
package com.alvarel.caterpillar.analytics;

import com.google.common.io.BaseEncoding;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class PayloadEncryptor {

    /**
     * Encrypts the payload with AES-GCM under the MD5 digest of the app id.
     * Returns the lower-case hex IV and the lower-case hex ciphertext.
     */
    public static Pair<String, String> encrypt(String appId, String payload) {
        try {
            Intrinsics.checkNotNullParameter(appId, "appId");
            Intrinsics.checkNotNullParameter(payload, "payload");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A new random 12-byte IV on every call makes repeated payloads encrypt differently;
            // it comes back as 24 hex characters.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            MessageDigest md = MessageDigest.getInstance("MD5");
            Charset charset = Charsets.UTF_8;
            // MD5 yields 16 bytes, so the key is a 128-bit AES key that depends only on the app
            // id; decrypting needs that id plus the returned IV.
            byte[] digest = md.digest(appId.getBytes(charset));
            SecretKeySpec sk = new SecretKeySpec(digest, "AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, ivParameterSpec);

            // GCM appends its authentication tag to the output, so the hex string is longer than
            // twice the payload's UTF-8 length.
            byte[] encryptedByteArray = cipher.doFinal(payload.getBytes(charset));
            String encryptedHex = BaseEncoding.base16().lowerCase().encode(encryptedByteArray);
            String ivHex = BaseEncoding.base16().lowerCase().encode(iv);

            return TuplesKt.to(ivHex, encryptedHex);
        } catch (Throwable throwable) {
            // Failures such as an unavailable cipher reach the caller unchanged, not wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

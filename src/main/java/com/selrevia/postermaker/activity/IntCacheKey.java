/*
 * Glide cache key around one int. Two keys are equal when their ints match, the int is the hash
 * code, and a 32-byte buffer that starts with the int's big-endian bytes feeds the disk-cache
 * digest.
 */
package com.selrevia.postermaker.activity;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class IntCacheKey implements Key {
    private int value;

    public IntCacheKey(int value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(32).putInt(value).array());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntCacheKey && value == ((IntCacheKey) obj).value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}

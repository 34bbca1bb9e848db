/*
 * A final class with no members, holding no state or behavior.
 */
package com.selrevia.postermaker.stickerlibrary;

public final class StickerUtil {
}

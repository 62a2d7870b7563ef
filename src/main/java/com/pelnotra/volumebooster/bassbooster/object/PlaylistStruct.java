/*
 * Declares a class that holds no state and defines no members.
 */
package com.pelnotra.volumebooster.bassbooster.object;

public class PlaylistStruct {
}

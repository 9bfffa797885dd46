package com.youth.banner;

/**
 * Stand-in for the Banner library's Transformer (not served by any registry here): how Banner
 * turns to its next image; only the cube turn is used.
 */
public enum Transformer {
    CubeOut
}

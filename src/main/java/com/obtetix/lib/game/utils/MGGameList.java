/*
 * Filled by LoganSquare from the game list response; callers read the public fields directly.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The game API's list answer: an error code and message, and the games under "data".
 */
@JsonObject
public class MGGameList {
    @JsonField
    public int errorCode;
    @JsonField
    public String errorMsg;
    @JsonField
    public List<MGGame> data;
}

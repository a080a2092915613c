package com.obtetix.lib.kika.model;

/** A lock-screen app or theme of the store. */
public class Locker extends Item {
}

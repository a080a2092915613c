package com.ixvonix.lib;

/** Where an add-on's launcher events would be logged; the dashboard's callbacks give none. */
public class UserEventDispatcher {
}

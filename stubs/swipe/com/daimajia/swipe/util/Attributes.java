package com.daimajia.swipe.util;

/**
 * Small stand-in for the swipe-row library's Attributes, which no registry serves. Single keeps
 * at most one row open; Multiple lets rows stay open together.
 */
public class Attributes {
    public enum Mode { Single, Multiple }
}

/*
 * Mutable holder pairing a long timestamp with a dirty flag.
 */
package com.albetia.mailhub.ui.base;

public class SyncMarker {
    public long timestamp;
    public boolean dirty;
}

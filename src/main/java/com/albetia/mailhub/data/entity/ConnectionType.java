/*
 * Integer codes for connection security, each a distinct power of two: 1, 2, 4.
 */
package com.albetia.mailhub.data.entity;

public class ConnectionType {
    static public final int ConnectionTypeClear = 1;
    static public final int ConnectionTypeStartTLS = 2;
    static public final int ConnectionTypeTLS = 4;
}

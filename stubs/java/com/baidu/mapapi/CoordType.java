// Stand-in for the Baidu Map SDK's CoordType (no Baidu SDK is served here).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}

// Stand-in for Huawei HMS's ConnectionResult (com.huawei.hms.api), which cannot be had here: the reason a
// connection failed, as handed to OnConnectionFailedListener (the app reads nothing from it).
package com.huawei.hms.api;

public class ConnectionResult {
}

// Stand-in for Baidu's LocationClient: a type only (the app declares a field of it and never uses it).
package com.baidu.location;

public class LocationClient {
}

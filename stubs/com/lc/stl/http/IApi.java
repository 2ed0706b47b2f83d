// Stand-in for the vendor base library's IApi: the type of a request descriptor (LCApi is the one
// kind there is).
package com.lc.stl.http;

public interface IApi {
}

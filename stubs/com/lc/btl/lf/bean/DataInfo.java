// Stand-in for the vendor business library's DataInfo: the base of request and response beans.
package com.lc.btl.lf.bean;

import java.io.Serializable;

public class DataInfo implements Serializable {
    public DataInfo() {
    }
}

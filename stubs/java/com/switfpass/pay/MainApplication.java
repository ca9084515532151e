// Stand-in for the SwiftPass SDK (com.switfpass.pay), which no registry serves.
package com.switfpass.pay;

public class MainApplication {

    /** Trade type of a WeChat app payment. */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}

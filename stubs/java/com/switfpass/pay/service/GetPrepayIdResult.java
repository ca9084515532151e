// Stand-in for the SwiftPass SDK (com.switfpass.pay), which no registry serves: the gateway's prepay answer.
package com.switfpass.pay.service;

import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

public class GetPrepayIdResult {

    private Map<String, String> fields;

    /** Reads the gateway's XML answer. */
    public void parseFrom(String xml) throws Exception {
        fields = XmlUtils.parse(xml);
    }
}

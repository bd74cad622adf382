/*
 * Turns camel-case ids into sentence-case captions for display.
 */
package com.telsaria.addon.bproc.web.services;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("bproc_BprocStringUtils")
public class BprocStringUtils {

    /**
     * Turns an id into a caption: "approveRequest" gives "Approve request". Null gives null.
     */
    public String camelCaseToWords(String value) {
        if (value == null) {
            return null;
        }
        // Runs of upper case stay together: "HTTPServer2" splits into HTTP, Server, 2 and becomes
        // "Http server 2".
        String words = StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(value), ' ').toLowerCase();
        return StringUtils.capitalize(words);
    }
}

// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import org.springframework.stereotype.Component;

import java.util.Date;

@Component
public class TimeSource {
    public Date currentTimestamp() {
        return new Date();
    }
}

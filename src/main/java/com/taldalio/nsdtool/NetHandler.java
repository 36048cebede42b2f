package com.taldalio.nsdtool;

import W5.c_2;

public interface NetHandler {
    Object onConnect(NetHolder netHolder, c_2 continuation);
}

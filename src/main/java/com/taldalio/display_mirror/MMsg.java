package com.taldalio.display_mirror;

public interface MMsg {}

package com.quavivik.ralnotor.cloudrtc;

public final class R {}

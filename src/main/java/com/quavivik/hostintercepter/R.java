package com.quavivik.hostintercepter;

public final class R {
}

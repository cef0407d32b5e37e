package com.quavivik.interf;

public final class R {
}

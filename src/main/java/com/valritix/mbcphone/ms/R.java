package com.valritix.mbcphone.ms;

public final class R {

    private R() {
    }

}

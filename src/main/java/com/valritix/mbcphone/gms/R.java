package com.valritix.mbcphone.gms;

public final class R {

    private R() {
    }

}

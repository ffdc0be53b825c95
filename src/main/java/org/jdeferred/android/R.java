package org.jdeferred.android;

public final class R {

    private R() {

    }

    public static final class string {

        public static final int jdeferred = 0x7f100088;

        private string() {

        }

    }

}

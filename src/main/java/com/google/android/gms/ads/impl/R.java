package com.google.android.gms.ads.impl;

public final class R {

    public static final class string {
        /**
         * These static final ints are inlined into callers at compile time, so changing them
         * requires rebuilding callers.
         */
        public static final int s1 = 2131427489;
        public static final int s2 = 2131427490;
        public static final int s3 = 2131427491;
        public static final int s4 = 2131427492;
        public static final int s5 = 2131427493;
        public static final int s6 = 2131427494;
        public static final int s7 = 2131427495;
    }
}

package com.seldebex.ben10.resources;

public final class R {

    public static final class xml {
        public static final int network_security_config = 2131558400;

        private xml() {
        }
    }

    private R() {
    }
}

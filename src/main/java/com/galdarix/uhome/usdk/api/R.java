package com.galdarix.uhome.usdk.api;

public final class R {
    private R() {
    }
    
    public static final class string {
        private string() {
        }
        
        public static final int app_name = 0x7f0e00a3;
    }
    
    public static final class array {
        private array() {
        }
        
        public static final int hostname = 0x7f020001;
    }
    
}

/*
 * Holds the app's resource ids as int fields, grouped into nested classes by resource kind:
 * drawable, mipmap, color, string and style. None of these classes can be instantiated, and every
 * value is a fixed literal.
 */
package com.ixdarix.lumenvpn;

public final class AppResources {
    /**
     * The private constructor, repeated in every nested class, leaves the static fields as the
     * only usable members.
     */
    private AppResources() {}

    public static final class drawable {
        /**
         * These ids are static but not final, so they are not compile-time constants. Code that
         * reads them gets the value at run time instead of having it inlined.
         */
        public static int ic_launcher_foreground = 0x7F040006;
        public static int ic_stat_vpn = 0x7F040007;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7F080000;
        public static int ic_launcher_round = 0x7F080001;

        private mipmap() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7F020004;

        private color() {}
    }

    public static final class string {
        public static int app_name = 0x7F090001;
        public static int split_tunneling_cancel = 0x7F09004E;
        public static int split_tunneling_clear_search = 0x7F09004F;
        public static int split_tunneling_description = 0x7F090050;
        public static int split_tunneling_empty = 0x7F090051;
        public static int split_tunneling_save = 0x7F090052;
        public static int split_tunneling_search = 0x7F090053;
        public static int split_tunneling_selected_count = 0x7F090054;
        public static int split_tunneling_title = 0x7F090055;
        public static int vpn_auto_connect_wifi_notice = 0x7F09005F;
        public static int vpn_notification_channel = 0x7F090060;
        public static int vpn_notification_text = 0x7F090061;
        public static int vpn_notification_title = 0x7F090062;
        /**
         * The vpn_tile_ ids form a group: a label plus one string per tile state named here
         * (connected, connecting, disconnected, error, connect error).
         */
        public static int vpn_tile_connect_error = 0x7F090063;
        public static int vpn_tile_connected = 0x7F090064;
        public static int vpn_tile_connecting = 0x7F090065;
        public static int vpn_tile_disconnected = 0x7F090066;
        public static int vpn_tile_error = 0x7F090067;
        public static int vpn_tile_label = 0x7F090068;

        private string() {}
    }

    public static final class style {
        public static int Theme_LumenVPN = 0x7F0A000A;

        private style() {}
    }
}

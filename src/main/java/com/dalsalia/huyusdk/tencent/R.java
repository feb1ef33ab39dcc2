package com.dalsalia.huyusdk.tencent;

public final class R {
    public static final class drawable {
        public static final int gdt_ic_express_back_to_port = 2131230832;
        public static final int gdt_ic_express_close = 2131230833;
        public static final int gdt_ic_express_enter_fullscreen = 2131230834;
        public static final int gdt_ic_express_pause = 2131230835;
        public static final int gdt_ic_express_play = 2131230836;
        public static final int gdt_ic_express_volume_off = 2131230837;
        public static final int gdt_ic_express_volume_on = 2131230838;
    }
}

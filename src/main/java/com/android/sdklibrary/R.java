package com.android.sdklibrary;

public final class R {
    public static final class color {
        public static final int black = 2131099680;
        public static final int color_e1e1e1 = 2131099693;
        public static final int colormain_565656 = 2131099694;
        public static final int colormain_565864 = 2131099695;
        public static final int divider_color = 2131099719;
        public static final int orderline_e1e1e1 = 2131099743;
        public static final int titlecolor = 2131099782;
        public static final int white = 2131099837;
    }

    public static final class dimen {
        public static final int dd_dp1 = 2131165266;
        public static final int dd_dp10 = 2131165267;
        public static final int dd_dp11 = 2131165268;
        public static final int dd_dp12 = 2131165269;
        public static final int dd_dp13 = 2131165270;
        public static final int dd_dp14 = 2131165271;
        public static final int dd_dp15 = 2131165272;
        public static final int dd_dp16 = 2131165273;
        public static final int dd_dp17 = 2131165274;
        public static final int dd_dp18 = 2131165275;
        public static final int dd_dp19 = 2131165276;
        public static final int dd_dp2 = 2131165277;
        public static final int dd_dp20 = 2131165278;
        public static final int dd_dp25 = 2131165279;
        public static final int dd_dp3 = 2131165280;
        public static final int dd_dp30 = 2131165281;
        public static final int dd_dp35 = 2131165282;
        public static final int dd_dp36 = 2131165283;
        public static final int dd_dp4 = 2131165284;
        public static final int dd_dp40 = 2131165285;
        public static final int dd_dp45 = 2131165286;
        public static final int dd_dp49 = 2131165287;
        public static final int dd_dp5 = 2131165288;
        public static final int dd_dp50 = 2131165289;
        public static final int dd_dp6 = 2131165290;
        public static final int dd_dp68 = 2131165291;
        public static final int dd_dp7 = 2131165292;
        public static final int dd_dp8 = 2131165293;
        public static final int dd_dp85 = 2131165294;
        public static final int dd_dp9 = 2131165295;
        public static final int sp10 = 2131165366;
        public static final int sp11 = 2131165367;
        public static final int sp12 = 2131165368;
        public static final int sp13 = 2131165369;
        public static final int sp14 = 2131165370;
        public static final int sp15 = 2131165371;
        public static final int sp16 = 2131165372;
        public static final int sp17 = 2131165373;
        public static final int sp18 = 2131165374;
        public static final int sp19 = 2131165375;
        public static final int sp20 = 2131165376;
        public static final int sp9 = 2131165377;
    }

    public static final class drawable {
        public static final int main_shape_bg = 2131230848;
    }

    public static final class id {
        public static final int line1 = 2131296392;
        public static final int txt1 = 2131296671;
        public static final int txt2 = 2131296672;
    }

    public static final class layout {
        public static final int dialog_isinstall_cn = 2131427377;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492870;
        public static final int icon_logo = 2131492871;
    }

    public static final class string {
        public static final int app_name = 2131623985;
        public static final int auth_ins = 2131623987;
        public static final int auth_ins_info = 2131623988;
        public static final int cancel = 2131624000;
        public static final int confirm = 2131624002;
        public static final int download_prompt = 2131624015;
        public static final int go_download = 2131624023;
    }

    public static final class style {
        public static final int OnePxDivider = 2131689658;
        public static final int OnePxDivider_Vertical = 2131689659;
        public static final int conversationsa_dialog = 2131689885;
    }
}

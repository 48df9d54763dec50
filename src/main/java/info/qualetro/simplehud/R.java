package info.qualetro.simplehud;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int progressbar = 0x7f01002e;
    }

    public static final class color {
        private color() {}

        public static final int aliceblue = 0x7f05001d;
        public static final int antiquewhite = 0x7f050028;
        public static final int aqua = 0x7f050029;
        public static final int aquamarine = 0x7f05002a;
        public static final int azure = 0x7f05002b;
        public static final int back = 0x7f05002c;
        public static final int beige = 0x7f050032;
        public static final int bg = 0x7f050033;
        public static final int bisque = 0x7f050040;
        public static final int black = 0x7f050041;
        public static final int blanchedalmond = 0x7f050044;
        public static final int blue = 0x7f050045;
        public static final int blueviolet = 0x7f050046;
        public static final int bound = 0x7f050048;
        public static final int brown = 0x7f05004f;
        public static final int btn_gray = 0x7f050050;
        public static final int btn_white = 0x7f050051;
        public static final int bule_bg = 0x7f050052;
        public static final int burlywood = 0x7f050053;
        public static final int cadetblue = 0x7f050056;
        public static final int calendar_bg = 0x7f050057;
        public static final int chartreuse = 0x7f05005d;
        public static final int chocolate = 0x7f05005e;
        public static final int common_bg = 0x7f050080;
        public static final int common_text = 0x7f050082;
        public static final int contents_text = 0x7f050083;
        public static final int coral = 0x7f050084;
        public static final int cornflowerblue = 0x7f050086;
        public static final int cornsilk = 0x7f050087;
        public static final int crimson = 0x7f050088;
        public static final int cyan = 0x7f050089;
        public static final int darkblue = 0x7f05008a;
        public static final int darkcyan = 0x7f05008b;
        public static final int darkgoldenrod = 0x7f05008c;
        public static final int darkgray = 0x7f05008d;
        public static final int darkgreen = 0x7f05008e;
        public static final int darkgrey = 0x7f05008f;
        public static final int darkkhaki = 0x7f050090;
        public static final int darkmagenta = 0x7f050091;
        public static final int darkolivegreen = 0x7f050092;
        public static final int darkorange = 0x7f050093;
        public static final int darkorchid = 0x7f050094;
        public static final int darkred = 0x7f050095;
        public static final int darksalmon = 0x7f050096;
        public static final int darkseagreen = 0x7f050097;
        public static final int darkslateblue = 0x7f050098;
        public static final int darkslategray = 0x7f050099;
        public static final int darkslategrey = 0x7f05009a;
        public static final int darkturquoise = 0x7f05009b;
        public static final int darkviolet = 0x7f05009c;
        public static final int deep_yellow = 0x7f05009d;
        public static final int deeppink = 0x7f05009e;
        public static final int deepskyblue = 0x7f05009f;
        public static final int dimgray = 0x7f0500af;
        public static final int dimgrey = 0x7f0500b0;
        public static final int dodgerblue = 0x7f0500b1;
        public static final int edit_text_color = 0x7f0500b3;
        public static final int encode_view = 0x7f0500b7;
        public static final int firebrick = 0x7f0500bc;
        public static final int floralwhite = 0x7f0500bd;
        public static final int font_color = 0x7f0500be;
        public static final int forestgreen = 0x7f0500c1;
        public static final int fuchsia = 0x7f0500c2;
        public static final int gainsboro = 0x7f0500c3;
        public static final int ghostwhite = 0x7f0500c4;
        public static final int gold = 0x7f0500c5;
        public static final int goldenrod = 0x7f0500c6;
        public static final int gray = 0x7f0500c7;
        public static final int green = 0x7f0500d2;
        public static final int greenyellow = 0x7f0500d3;
        public static final int grey = 0x7f0500d4;
        public static final int half_transparent = 0x7f0500d5;
        public static final int help_button_view = 0x7f0500d6;
        public static final int help_view = 0x7f0500d7;
        public static final int home_coler = 0x7f0500db;
        public static final int honeydew = 0x7f0500dc;
        public static final int hotpink = 0x7f0500dd;
        public static final int image_bt_bg = 0x7f0500e1;
        public static final int image_bt_word = 0x7f0500e2;
        public static final int image_mashang_bg = 0x7f0500e3;
        public static final int indianred = 0x7f0500e4;
        public static final int indigo = 0x7f0500e5;
        public static final int ivory = 0x7f0500e6;
        public static final int khaki = 0x7f0500e7;
        public static final int lavender = 0x7f0500e8;
        public static final int lavenderblush = 0x7f0500e9;
        public static final int lawngreen = 0x7f0500ea;
        public static final int lemonchiffon = 0x7f0500eb;
        public static final int light_gray_bg = 0x7f0500ec;
        public static final int light_yellow = 0x7f0500ed;
        public static final int lightblue = 0x7f0500ee;
        public static final int lightcoral = 0x7f0500ef;
        public static final int lightcyan = 0x7f0500f0;
        public static final int lightgoldenrodyellow = 0x7f0500f1;
        public static final int lightgray = 0x7f0500f2;
        public static final int lightgreen = 0x7f0500f3;
        public static final int lightgrey = 0x7f0500f4;
        public static final int lightpink = 0x7f0500f6;
        public static final int lightsalmon = 0x7f0500f7;
        public static final int lightseagreen = 0x7f0500f8;
        public static final int lightskyblue = 0x7f0500f9;
        public static final int lightslategray = 0x7f0500fa;
        public static final int lightslategrey = 0x7f0500fb;
        public static final int lightsteelblue = 0x7f0500fc;
        public static final int lightyellow = 0x7f0500fd;
        public static final int lime = 0x7f0500fe;
        public static final int limegreen = 0x7f0500ff;
        public static final int linen = 0x7f050101;
        public static final int list_lavender = 0x7f050102;
        public static final int magenta = 0x7f050103;
        public static final int maroon = 0x7f050106;
        public static final int mediumaquamarine = 0x7f050114;
        public static final int mediumblue = 0x7f050115;
        public static final int mediumorchid = 0x7f050116;
        public static final int mediumpurple = 0x7f050117;
        public static final int mediumseagreen = 0x7f050118;
        public static final int mediumslateblue = 0x7f050119;
        public static final int mediumspringgreen = 0x7f05011a;
        public static final int mediumturquoise = 0x7f05011b;
        public static final int mediumvioletred = 0x7f05011c;
        public static final int midnightblue = 0x7f05011e;
        public static final int mintcream = 0x7f05011f;
        public static final int mistyrose = 0x7f050120;
        public static final int moccasin = 0x7f050121;
        public static final int navajowhite = 0x7f050123;
        public static final int navy = 0x7f050124;
        public static final int oldlace = 0x7f050129;
        public static final int olive = 0x7f05012a;
        public static final int olivedrab = 0x7f05012b;
        public static final int orange = 0x7f05012c;
        public static final int orangered = 0x7f05012d;
        public static final int orchid = 0x7f05012e;
        public static final int palegoldenrod = 0x7f050131;
        public static final int palegreen = 0x7f050132;
        public static final int paleturquoise = 0x7f050133;
        public static final int palevioletred = 0x7f050134;
        public static final int paomajia = 0x7f050135;
        public static final int papayawhip = 0x7f050136;
        public static final int peachpuff = 0x7f050137;
        public static final int peru = 0x7f050138;
        public static final int pink = 0x7f050139;
        public static final int pls_talk_normal = 0x7f05013a;
        public static final int plum = 0x7f05013b;
        public static final int possible_result_points = 0x7f05013f;
        public static final int powderblue = 0x7f050140;
        public static final int purple = 0x7f050149;
        public static final int red = 0x7f05014b;
        public static final int result_image_border = 0x7f05014c;
        public static final int result_minor_text = 0x7f05014d;
        public static final int result_points = 0x7f05014e;
        public static final int result_text = 0x7f05014f;
        public static final int result_view = 0x7f050150;
        public static final int rosybrown = 0x7f050153;
        public static final int royalblue = 0x7f050154;
        public static final int saddlebrown = 0x7f050155;
        public static final int salmon = 0x7f050156;
        public static final int sandybrown = 0x7f050157;
        public static final int sbc_header_text = 0x7f050158;
        public static final int sbc_header_view = 0x7f050159;
        public static final int sbc_layout_view = 0x7f05015a;
        public static final int sbc_list_item = 0x7f05015b;
        public static final int sbc_page_number_text = 0x7f05015c;
        public static final int sbc_snippet_text = 0x7f05015d;
        public static final int seaShell = 0x7f05015e;
        public static final int seagreen = 0x7f05015f;
        public static final int search_hint = 0x7f050160;
        public static final int share_text = 0x7f050165;
        public static final int share_view = 0x7f050166;
        public static final int sienna = 0x7f050169;
        public static final int silver = 0x7f05016a;
        public static final int skyblue = 0x7f05016b;
        public static final int slateblue = 0x7f05016c;
        public static final int slategray = 0x7f05016d;
        public static final int slategrey = 0x7f05016e;
        public static final int snow = 0x7f05016f;
        public static final int springgreen = 0x7f050170;
        public static final int status_text = 0x7f050175;
        public static final int status_view = 0x7f050176;
        public static final int steelblue = 0x7f050177;
        public static final int tan = 0x7f050181;
        public static final int teal = 0x7f050182;
        public static final int text_gray = 0x7f05018b;
        public static final int thistle = 0x7f05019b;
        public static final int ticket_price = 0x7f05019c;
        public static final int titleblue = 0x7f0501a1;
        public static final int titletext = 0x7f0501a2;
        public static final int tomato = 0x7f0501a3;
        public static final int transparent = 0x7f0501a9;
        public static final int turquoise = 0x7f0501aa;
        public static final int typeface_color_black = 0x7f0501ab;
        public static final int typeface_color_gray = 0x7f0501ac;
        public static final int viewfinder_frame = 0x7f0501b0;
        public static final int viewfinder_laser = 0x7f0501b1;
        public static final int viewfinder_mask = 0x7f0501b2;
        public static final int violet = 0x7f0501b3;
        public static final int wheat = 0x7f0501b4;
        public static final int white = 0x7f0501b5;
        public static final int white_a = 0x7f0501b6;
        public static final int whitef6 = 0x7f0501b7;
        public static final int whitesmoke = 0x7f0501b8;
        public static final int yellow = 0x7f0501d6;
    }

    public static final class drawable {
        private drawable() {}

        public static final int simplehud_bg = 0x7f07051b;
        public static final int simplehud_bg_lay = 0x7f07051c;
        public static final int simplehud_btn_click_bg = 0x7f07051d;
        public static final int simplehud_close_01 = 0x7f07051e;
        public static final int simplehud_close_02 = 0x7f07051f;
        public static final int simplehud_error = 0x7f070520;
        public static final int simplehud_info = 0x7f070521;
        public static final int simplehud_spinner = 0x7f070522;
        public static final int simplehud_success = 0x7f070523;
    }

    public static final class id {
        private id() {}

        public static final int simplehud_close_btn = 0x7f0808ef;
        public static final int simplehud_image = 0x7f0808f0;
        public static final int simplehud_lay = 0x7f0808f1;
        public static final int simplehud_message = 0x7f0808f2;
    }

    public static final class layout {
        private layout() {}

        public static final int simplehud = 0x7f0a03a9;
        public static final int simplehud_layout = 0x7f0a03aa;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0e0024;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 0x7f0f000c;
        public static final int SimpleHUD = 0x7f0f00dc;
    }
}

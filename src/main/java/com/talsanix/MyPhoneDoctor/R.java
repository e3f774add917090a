package com.talsanix.MyPhoneDoctor;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int apn_menu=0x7f020000;
        public static final int apn_menu_en=0x7f020001;
        public static final int black=0x7f020002;
        public static final int black2=0x7f020003;
        public static final int bora_sea10=0x7f020004;
        public static final int bora_sea10_en=0x7f020005;
        public static final int btn=0x7f020006;
        public static final int btn1=0x7f020007;
        public static final int btn1_pres=0x7f020008;
        public static final int btn_pres=0x7f020009;
        public static final int call_diag_butt=0x7f02000a;
        public static final int cure_en=0x7f02000b;
        public static final int data_diag_en=0x7f02000c;
        public static final int diag_data=0x7f02000d;
        public static final int freq_fix_butt=0x7f02000e;
        public static final int hdv_eng=0x7f02000f;
        public static final int hdv_video=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int icon_96=0x7f020012;
        public static final int lte_freq=0x7f020013;
        public static final int phonefunc_en=0x7f020014;
        public static final int recv_diag_butt=0x7f020015;
        public static final int recv_diag_en=0x7f020016;
        public static final int small_btn=0x7f020017;
        public static final int speed_up=0x7f020018;
        public static final int speedup_en=0x7f020019;
    }
    public static final class id {
        public static final int ScrollView01=0x7f060010;
        public static final int ViewLayout=0x7f06000f;
        public static final int btn2=0x7f06000d;
        public static final int btn_2month=0x7f060009;
        public static final int btn_2week=0x7f060005;
        public static final int btn_3month=0x7f06000b;
        public static final int btn_month=0x7f060007;
        public static final int btn_ok=0x7f060000;
        public static final int btn_space=0x7f06000c;
        public static final int btn_space2=0x7f06000e;
        public static final int btn_week=0x7f060003;
        public static final int diag_apn=0x7f060014;
        public static final int diag_board=0x7f060011;
        public static final int diag_callfunc=0x7f060012;
        public static final int diag_receive=0x7f060013;
        public static final int dialer_speedup=0x7f060017;
        public static final int finishActivity=0x7f060018;
        public static final int freq_fix=0x7f060015;
        public static final int hdv_video_help=0x7f060016;
        public static final int text1=0x7f060019;
        public static final int text2=0x7f06001a;
        public static final int text3=0x7f06001b;
        public static final int text4=0x7f06001c;
        public static final int text5=0x7f06001d;
        public static final int text6=0x7f06001e;
        public static final int text_2month=0x7f060008;
        public static final int text_2week=0x7f060004;
        public static final int text_3month=0x7f06000a;
        public static final int text_month=0x7f060006;
        public static final int text_t7=0x7f060001;
        public static final int text_week=0x7f060002;
    }
    public static final class layout {
        public static final int apn_dialog=0x7f030000;
        public static final int apn_dialog_en=0x7f030001;
        public static final int button=0x7f030002;
        public static final int custom_dialog=0x7f030003;
        public static final int custom_dialog_en=0x7f030004;
        public static final int main=0x7f030005;
        public static final int main_en=0x7f030006;
        public static final int newlayout=0x7f030007;
        public static final int round_margin=0x7f030008;
        public static final int round_margin_hl=0x7f030009;
        public static final int simple_list_3item=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int cure=0x7f040001;
        public static final int cure_dialog=0x7f040007;
        public static final int cure_title=0x7f040006;
        public static final int del_ninetydays=0x7f04000c;
        public static final int del_oneweek=0x7f040008;
        public static final int del_sixtydays=0x7f04000b;
        public static final int del_thirtydays=0x7f04000a;
        public static final int del_twoweek=0x7f040009;
        public static final int hdv=0x7f040002;
        public static final int hdvoice_dialog=0x7f040005;
        public static final int hdvoice_title=0x7f040004;
        public static final int notfound_ninetydays=0x7f040011;
        public static final int notfound_oneweek=0x7f04000d;
        public static final int notfound_sixtydays=0x7f040010;
        public static final int notfound_thirtydays=0x7f04000f;
        public static final int notfound_twoweek=0x7f04000e;
        public static final int waitplz=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}

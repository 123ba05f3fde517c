package net.calrizo.jxy_737;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int launcherbg=0x7f020001;
    }
    public static final class id {
        public static final int imageView1=0x7f060000;
        public static final int progressBar1=0x7f060001;
        public static final int textView1=0x7f060002;
    }
    public static final class layout {
        public static final int luancher_view=0x7f030000;
        public static final int notify_down=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040009;
        public static final int loading=0x7f040001;
        public static final int nt_down_err_content=0x7f040004;
        public static final int nt_down_err_title=0x7f040003;
        public static final int nt_down_finish_content=0x7f040006;
        public static final int nt_down_finish_title=0x7f040005;
        public static final int nt_down_title=0x7f040002;
        public static final int ok=0x7f040008;
        public static final int quit_tip=0x7f04000a;
        public static final int tip=0x7f040007;
    }
    public static final class style {
        public static final int launcher=0x7f050000;
    }
}

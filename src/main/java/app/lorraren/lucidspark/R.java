package app.lorraren.lucidspark;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131034210;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_w_camera = 2131165341;
        public static int ic_w_clock = 2131165342;
        public static int ic_w_hourglass = 2131165343;
        public static int ic_w_inbox = 2131165344;
        public static int ic_w_list = 2131165345;
        public static int ic_w_pen = 2131165346;
        public static int ic_w_trash = 2131165347;
        public static int splash = 2131165422;
        public static int widget_bg_shape = 2131165426;
        public static int widget_press = 2131165427;
        public static int widget_press_light = 2131165428;
    }

    public static final class id {
        private id() {}

        public static int bgimg = 2131230820;
        public static int icon0 = 2131230952;
        public static int icon1 = 2131230953;
        public static int icon2 = 2131230954;
        public static int icon3 = 2131230955;
        public static int icon4 = 2131230956;
        public static int icon_photo = 2131230958;
        public static int icon_write = 2131230959;
        public static int label0 = 2131230976;
        public static int label1 = 2131230977;
        public static int label2 = 2131230978;
        public static int label3 = 2131230979;
        public static int label4 = 2131230980;
        public static int label_photo = 2131230981;
        public static int label_write = 2131230982;
        public static int slot0 = 2131231161;
        public static int slot1 = 2131231162;
        public static int slot2 = 2131231163;
        public static int slot3 = 2131231164;
        public static int slot4 = 2131231165;
        public static int slot_photo = 2131231166;
        public static int slot_write = 2131231167;
        public static int widget_root = 2131231270;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427358;
        public static int widget_boxes = 2131427444;
        public static int widget_write = 2131427445;
        public static int widget_write_photo = 2131427446;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int custom_url_scheme = 2131689518;
        public static int package_name = 2131689635;
        public static int title_activity_main = 2131689648;
        public static int widget_boxes_description = 2131689649;
        public static int widget_boxes_label = 2131689650;
        public static int widget_write_description = 2131689651;
        public static int widget_write_label = 2131689652;
        public static int widget_write_photo_description = 2131689653;
        public static int widget_write_photo_label = 2131689654;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131755019;
        public static int AppTheme_NoActionBar = 2131755020;
        public static int AppTheme_NoActionBarLaunch = 2131755021;
    }

    public static final class xml {
        private xml() {}

        public static int config = 2131886080;
        public static int file_paths = 2131886081;
        public static int widget_boxes_info = 2131886087;
        public static int widget_write_info = 2131886088;
        public static int widget_write_photo_info = 2131886089;
    }
}

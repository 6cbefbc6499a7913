package com.tortatix.gateway.gwsdk_library;

public final class R {

    private R() {
    }

    public static final class style {
        public static final int style_gateway_activity = 2131624455;
        public static final int style_gateway_load_dialog = 2131624456;

        private style() {
        }
    }

    public static final class string {
        public static final int gateway_purchase_again = 2131558507;

        private string() {
        }
    }

    public static final class layout {
        public static final int gateway_load_dialog = 2131427395;

        private layout() {
        }
    }

    public static final class id {
        public static final int gateway_progress_bar = 2131230912;

        private id() {
        }
    }

    public static final class drawable {
        public static final int gateway_bg_progressbar = 2131165360;
        public static final int gateway_dialog_bg = 2131165361;

        private drawable() {
        }
    }
}

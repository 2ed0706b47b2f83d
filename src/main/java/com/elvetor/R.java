package com.elvetor;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131820573;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2131886093;

        public static int AppTheme = 2131886094;
    }
}

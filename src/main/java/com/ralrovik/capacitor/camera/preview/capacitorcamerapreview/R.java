package com.ralrovik.capacitor.camera.preview.capacitorcamerapreview;

public final class R {
    private R() {}

    public static final class id {
        public static int camera_container = 2131230816;
        public static int camera_loader = 2131230817;
        public static int camera_loader_spinner = 2131230818;
        public static int frame_camera_cont = 2131230906;
        public static int frame_container = 2131230907;
        public static int frame_view = 2131230908;
        public static int picture_view = 2131231051;
        public static int video_view = 2131231180;

        private id() {}
    }

    public static final class layout {
        public static int camera_activity = 2131427360;

        private layout() {}
    }

    public static final class style {
        public static int CameraPreviewTheme = 2131820842;

        private style() {}
    }
}

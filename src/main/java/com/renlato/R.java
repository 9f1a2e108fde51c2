package com.renlato;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230965;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230966;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230967;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230968;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230969;
        public static int rn_edit_text_material = 2131230987;
        public static int src_assets_component_header_back_light = 2131230989;
        public static int src_assets_component_input_bottom_keybord = 2131230990;
        public static int src_assets_component_input_input_panel_attach = 2131230991;
        public static int src_assets_component_input_voice = 2131230992;
        public static int src_assets_home_gerenzhongxin = 2131230993;
        public static int src_assets_login_activation_correct = 2131230994;
        public static int src_assets_login_activation_error = 2131230995;
        public static int src_assets_login_login_account = 2131230996;
        public static int src_assets_login_login_bg = 2131230997;
        public static int src_assets_login_login_eye = 2131230998;
        public static int src_assets_login_login_eye_off = 2131230999;
        public static int src_assets_login_login_pwd = 2131231000;
        public static int src_assets_popup_camera = 2131231001;
        public static int src_assets_popup_close_round = 2131231002;
        public static int src_assets_popup_photo = 2131231003;
        public static int src_assets_popup_pyq = 2131231004;
        public static int src_assets_popup_weixin = 2131231005;
        public static int src_assets_profile_comment = 2131231006;
        public static int src_assets_profile_feedback = 2131231007;
        public static int src_assets_profile_official_website = 2131231008;
        public static int src_assets_profile_online = 2131231009;
        public static int src_assets_profile_profile_logout = 2131231010;
        public static int src_assets_profile_shoucang = 2131231011;
        public static int src_assets_profile_tongzhi = 2131231012;
    }

    public static final class integer {
        private integer() {
        }

        public static int react_native_dev_server_port = 2131361862;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class raw {
        private raw() {
        }

        public static int keep = 2131755008;
        public static int node_modules_reactnativevectoricons_materialdesignicons_fonts_materialdesignicons = 2131755009;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131820573;
        public static int react_native_dev_server_ip = 2131820790;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131886094;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2132017152;
    }
}

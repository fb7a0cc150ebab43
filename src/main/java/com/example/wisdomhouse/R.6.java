package com.example.wisdomhouse;

public final class R {
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme = 0x7f0a0000;
        /** Application theme. */
        public static final int AppTheme = 0x7f0a0001;
        public static final int ampm_label = 0x7f0a0003;
        public static final int time_label = 0x7f0a0002;
        public static final int day_of_week_label_condensed = 0x7f0a0004;
        public static final int tooltip_bubble_text = 0x7f0a0005;
        public static final int com_facebook_button = 0x7f0a0006;
        public static final int com_facebook_button_like = 0x7f0a0007;
        public static final int com_facebook_loginview_default_style = 0x7f0a0008;
        public static final int com_facebook_loginview_silver_style = 0x7f0a0009;
        public static final int com_facebook_button_send = 0x7f0a000a;
        public static final int com_facebook_button_share = 0x7f0a000b;
        public static final int MyDialogStyle = 0x7f0a000c;
        public static final int MessengerButton = 0x7f0a000d;
        public static final int MessengerButton_Blue = 0x7f0a000e;
        public static final int MessengerButton_Blue_Large = 0x7f0a000f;
        public static final int MessengerButton_Blue_Small = 0x7f0a0010;
        public static final int MessengerButton_White = 0x7f0a0011;
        public static final int MessengerButton_White_Large = 0x7f0a0012;
        public static final int MessengerButton_White_Small = 0x7f0a0013;
        public static final int MessengerButtonText = 0x7f0a0014;
        public static final int MessengerButtonText_Blue = 0x7f0a0015;
        public static final int MessengerButtonText_Blue_Large = 0x7f0a0016;
        public static final int MessengerButtonText_Blue_Small = 0x7f0a0017;
        public static final int MessengerButtonText_White = 0x7f0a0018;
        public static final int MessengerButtonText_White_Large = 0x7f0a0019;
        public static final int MessengerButtonText_White_Small = 0x7f0a001a;
        public static final int CustomDialog = 0x7f0a001b;
        public static final int CustomProgressDialog = 0x7f0a001c;
    
        /** 自定义RatingBar属性
         */
        public static final int roomRatingBar = 0x7f0a001d;
        public static final int roomRatingBar2 = 0x7f0a001e;
        public static final int ACPLDialog = 0x7f0a001f;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a0020;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0a0021;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0a0022;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f0a0023;
        public static final int umeng_socialize_popup_dialog = 0x7f0a0024;
        public static final int umeng_socialize_dialog_animations = 0x7f0a0025;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f0a0026;
        public static final int umeng_socialize_shareboard_animation = 0x7f0a0027;
        public static final int Theme_UMDialog = 0x7f0a0028;
        public static final int Theme_UMDefault = 0x7f0a0029;
        public static final int umeng_socialize_divider = 0x7f0a002a;
        public static final int umeng_socialize_list_item = 0x7f0a002b;
        public static final int umeng_socialize_edit_padding = 0x7f0a002c;
        public static final int FullBleedTheme = 0x7f0a002d;
        public static final int AlertDialogStyle = 0x7f0a002e;
        public static final int ActionSheetDialogStyle = 0x7f0a002f;
        public static final int ActionSheetDialogAnimation = 0x7f0a0030;
        public static final int NavPage = 0x7f0a0031;
        public static final int SampleTheme = 0x7f0a0032;
    }

    public static final class styleable {
        public static final int board_column[] = {
            0x7f01001f
        };
        public static final int board_column_column = 0x0;
        public static final int ActionBar[] = {
            0x7f01001e
        };
        public static final int ActionBar_title = 0x0;
        public static final int com_facebook_like_view[] = {
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b
        };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0x4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0x0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 0x5;
        public static final int com_facebook_like_view_com_facebook_object_id = 0x1;
        public static final int com_facebook_like_view_com_facebook_object_type = 0x2;
        public static final int com_facebook_like_view_com_facebook_style = 0x3;
        public static final int com_facebook_login_view[] = {
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0x0;
        public static final int com_facebook_login_view_com_facebook_login_text = 0x1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 0x2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 0x3;
        public static final int com_facebook_profile_picture_view[] = {
            0x7f010024, 0x7f010025
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0x1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0x0;
        /** 自定义TextView属性
         */
        public static final int custom_attr[] = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int custom_attr_checked = 0x3;
        public static final int custom_attr_checkedBg = 0x4;
        public static final int custom_attr_id = 0x6;
        public static final int custom_attr_text = 0x0;
        public static final int custom_attr_textColor = 0x2;
        public static final int custom_attr_textSize = 0x1;
        public static final int custom_attr_unCheckedBg = 0x5;
        /** 自定义RoundedImageView属性
         */
        public static final int roundedimageview[] = {
            0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int roundedimageview_border_inside_color = 0x1;
        public static final int roundedimageview_border_outside_color = 0x2;
        public static final int roundedimageview_border_thickness = 0x0;
        public static final int autotextview[] = {
            0x7f01001d
        };
        public static final int autotextview_textSize_atv = 0x0;

        public static final int PullToRefresh[] = {
            /**
             * A drawable to use as the background of the Refreshable View
             * 下拉刷新数据时显示内容部分的背景
             */
            0x7f010000,

            /**
             * A drawable to use as the background of the Header and Footer Loading Views
             * 下拉刷新的头部和脚步View背景
             */
            0x7f010001,

            /**
             * Text Color of the Header and Footer Loading Views
             * 头部和底部的字体颜色
             */
            0x7f010002,

            /**
             * Text Color of the Header and Footer Loading Views Sub Header
             * 头部尾部二级提示
             */
            0x7f010003,

            /**
             * Default Scroll Mode used by Views.
             * 下拉刷新模式
             */
            0x7f010004,

            /**
             * Whether to show an indicator graphic when Pull-to-Refresh is enabled.
             * 显示指示剂
             */
            0x7f010005,

            /**
             * Drawable to use as Loading Indicator. Changes depending on Scroll Mode.
             * 下拉刷新头部图片
             */
            0x7f010006,

            /**
             * Drawable to use as Loading Indicator in the Start/Left position. If null, uses the default indicator.
             *下拉刷新头部左侧图片
             */
            0x7f010007,

            /**
             * Drawable to use as Loading Indicator in the End/Right position. If null, uses the default indicator.
             * 下拉刷新头部右侧图片
             */
            0x7f010008,

            /**
             * Whether Android's built-in Over Scroll should be utilised, for pre-GB devices.
             * 安卓的内置刷新
             */
            0x7f010009,

            /**
             * Base text color, typeface, size, and style for Header and Footer Loading Views
             */
            0x7f01000a,

            /**
             * Base text color, typeface, size, and style for Header and Footer Loading Views Sub Header
             */
            0x7f01000b,

            /**
             * Style of Animation should be used displayed when pulling. 
             */
            0x7f01000c,

            /**
             * Whether the user can continue to pull when refreshing (overscroll)
             */
            0x7f01000d,

            /**
             * Whether the ListView extras are enabled.
             */
            0x7f01000e,

            /**
             * Whether the Drawable should be continually rotated as you pull.
             */
            0x7f01000f,

            /**
             * Background of the AdapterView.
             */
            0x7f010010,

            /**
             * Loading Indicator drawable in the Top position.
             */
            0x7f010011,

            /**
             * Loading Indicator drawable in the Bottom position.
             */
            0x7f010012,
        };


        /**
         * Attributes that can be used with a PullToRefresh_ptrRefreshableViewBackground.
         * 下拉刷新数据时显示内容部分的背景
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
        /**
         * Attributes that can be used with a PullToRefresh_ptrHeaderBackground.
         * 下拉刷新的头部和脚步View背景
         */
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        /**
         * Attributes that can be used with a PullToRefresh_ptrHeaderTextColor.
         * 头部和底部的字体颜色
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        /**
         * Attributes that can be used with a PullToRefresh_ptrHeaderSubTextColor.
         * 头部尾部二级提示
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
        /**
         * Attributes that can be used with a PullToRefresh_ptrMode.
         * 下拉刷新模式
         */
        public static final int PullToRefresh_ptrMode = 0x00000004;
        /**
         * Attributes that can be used with a PullToRefresh_ptrShowIndicator.
         * 显示指示剂
         */
        public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
        /**
         * Attributes that can be used with a PullToRefresh_ptrDrawable.
         * 下拉刷新头部图片
         */
        public static final int PullToRefresh_ptrDrawable = 0x00000006;
        /**
         * Attributes that can be used with a PullToRefresh_ptrDrawableStart.
         * 下拉刷新头部左侧图片
         */
        public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
        /**
         * Attributes that can be used with a PullToRefresh_ptrDrawableEnd.
         * 下拉刷新头部右侧图片
         */
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
        /**
         * Attributes that can be used with a PullToRefresh_ptrOverScroll.
         * 安卓的内置刷新
         */
        public static final int PullToRefresh_ptrOverScroll = 0x00000009;
        /**
         * Attributes that can be used with a PullToRefresh_ptrHeaderTextAppearance.
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
        /**
         * Attributes that can be used with a PullToRefresh_ptrSubHeaderTextAppearance.
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
        /**
         * Attributes that can be used with a PullToRefresh_ptrAnimationStyle.
         */
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
        /**
         * Attributes that can be used with a PullToRefresh_ptrScrollingWhileRefreshingEnabled.
         * 用户是否可以下拉
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
        /**
         * Attributes that can be used with a PullToRefresh_ptrListViewExtrasEnabled.
         * 下拉刷新一些附加属性
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
        /**
         * Attributes that can be used with a PullToRefresh_ptrRotateDrawableWhilePulling.
         * 下拉刷新图片能否动
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        /**
         * Attributes that can be used with a PullToRefresh_ptrAdapterViewBackground.
         * 刷新数据列表中内容部分背景
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
        /**
         * Attributes that can be used with a PullToRefresh_ptrDrawableTop.
         */
        public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
        /**
         * Attributes that can be used with a PullToRefresh_ptrDrawableBottom.
         */
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
    };
}

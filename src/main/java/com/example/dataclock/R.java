package com.example.dataclock;

public final class R {
    public static final class color {
        public static final int ampm_text_color = 0x7f06000a;
        public static final int blue = 0x7f060005;
        public static final int calendar_header = 0x7f060008;
        public static final int circle_background = 0x7f060001;
        public static final int darker_blue = 0x7f060006;
        public static final int date_picker_selector = 0x7f060070;
        public static final int date_picker_text_normal = 0x7f060007;
        public static final int date_picker_view_animator = 0x7f060009;
        public static final int date_picker_year_selector = 0x7f060071;
        public static final int done_text_color = 0x7f060072;
        public static final int done_text_color_disabled = 0x7f060004;
        public static final int done_text_color_normal = 0x7f060003;
        public static final int line_background = 0x7f060002;
        public static final int numbers_text_color = 0x7f06000b;
        public static final int transparent_black = 0x7f06000c;
        public static final int white = 0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07001a;
        public static final int ampm_label_size = 0x7f070013;
        public static final int ampm_left_padding = 0x7f070014;
        public static final int date_picker_component_width = 0x7f070001;
        public static final int date_picker_header_height = 0x7f070002;
        public static final int date_picker_header_text_size = 0x7f07000c;
        public static final int date_picker_view_animator_height = 0x7f070004;
        public static final int day_number_select_circle_radius = 0x7f070007;
        public static final int day_number_size = 0x7f07000e;
        public static final int done_label_size = 0x7f070000;
        public static final int extra_time_label_margin = 0x7f070012;
        public static final int header_height = 0x7f070016;
        public static final int minimum_margin_sides = 0x7f070018;
        public static final int minimum_margin_top_bottom = 0x7f070019;
        public static final int month_day_label_text_size = 0x7f070006;
        public static final int month_label_size = 0x7f07000d;
        public static final int month_list_item_header_height = 0x7f070005;
        public static final int month_select_circle_radius = 0x7f070008;
        public static final int picker_dimen = 0x7f070017;
        public static final int selected_calendar_layout_height = 0x7f070003;
        public static final int selected_date_day_size = 0x7f07000a;
        public static final int selected_date_month_size = 0x7f07000b;
        public static final int selected_date_year_size = 0x7f070009;
        public static final int separator_padding = 0x7f070015;
        public static final int time_label_size = 0x7f070011;
        public static final int year_label_height = 0x7f07000f;
        public static final int year_label_text_size = 0x7f070010;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f02017e;
    }
    public static final class id {
        public static final int ampm_hitspace = 0x7f09077a;
        public static final int ampm_label = 0x7f09077b;
        public static final int animator = 0x7f090007;
        public static final int center_view = 0x7f090774;
        public static final int date_picker_day = 0x7f090005;
        public static final int date_picker_header = 0x7f090001;
        public static final int date_picker_month = 0x7f090004;
        public static final int date_picker_month_and_day = 0x7f090003;
        public static final int date_picker_year = 0x7f090006;
        public static final int day_picker_selected_date_layout = 0x7f090002;
        public static final int done = 0x7f090000;
        public static final int done_button = 0x7f09077e;
        public static final int hour_space = 0x7f090775;
        public static final int hours = 0x7f090777;
        public static final int minutes = 0x7f090779;
        public static final int minutes_space = 0x7f090778;
        public static final int month_text_view = 0x7f090008;
        public static final int separator = 0x7f090776;
        public static final int some = 0x7f090009;
        public static final int somsse = 0x7f09000a;
        public static final int time_picker = 0x7f09077d;
        public static final int time_picker_dialog = 0x7f09077c;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03003a;
        public static final int date_picker_dialog = 0x7f0300ae;
        public static final int date_picker_done_button = 0x7f0300af;
        public static final int date_picker_header_view = 0x7f0300b0;
        public static final int date_picker_selected_date = 0x7f0300b1;
        public static final int date_picker_view_animator = 0x7f0300b2;
        public static final int sdfsdfsdfs = 0x7f030146;
        public static final int time_header_label = 0x7f03014c;
        public static final int time_picker_dialog = 0x7f03014d;
        public static final int year_label_text_view = 0x7f030163;
    }
    public static final class string {
        public static final int ampm_circle_radius_multiplier = 0x7f080003;
        public static final int circle_radius_multiplier = 0x7f080000;
        public static final int circle_radius_multiplier_24HourMode = 0x7f080001;
        public static final int day_of_week_label_typeface = 0x7f080011;
        public static final int day_picker_description = 0x7f08000b;
        public static final int deleted_key = 0x7f080014;
        public static final int done_label = 0x7f08000a;
        public static final int hour_picker_description = 0x7f080015;
        public static final int item_is_selected = 0x7f08000f;
        public static final int minute_picker_description = 0x7f080016;
        public static final int numbers_radius_multiplier_inner = 0x7f080005;
        public static final int numbers_radius_multiplier_normal = 0x7f080004;
        public static final int numbers_radius_multiplier_outer = 0x7f080006;
        public static final int radial_numbers_typeface = 0x7f080017;
        public static final int sans_serif = 0x7f080010;
        public static final int select_day = 0x7f08000d;
        public static final int select_hours = 0x7f080018;
        public static final int select_minutes = 0x7f080019;
        public static final int select_year = 0x7f08000e;
        public static final int selection_radius_multiplier = 0x7f080002;
        public static final int text_size_multiplier_inner = 0x7f080008;
        public static final int text_size_multiplier_normal = 0x7f080007;
        public static final int text_size_multiplier_outer = 0x7f080009;
        public static final int time_placeholder = 0x7f080012;
        public static final int time_separator = 0x7f080013;
        public static final int year_picker_description = 0x7f08000c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int ampm_label = 0x7f0a0003;
        public static final int day_of_week_label_condensed = 0x7f0a0004;
        public static final int time_label = 0x7f0a0002;
    }
}

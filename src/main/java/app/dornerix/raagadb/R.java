package app.dornerix.raagadb;

/**
 * Top level class for resources.
 */
public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static int backgroundDark = 2131034141;

    public static int ic_launcher_background = 2131034166;

    public static int iconDark = 2131034167;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int max_description_height = 2131099745;

    public static int max_name_height = 2131099746;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int copy_icon = 2131165302;

    public static int ic_launcher_background = 2131165281;

    public static int ic_launcher_foreground = 2131165282;

    public static int incognito_fill = 2131165284;

    public static int raagadb = 2131165298;

    public static int round_search = 2131165303;

    public static int share_icon = 2131165304;

    public static int splash_icon = 2131165301;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;
  }

  public static final class string {
    private string() {
    }

    public static int aaroha = 2131558400;

    public static int aaroha_colon = 2131558401;

    public static int about = 2131558429;

    public static int add_raaga = 2131558430;

    public static int alert_icon = 2131558431;

    public static int all = 2131558432;

    public static int all_raagas = 2131558433;

    public static int amoled_colors = 2131558434;

    public static int amoled_colors_description = 2131558435;

    public static int animate_the_selected_item = 2131558439;

    public static int any = 2131558440;

    public static int app_name = 2131558441;

    public static int avaroha = 2131558442;

    public static int avaroha_colon = 2131558443;

    public static int back = 2131558444;

    public static int backup = 2131558445;

    public static int backup_description = 2131558446;

    public static int build_type = 2131558447;

    public static int by_aaroha = 2131558448;

    public static int by_aaroha_avaroha = 2131558449;

    public static int by_aarohaavaroha = 2131558450;

    public static int by_avaroha = 2131558451;

    public static int by_tags = 2131558452;

    public static int chakra = 2131558460;

    public static int characters = 2131558461;

    public static int clear = 2131558462;

    public static int clear_icon = 2131558647;

    public static int close = 2131558463;

    public static int close_icon = 2131558465;

    public static int color_styles = 2131558467;

    public static int column_view = 2131558468;

    public static int confirm = 2131558469;

    public static int copy = 2131558470;

    public static int created_time = 2131558471;

    public static int dark_theme = 2131558472;

    public static int dark_theme_description = 2131558473;

    public static int database = 2131558474;

    public static int delete = 2131558477;

    public static int description = 2131558478;

    public static int description_about = 2131558479;

    public static int description_backup = 2131558480;

    public static int description_color_styles = 2131558481;

    public static int description_export = 2131558482;

    public static int description_options = 2131558483;

    public static int dismiss = 2131558484;

    public static int display = 2131558485;

    public static int done = 2131558486;

    public static int done_icon = 2131558487;

    public static int dynamic_colors = 2131558489;

    public static int dynamic_colors_description = 2131558490;

    public static int edit = 2131558491;

    public static int export = 2131558492;

    public static int extreme_amoled_mode = 2131558493;

    public static int extreme_amoled_mode_description = 2131558494;

    public static int favourite = 2131558495;

    public static int favourite_raagas = 2131558496;

    public static int favourites = 2131558497;

    public static int file_export_error = 2131558498;

    public static int file_export_success = 2131558499;

    public static int file_import_error = 2131558500;

    public static int file_import_partial_error = 2131558501;

    public static int file_import_success = 2131558502;

    public static int filter_icon = 2131558503;

    public static int filter_raagas_by_aarohaavaroha = 2131558504;

    public static int filter_raagas_by_tags = 2131558505;

    public static int grid_size = 2131558506;

    public static int grid_style = 2131558507;

    public static int grid_style_description = 2131558508;

    public static int grid_view = 2131558509;

    public static int history = 2131558510;

    public static int home_screen = 2131558511;

    public static int html = 2131558512;

    public static int html_description = 2131558513;

    public static int import_raaga = 2131558514;

    public static int info = 2131558517;

    public static int information = 2131558518;

    public static int invalid_input = 2131558519;

    public static int janya = 2131558520;

    public static int latest_release = 2131558521;

    public static int mandra_swara = 2131558588;

    public static int mandra_swara_description = 2131558589;

    public static int match_exactly = 2131558590;

    public static int match_swaras = 2131558591;

    public static int mela = 2131558592;

    public static int mela_chakra = 2131558593;

    public static int more_info = 2131558594;

    public static int name = 2131558595;

    public static int new_raaga = 2131558597;

    public static int no_created_raagas = 2131558598;

    public static int no_found_raagas = 2131558599;

    public static int open = 2131558601;

    public static int options = 2131558602;

    public static int other_raagas = 2131558603;

    public static int placeholder_icon = 2131558604;

    public static int raaga = 2131558605;

    public static int raagas = 2131558606;

    public static int radius = 2131558607;

    public static int radius_description = 2131558608;

    public static int read_more = 2131558611;

    public static int restore = 2131558612;

    public static int restore_description = 2131558613;

    public static int screen_protection = 2131558614;

    public static int screen_protection_description = 2131558615;

    public static int screen_settings = 2131558616;

    public static int search = 2131558617;

    public static int search_hint = 2131558648;

    public static int select_all = 2131558619;

    public static int select_raaga_tags = 2131558620;

    public static int select_radius = 2131558621;

    public static int settings = 2131558623;

    public static int simple_mode = 2131558624;

    public static int simple_mode_description = 2131558625;

    public static int sort_by = 2131558627;

    public static int sort_by_colon = 2131558628;

    public static int source_code = 2131558629;

    public static int synonym = 2131558635;

    public static int system_theme = 2131558636;

    public static int system_theme_description = 2131558637;

    public static int tags = 2131558639;

    public static int version = 2131558643;

    public static int view_style_description = 2131558644;

    public static int widgets = 2131558645;

    public static int words = 2131558646;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_RaagaDB = 2131624213;

    public static int Theme_RaagaSplash = 2131624214;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 2131755008;

    public static int data_extraction_rules = 2131755009;
  }
}

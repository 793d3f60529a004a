package cloud.tellevel.cats;

public final class R {
    private R() {
    }

    public static final class color {
        public static int accent = 2131034137;
        public static int accent_deep = 2131034138;
        public static int accent_soft = 2131034141;
        public static int amber = 2131034142;
        public static int amber_deep = 2131034143;
        public static int bg = 2131034150;
        public static int bg_deep = 2131034151;
        public static int launcher_bg = 2131034214;
        public static int line = 2131034215;
        public static int mint = 2131034815;
        public static int red = 2131034881;
        public static int surface = 2131034888;
        public static int surface_2 = 2131034889;
        public static int text = 2131034896;
        public static int text_secondary = 2131034897;

        private color() {
        }
    }

    public static final class dimen {
        public static int action_height = 2131099729;
        public static int corner = 2131099742;
        public static int corner_small = 2131099743;
        public static int jump_height = 2131099808;
        public static int screen_pad = 2131100447;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_app = 2131165305;
        public static int bg_card = 2131165306;
        public static int bg_status = 2131165307;
        public static int ic_help = 2131165330;
        public static int ic_launcher_foreground = 2131165332;
        public static int ic_settings = 2131165341;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnFeed = 2131230808;
        public static int btnHelp = 2131230809;
        public static int btnJump = 2131230810;
        public static int btnPet = 2131230811;
        public static int btnPlay = 2131230812;
        public static int btnRide = 2131230813;
        public static int btnSettings = 2131230814;
        public static int btnStopRide = 2131230815;
        public static int btnSwitch = 2131230816;
        public static int carePanel = 2131230819;
        public static int catName = 2131230820;
        public static int catView = 2131230821;
        public static int fishText = 2131230897;
        public static int growthText = 2131230916;
        public static int reactionText = 2131231057;
        public static int ridePanel = 2131231061;
        public static int rideStatus = 2131231062;
        public static int rideView = 2131231063;
        public static int statsText = 2131231121;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int cat_1 = 2131689515;
        public static int cat_2 = 2131689516;
        public static int cat_3 = 2131689517;
        public static int cat_desc = 2131689518;
        public static int close = 2131689523;
        public static int feed = 2131689529;
        public static int feed_full = 2131689530;
        public static int feed_no_fish = 2131689531;
        public static int feed_ok = 2131689532;
        public static int fish_format = 2131689533;
        public static int growth_format = 2131689534;
        public static int help = 2131689535;
        public static int help_text = 2131689536;
        public static int help_title = 2131689537;
        public static int jump = 2131689541;
        public static int level_1 = 2131689542;
        public static int level_2 = 2131689543;
        public static int level_3 = 2131689544;
        public static int level_status = 2131689545;
        public static int pet = 2131689651;
        public static int pet_ok = 2131689652;
        public static int play = 2131689653;
        public static int play_ok = 2131689654;
        public static int play_tired = 2131689655;
        public static int ride = 2131689656;
        public static int ride_cue = 2131689657;
        public static int ride_finish = 2131689658;
        public static int ride_locked = 2131689659;
        public static int ride_miss = 2131689660;
        public static int ride_start = 2131689661;
        public static int ride_status = 2131689662;
        public static int ride_tired = 2131689663;
        public static int settings = 2131689668;
        public static int settings_title = 2131689669;
        public static int stats_format = 2131689672;
        public static int status_intro = 2131689674;
        public static int stop_ride = 2131689675;
        public static int switch_announce = 2131689676;
        public static int switch_cat = 2131689677;
        public static int tagline = 2131689678;
        public static int tts_label = 2131689679;
        public static int vib_label = 2131689680;

        private string() {
        }
    }

    public static final class style {
        public static int ActionButton = 2131755008;
        public static int GhostButton = 2131755299;
        public static int PrimaryButton = 2131755334;
        public static int Theme_Cats = 2131755556;

        private style() {
        }
    }
}

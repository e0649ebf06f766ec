package unnamed;

/**
 * Ad unit of each banner slot: 0 main screen, 1 rate dialog, 2 lists; 3 the full-screen ad.
 */
public class AdUnitIds {
    public static final String[] IDS = {"/6499/example/banner", "/6499/example/banner", "/6499/example/banner"};
    public static final String INTERSTITIAL = "/6499/example/interstitial";
}
